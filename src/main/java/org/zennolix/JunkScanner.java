package org.zennolix;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import lib.jason.com.cleanlib.data.JunkType;

/**
 * Finds junk one category at a time and hands it out item by item through next(). After the last
 * item of a category comes a finish marker of that category (isFinished() is true); after the
 * last category, or once stopped, next() returns null.
 * <p>
 * App cache: the cache folder of each installed app on shared storage. Ad cache: folders named
 * like ad caches. Obsolete APKs: .apk files on shared storage. Residual junk: the Android/data and
 * Android/obb folders of apps that are no longer installed. Memory: running background apps.
 */
public class JunkScanner {

    private static final String[] AD_CACHE_NAMES = {"ads", "adcache", ".adcache", "ad_cache"};
    private static final int MAX_DEPTH = 5;

    private final Context context;
    private JunkType[] junkTypes = new JunkType[0];
    private int typeIndex = 0;
    private final LinkedList<JunkItem> pending = new LinkedList<JunkItem>();
    private volatile boolean stopped = false;

    public JunkScanner(Context context) {
        this.context = context;
    }

    public void setJunkTypes(JunkType... types) {
        junkTypes = types != null ? types : new JunkType[0];
        typeIndex = 0;
        pending.clear();
    }

    /**
     * Starts over with the categories set, forgetting what was found.
     */
    public synchronized void reset() {
        typeIndex = 0;
        pending.clear();
        stopped = false;
    }

    public void stop() {
        stopped = true;
    }

    /**
     * True when this scanner has categories to scan; next() returning null then means the scan is
     * over.
     */
    public boolean hasMore() {
        return junkTypes.length > 0;
    }

    public synchronized JunkItem next() {
        while (!stopped) {
            if (!pending.isEmpty()) {
                return pending.removeFirst();
            }
            if (typeIndex >= junkTypes.length) {
                return null;
            }
            JunkType type = junkTypes[typeIndex++];
            pending.addAll(scan(type));
            pending.add(new FinishMarker(type));
        }
        return null;
    }

