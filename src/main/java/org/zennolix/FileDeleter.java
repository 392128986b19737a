package org.zennolix;

import java.io.File;

/**
 * Deletes files and folders with all they hold.
 */
public class FileDeleter {

    /**
     * Returns true when nothing is left at path afterwards.
     */
    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
