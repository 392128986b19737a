/*
 * Finds external storage and creates directories under the app's internal files directory, then
 * sets each one to mode 705 by running chmod through ShellUtils. getOrCreateDir walks the relative
 * path one segment at a time, deleting any plain file that sits where a directory belongs. It
 * returns the final directory whether or not creation succeeded.
 */
package org.zennolix;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class StorageUtils {

    public static File getExternalStorageDir() {
        // Returns null when storage is not mounted, so callers must check before building paths on
        // it.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ? Environment
                .getExternalStorageDirectory() : null;
    }

    public static File getOrCreateDir(final Context context,
            final String subPath) {
        final File filesDir = context.getFilesDir();
        final File dir = new File(filesDir, subPath);
        if (!dir.exists() || !dir.isDirectory()) {
            final String[] parts = subPath.split(File.separator);

            // 创建目录
            String tmpDir = filesDir.getAbsolutePath();
            for (final String part : parts) {
                if (TextUtils.isEmpty(part)) {
                    // Empty segments from leading or doubled separators only add a separator; for
                    // example "/a//b" splits into "", "a", "", "b".
                    tmpDir = tmpDir + File.separator;

                } else {
                    tmpDir = tmpDir + part + File.separator;
                    final File next = new File(tmpDir);

                    // 如果该目录为一个文件，那么把该文件删除
                    if (next.exists() && !next.isDirectory()) {
                        next.delete();
                    }

                    next.mkdirs();

                    setDirPermissions(context, next);
                }

            }
        }

        // Checks the final path again after the walk, replacing a file found there with a
        // directory.
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                dir.delete();
                dir.mkdirs();
            }
        } else {
            dir.mkdirs();
        }

        // chmod runs even when the directory already existed.
        setDirPermissions(context, dir);
        return dir;
    }

    public static void setDirPermissions(final Context context, final File dir) {
        // 路径加单引号，避免被shell解析
        final String command = "chmod 705 '" + dir.getAbsolutePath().replace("'", "'\\''") + "'";

        // Each embedded quote becomes '\'' before this call, so a name a'b is passed as 'a'\''b'.
        ShellUtils.execCommand(command, false);
    }
}
