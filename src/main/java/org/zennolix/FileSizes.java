package org.zennolix;

import java.io.File;

/**
 * Sizes of files and folders on disk.
 */
public class FileSizes {

    /**
     * The length of a file, or the summed length of every file under a folder; 0 if nothing is there.
     */
    public static long getSize(String path) {
        return getSize(new File(path));
    }

    public static long getSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getSize(child);
            }
        }
        return total;
    }
}
