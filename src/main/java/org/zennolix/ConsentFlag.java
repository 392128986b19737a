package org.zennolix;

/**
 * The consent answer for this process, read by the parts that send data (ads, statistics) without
 * going to the preferences.
 */
public class ConsentFlag {

    private static volatile boolean accepted;

    public static void setAccepted(boolean value) {
        accepted = value;
    }
}
