package org.zennolix;

/**
 * Whether the native "cleanso" library could be loaded in this process.
 */
public class NativeSupport {

    private static final boolean available;

    static {
        boolean loaded;
        try {
            System.loadLibrary("cleanso");
            loaded = true;
        } catch (Throwable e) {
            loaded = false;
        }
        available = loaded;
    }

    public static boolean isAvailable() {
        return available;
    }
}
