package org.zennolix;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dh.smart.defender.at.App;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/** File helpers of the scan engine and its downloaded resources. */
public class FileUtil {

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean mkdirs(String path) {
        return !TextUtils.isEmpty(path) && new File(path).mkdirs();
    }

    public static boolean deleteFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    public static boolean copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** The whole text (UTF-8) of a file, or "" when it can't be read. */
    public static String readFile(String path) {
        try {
            return readText(new FileInputStream(path));
        } catch (Exception e) {
            return "";
        }
    }

    /** Reads a stream to its end as UTF-8 text, and closes it. */
    public static String readText(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            close(in);
        }
    }

    /** The first line of a file, or null when it can't be read. */
    public static String readFirstLine(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            return reader.readLine();
        } catch (Exception e) {
            return null;
        } finally {
            close(reader);
        }
    }

    /** The extension with its dot (".apk"), or "" when the name has none. */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /** Lower-case hex MD5 of a file's bytes, or "" when it can't be read. */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            close(in);
        }
    }

    public static String getFileMd5(String path) {
        return TextUtils.isEmpty(path) ? "" : getFileMd5(new File(path));
    }

    /** An .apk file that the package manager can read. */
    public static boolean isValidApk(String path) {
        if (!exists(path) || !".apk".equalsIgnoreCase(getExtension(path))) {
            return false;
        }
        try {
            return App.getAppContext().getPackageManager().getPackageArchiveInfo(path, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** The shared storage root that the SD scan walks. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** Where a config file placed on shared storage overrides the bundled one. */
    public static File getExternalDir() {
        return Environment.getExternalStorageDirectory();
    }

    /** A folder of the app's private files, created when missing. */
    public static String getDirPath(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** The total size in bytes of the files under a path (a file's own size for a file). */
    public static long getDirSize(String path) {
        return TextUtils.isEmpty(path) ? 0L : FileSizes.getSize(path);
    }

    /** Keeps a created resource file or folder readable and writable by the app. */
    public static void setFilePermissions(Context context, File file) {
        file.setReadable(true);
        file.setWritable(true);
        if (file.isDirectory()) {
            file.setExecutable(true);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