    private List<JunkItem> scan(JunkType type) {
        List<JunkItem> items = new ArrayList<JunkItem>();
        try {
            switch (type) {
                case APPCACHE:
                    scanAppCache(items);
                    break;
                case ADCACHE:
                    scanAdCache(Environment.getExternalStorageDirectory(), 0, items);
                    break;
                case OBSOLUTEAPK:
                    scanApks(Environment.getExternalStorageDirectory(), 0, items);
                    break;
                case RESIDUALJUNK:
                    scanResidual(items);
                    break;
                case MEMORYJUNK:
                    scanMemory(items);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    private Set<String> installedPackages() {
        Set<String> packages = new HashSet<String>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    private void scanAppCache(List<JunkItem> items) {
        File dataDir = new File(Environment.getExternalStorageDirectory(), "Android/data");
        for (String pkg : installedPackages()) {
            File cache = new File(new File(dataDir, pkg), "cache");
            long size = FileSizes.getSize(cache);
            if (size > 0) {
                items.add(new CacheItem(context, pkg, null, null, cache.getAbsolutePath(), size, 0));
            }
        }
    }

    private void scanAdCache(File dir, int depth, List<JunkItem> items) {
        File[] children = dir.listFiles();
        if (children == null || depth > MAX_DEPTH) {
            return;
        }
        for (File child : children) {
            if (stopped || !child.isDirectory()) {
                continue;
            }
            if (isAdCacheName(child.getName())) {
                long size = FileSizes.getSize(child);
                if (size > 0) {
                    CacheItem item = new CacheItem(context, null, child.getName(), null,
                            child.getAbsolutePath(), size, 0);
                    item.junkType = JunkType.ADCACHE;
                    items.add(item);
                }
            } else {
                scanAdCache(child, depth + 1, items);
            }
        }
    }

    private static boolean isAdCacheName(String name) {
        for (String adName : AD_CACHE_NAMES) {
            if (adName.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private void scanApks(File dir, int depth, List<JunkItem> items) {
        File[] children = dir.listFiles();
        if (children == null || depth > MAX_DEPTH) {
            return;
        }
        for (File child : children) {
            if (stopped) {
                return;
            }
            if (child.isDirectory()) {
                scanApks(child, depth + 1, items);
            } else if (child.getName().toLowerCase().endsWith(".apk")) {
                items.add(new ObsoleteApkItem(context, child.getName(), child.getAbsolutePath(),
                        true, false));
            }
        }
    }

    private void scanResidual(List<JunkItem> items) {
        Set<String> installed = installedPackages();
        File root = Environment.getExternalStorageDirectory();
        for (String folder : new String[]{"Android/data", "Android/obb"}) {
            File[] children = new File(root, folder).listFiles();
            if (children == null) {
                continue;
            }
            for (File child : children) {
                if (child.isDirectory() && !installed.contains(child.getName())) {
                    items.add(new ResidualJunkItem(context, child.getName(), child.getName(),
                            child.getAbsolutePath()));
                }
            }
        }
    }

    private void scanMemory(List<JunkItem> items) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (RunningAppInfo app : RunningAppUtil.getRunningApps(context)) {
            long size = 0;
            if (app.getPid() > 0) {
                Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(new int[]{app.getPid()});
                if (infos != null && infos.length > 0 && infos[0] != null) {
                    size = infos[0].getTotalPss() * 1024L;
                }
            }
            items.add(new MemoryItem(context, app, size));
        }
    }

    /**
     * A running app; cleaning stops its background processes.
     */
    static class MemoryItem extends JunkItem {
        private final RunningAppInfo app;

        MemoryItem(Context context, RunningAppInfo app, long size) {
            this.junkType = JunkType.MEMORYJUNK;
            this.context = context;
            this.app = app;
            this.size = size;
            setChecked(true);
        }

        @Override
        public String getName() {
            return app.getAppName();
        }

        @Override
        public String getPath() {
            return app.getPackageName();
        }

        @Override
        public Drawable getIcon() {
            if (icon == null) {
                try {
                    icon = context.getPackageManager().getApplicationIcon(app.getPackageName());
                } catch (PackageManager.NameNotFoundException e) {
                    icon = null;
                }
            }
            return icon;
        }

        @Override
        public void delete() {
            RunningAppUtil.killProcess(context, app.getPackageName());
        }
    }

    /**
     * Marks the end of one category.
     */
    static class FinishMarker extends JunkItem {
        FinishMarker(JunkType type) {
            this.junkType = type;
        }

        @Override
        public boolean isFinished() {
            return true;
        }

        @Override
        public String getName() {
            return null;
        }

        @Override
        public Drawable getIcon() {
            return null;
        }

        @Override
        public void delete() {
        }
    }

    /**
     * Receives the scan results per category. A percent of 100 marks the category finished;
     * onFinish follows once, when every category has finished.
     */
    public static abstract class ScanListener {
        private final Set<JunkType> finished = EnumSet.noneOf(JunkType.class);
        private boolean finishReported = false;

        protected abstract void onFinish();

        protected abstract void onAppCacheUpdate(int percent, List<JunkItem> junkInfoList);

        protected abstract void onAdCacheUpdate(int percent, List<JunkItem> junkInfoList);

        protected abstract void onObsoleteApksUpdate(int percent, List<JunkItem> junkInfoList);

        protected abstract void onResidualJunkUpdate(int percent, List<JunkItem> junkInfoList);

        protected abstract void onMemoryCacheUpdate(int percent, List<JunkItem> junkInfoList);

        public abstract void onScanFileChange(String newFileName);

        public void notifyAppCacheUpdate(int percent, List<JunkItem> list) {
            onAppCacheUpdate(percent, list);
            update(JunkType.APPCACHE, percent);
        }

        public void notifyAdCacheUpdate(int percent, List<JunkItem> list) {
            onAdCacheUpdate(percent, list);
            update(JunkType.ADCACHE, percent);
        }

        public void notifyObsoleteApksUpdate(int percent, List<JunkItem> list) {
            onObsoleteApksUpdate(percent, list);
            update(JunkType.OBSOLUTEAPK, percent);
        }

        public void notifyResidualJunkUpdate(int percent, List<JunkItem> list) {
            onResidualJunkUpdate(percent, list);
            update(JunkType.RESIDUALJUNK, percent);
        }

        public void notifyMemoryCacheUpdate(int percent, List<JunkItem> list) {
            onMemoryCacheUpdate(percent, list);
            update(JunkType.MEMORYJUNK, percent);
        }

        private void update(JunkType type, int percent) {
            boolean all;
            synchronized (finished) {
                if (percent >= 100) {
                    finished.add(type);
                }
                all = !finishReported && finished.size() == JunkType.values().length;
                if (all) {
                    finishReported = true;
                }
            }
            if (all) {
                onFinish();
            }
        }
    }
}
