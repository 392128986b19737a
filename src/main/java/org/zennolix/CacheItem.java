package org.zennolix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lib.jason.com.cleanlib.data.JunkType;

/**
 * Cache of one app: the folders in paths. Cleaning empties those folders and keeps the folders.
 */
public class CacheItem extends JunkItem {

    public String packageName;
    public String name;
    public List<String> paths = new ArrayList<String>();

    /**
     * size is the cache found in path; extraSize is cache found elsewhere for the same app.
     */
    public CacheItem(Context context, String packageName, String name, Drawable icon, String path,
                     long size, long extraSize) {
        this.junkType = JunkType.APPCACHE;
        this.context = context;
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
        if (path != null) {
            paths.add(path);
        }
        this.size = size + extraSize;
        setChecked(isChecked());
    }

    @Override
    public String getPath() {
        return paths.isEmpty() ? null : paths.get(0);
    }

    @Override
    public String getName() {
        if (name == null) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                name = info.loadLabel(pm).toString();
            } catch (Exception e) {
                name = packageName;
            }
        }
        return name;
    }

    @Override
    public Drawable getIcon() {
        if (icon == null) {
            try {
                icon = context.getPackageManager().getApplicationIcon(packageName);
            } catch (Exception e) {
                icon = null;
            }
        }
        return icon;
    }

    @Override
    public boolean isChecked() {
        return true;
    }

    @Override
    public void delete() {
        for (String p : paths) {
            File[] files = new File(p).listFiles();
            if (files != null) {
                for (File f : files) {
                    FileDeleter.delete(f);
                }
            }
        }
    }
}
