package org.zennolix;

import android.content.Context;

import com.dr.avl.DALConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where each downloaded virus-data resource lives on disk, kept in prefs by resource type.
 */
public class ResourceStorage {

    private static String key(DALConstants.ResourceType type) {
        return "AVL_RES_PATH_" + type.name();
    }

    /** The folder saved for the type, or "" when none is saved yet. */
    public static String getPath(Context context, DALConstants.ResourceType type) {
        return context.getSharedPreferences("avl_res", Context.MODE_PRIVATE).getString(key(type), "");
    }

    public static void setPath(Context context, DALConstants.ResourceType type, String path) {
        context.getSharedPreferences("avl_res", Context.MODE_PRIVATE).edit().putString(key(type), path).commit();
    }

    public static void copyAsset(Context context, String assetName, String targetFile) throws java.io.IOException {
        File target = new File(targetFile);
        target.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(assetName);
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (java.io.IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
