/*
 * Walks external storage to count files and collect APK paths, driving a
 * FullSdcardScanProcessContrl whose progress callback reports to a ScanListener. At 100 percent it
 * delivers the virus and risk lists a ScanEngine produced. startScan resets per-run state and
 * sizes the root. launchScan runs the walk on the sdscan executor with one ScanWorker, whose
 * onTaskDone calls reportResults to run the engine and then saveAndFinish. Directories that held
 * APKs are cached as JSON in preferences and queued first next time. Top-level entries reached
 * after the configured deadline are walked in the background. Counters and flags are plain fields
 * shared between the worker threads and the progress callback.
 */
package org.zennolix;

import android.content.Context;
import android.text.TextUtils;

import com.dr.avl.FullSdcardScanProcessContrl;
import com.dr.avl.entity.info.AppInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SdScanManager {
    private final String TAG = "SDScanManager";
    private Context context = null;

    private final String[] suspiciousWords = {"root", "virus"};

    private long totalSize = 0;
    long scannedCount = 0;
    private long scannedSize = 0;
    /**
     * Highest file count reported so far, so the count the listener sees never goes down.
     */
    long maxProgress = 0;
    boolean scanning = false;
     private List<File> pendingDirs = new ArrayList<>();
    private long deadline = 0;

    List<AppInfo> riskApps = new ArrayList<>();
    List<AppInfo> virusApps = new ArrayList<>();
    boolean finished = false;

    FullSdcardScanProcessContrl scanProcess = null;
    ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(float fprogress) {
            // Only when randomPick is false is a random recent directory shown; otherwise the path
            // of the file counted last is shown.
            String randePath = currentPath;
            if (!randomPick && recentPaths.size() > 0) {
                int position = random.nextInt(recentPaths.size());
                if (position <= 0)
                    position = 0;
                String path = recentPaths.getAt(position);
                randePath = path;
                DebugLog.log("random2:" + position);
            }
            DebugLog.log("random1:" + currentPath);
            // Scales the file count by the percentage: 400 files at 25 percent gives 100. A result
            // below 1 falls back to the full count, and the value is never lowered below
            // maxProgress.
            long progress = (long) (scannedCount * fprogress * 1.0f / 100);
            if (progress < 1) {
                progress = scannedCount;
            }
            if (progress < maxProgress) {
                progress = maxProgress;
            }
            maxProgress = progress;
            callback.onProgressUpdate(fprogress, maxProgress);
            callback.onFileScanned("", "", randePath);

            // At 100 percent the count snaps to scannedCount and the results are delivered.
            // finished is true if the engine called onFinished or a background deferred walk was
            // started.
            if (fprogress >= 100) {
                maxProgress = scannedCount;
                callback.onScanFinished(virusApps, riskApps, scannedCount, finished);
            }

        }
    };
    private String rootPath;
    private Random random;
    ScanEngine resultProcessor;
    private ScanListener callback;
    boolean randomPick = false;
    RecentPathList<String> recentPaths = new RecentPathList<>(50);

    Map<String, Integer> apkPaths = new HashMap<>();
    String currentPath = "";
    /**
     * With one thread, launchScan creates a single ScanWorker holding every pending directory.
     */
    private final short threadCount = 1;
    /**
     * Set to 1 by launchScan and decremented by onTaskDone; results are reported when it reaches
     * zero.
     */
    private  AtomicInteger pendingTasks = new AtomicInteger();


    /**
     * Top-level entries already walked, mapped to 2; walkFile skips any path mapped to 2. Cleared
     * at each startScan.
     */
    Map<String, Integer> scannedPaths = new HashMap<>();
    /**
     * Directories known to hold APKs, mapped to 1, loaded from and saved to the PREF_APK_PATH
     * preference as JSON. Both the scan thread and the background deferred walk write to it, and
     * collectScanDirs removes keys while iterating, which ConcurrentHashMap permits.
     */
    ConcurrentHashMap<String, Integer> apkDirCache = new ConcurrentHashMap<>();

    public SdScanManager(Context context, ScanEngine resultProcessor) {
        this.context = context;
        try {
            rootPath = FileUtil.getRootPath();
        } catch (Exception e) {
            // A failing root lookup leaves an empty path, which collectScanDirs then turns into a
            // File with that path.
            rootPath = "";
        }
        scanProcess = new FullSdcardScanProcessContrl(progressListener);
        random = new Random(System.currentTimeMillis());
        VirusListManager.init(this.context);
        this.resultProcessor = resultProcessor;
        // A missing or empty preference, or JSON that parses to null, keeps the empty map.
        String apkPathStr = PrefsUtil.getString(this.context, "PREF_APK_PATH", "");
        if (!TextUtils.isEmpty(apkPathStr)) {
            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<ConcurrentHashMap<String, Integer>>() {
            }.getType();
            ConcurrentHashMap map = gson.fromJson(apkPathStr, type);
            if (map != null) {
                apkDirCache = map;
            }
        }
    }

    /**
     * Skips null and any parent equal, ignoring case, to the newest entry, so a run of files in
     * one directory adds it once.
     */
    private void addRecentPath(String parent) {
        if (parent != null && !parent.equalsIgnoreCase(recentPaths.getNewest()))
            recentPaths.add(parent);
    }



    /**
     * Walks a list of top-level files. With a process, it counts sizes and reports progress; with
     * null, as in the background deferred walk, it only records APK directories.
     */
    class ScanWorker {
        FullSdcardScanProcessContrl process;
        private final List<File> targetFiles;

        public ScanWorker(List<File> subList, FullSdcardScanProcessContrl process) {
            targetFiles = subList;
            this.process = process;
        }

        /**
         * Before the engine runs, scannedSize is raised to at least 92 percent of totalSize, so
         * 1000 bytes total becomes at least 920. With no APKs found, saveAndFinish runs at once.
         */
        private void reportResults() {
            if (process != null) {
                float percent = totalSize * 0.92f;
                if (scannedSize < percent) {
                    scannedSize = (long) (percent);
                }
                if (apkPaths.size() > 0 ) {
                    // Passes a 5000 ms duration and a target 90 percent of the way from
                    // process.percent to 100: from 60, the target is 96.
                    process.startDuration((int) process.progress, 5000, (int) (process.percent + (100 - process.percent) * 0.9f));

                    resultProcessor.scanFiles(apkPaths, new AppScanManager.ScanCallback() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onItem(String name, String packageName, String pkg) {

                        }

                        @Override
                        public void onResult(List<AppInfo> virusRets, List<AppInfo> risks) {
                            // onResult replaces both lists and then finishes. onFinished only sets
                            // the flag that is later passed to onScanFinished.
                            virusApps.clear();
                            virusApps.addAll(virusRets);
                            riskApps.clear();
                            riskApps.addAll(risks);
                            saveAndFinish();
                        }

                        @Override
                        public void onFinished() {
                            finished = true;
                        }
                    });
                } else {
                    saveAndFinish();
                }
            }
        }

        private void walkFile(File f) {
            // Stops descending once scanning is false, so cancelScan cuts the walk short. The
            // background walk of deferred entries has no process and goes on after the scan ends.
            if (f != null && (process == null || !isNotScanning())) {
                Integer integer = scannedPaths.get(f.getPath());
                // An unreadable directory, whose listing is null, is skipped silently.
                if (integer == null || integer != 2) {
                    if (f.isDirectory()) {
                        if (f.listFiles() == null) {
                            return;
                        }

                        File[] files = f.listFiles();
                        for (File file : files) {
                            walkFile(file);
                        }

                    } else {
                        try {
                            scanFile(f);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

        }

        /**
         * Persists apkDirCache and ends the process unless the scan was cancelled. scanning is
         * cleared either way, which lets the next startScan launch.
         */
        private void saveAndFinish() {
            if (process != null) {
                Gson gson = new Gson();
                String json = gson.toJson(apkDirCache);
                PrefsUtil.putString(context, "PREF_APK_PATH", json);

                if (!isNotScanning()) {
                    process.finishScan(false);
                }
            }
            scanning = false;
        }


        /**
         * Rebuilt on each scanAll with the entries reached after the deadline.
         */
        List<File> deferredFiles = new ArrayList<>();

        /**
         * reportResults runs when pendingTasks drops to zero or below, unless the scan was
         * cancelled. launchScan sets it to 1 for its single worker.
         */
        private synchronized void onTaskDone() {
            if (process != null) {
                if (pendingTasks.decrementAndGet() <= 0 && !isNotScanning()) {
                    reportResults();
                }
            }

        }

        /**
         * Entries reached after the deadline are not walked here; they go to scanDeferredFiles as
         * one batch. Each walked entry is then marked 2. onTaskDone runs after the loop, so
         * results are reported even when every entry was deferred.
         */
        public void scanAll() {
            deferredFiles.clear();
            if (targetFiles != null) {
                for (File file : targetFiles) {
                    long nowTime = System.currentTimeMillis();
                    if (deadline <= nowTime) {
                        deferredFiles.add(file);
                        continue;
                    }
                    walkFile(file);
                    scannedPaths.put(file.getPath(), 2);

                }
                if (deferredFiles.size()>0){
                    scanDeferredFiles(deferredFiles);
                }
                onTaskDone();
            }

        }
        public void scanFile(File file) throws IOException {
            if (file.isFile()) {
                String ext = FileUtil.getExtension(file.getName());
                boolean isApkFile = ".apk".equalsIgnoreCase(ext);
                if (isApkFile) {
                    apkDirCache.put(file.getParentFile().getPath(), 1);
                }

                if (process != null) {
                    long length = file.length();
                    // A negative length counts as one byte. Unlike the outer scanFile, the
                    // counters are touched only when this worker has a process, so the background
                    // walk just records APK directories.
                    scannedSize += length < 0 ? 1 : length;
                    scannedCount++;

                    currentPath = file.getPath();

                    String parent = file.getParent();
                    addRecentPath(parent);
                    process.setProcessedSize(scannedSize, totalSize);
                    if (isApkFile) {
                        apkPaths.put(file.getPath(), 1);
                    }
                }
            }
        }

    }

    /**
     * Sets finished at once, then walks the deferred entries on a separate CheckerManager executor
     * with a worker that has no process, and saves apkDirCache when done. The foreground scan does
     * not wait for it.
     */
    private void scanDeferredFiles(final List<File> deferredFiles) {
        finished = true;
        CheckerManager.get("exclentTimeOutScan").execute(new Runnable() {
            @Override
            public void run() {
                ScanWorker worker = new ScanWorker(deferredFiles, null);
                for (File dir : deferredFiles) {
                    worker.walkFile(dir);
                }
                PrefsUtil.putString(context, "PREF_APK_PATH", new Gson().toJson(apkDirCache));
            }
        });
    }

    /**
     * Queues cached APK directories that still exist and drops the rest from the cache. Then it
     * queues each root subdirectory not already cached and scans root-level files immediately, so
     * those files are counted before any worker starts.
     */
    private void collectScanDirs() throws IOException {
        for (String dir : apkDirCache.keySet()) {
            File file = new File(dir);
            if (file.exists()) {
                pendingDirs.add(file);
            } else {
                apkDirCache.remove(dir);
            }
        }

        final File rootDirs = new File(rootPath);
        File[] subFiles = rootDirs.listFiles();
        if (rootDirs != null && subFiles != null) {
            for (File f : subFiles) {
                if (f.isDirectory()) {
                    if (!apkDirCache.containsKey(f.getPath())) {
                        pendingDirs.add(f);
                    }
                } else {
                    scanFile(f);
                }

            }
        }
    }

    private synchronized void launchScan() throws IOException, InterruptedException {
        if (!scanning) {
            scannedSize = 0;
            scannedCount = 0;
            pendingTasks.set(0);
            randomPick = true;
            scanning = true;

            callback.onTotalSize(totalSize);
            scanProcess.startWithTotal(totalSize);
            CheckerManager.get("sdscan").execute(new Runnable() {
                @Override
                public void run() {
                    try {
                    long nowTime = System.currentTimeMillis();
                    long interval = AvlConfigManager.getConfig(context).getSdScanInterval(); //second

                    // The deadline comes from sdScanInterval in seconds: 120 gives now plus 120000
                    // ms.
                    deadline = nowTime + interval * 1000;
                    collectScanDirs();
                    // Dividing by a threadCount of 1 makes subSize the whole list size.
                    int subSize = (int) Math.ceil(pendingDirs.size() / threadCount);
                    if (subSize < 0) {
                        // Both branches set one pending task, matching the single worker.
                        pendingTasks.set(1);
                    } else {
                        pendingTasks.set(1);
                    }
                    for (int i = 0; i < threadCount; i++) {
                        List<File> list = new ArrayList<>();
                        int startIndex = i * subSize;
                        // With one worker, startIndex is 0 and startIndex plus subSize equals the
                        // list size, so endIndex is the size and the whole list is copied. The
                        // size-minus-one branch applies only when the sum exceeds the size.
                        int endIndex = startIndex + subSize > pendingDirs.size() ? pendingDirs.size()-1 : startIndex + subSize;
                        // Each worker adds one file and a tenth of totalSize up front, on top of
                        // the root files already counted. With 100 MB total, that adds 10 MB
                        // before any directory is walked.
                        scannedCount++;
                        scannedSize += (long)(totalSize * 0.1f);
                        scanProcess.setProcessedSize(scannedSize, totalSize);
                        while (startIndex < endIndex) {
                            list.add(pendingDirs.get(startIndex));
                            startIndex++;
                        }
                        // scanAll runs synchronously on this executor thread, so onTaskDone
                        // happens here too.
                        new ScanWorker(list, scanProcess).scanAll();
                    }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    private boolean isNotScanning() {
        return !scanning;
    }

    /**
     * Calls cancelAll on the default CheckerManager and ends the process as cancelled. Clearing
     * scanning stops walkFile from descending and makes onTaskDone and saveAndFinish skip
     * reporting.
     */
    public void cancelScan() {
        CheckerManager.get().cancelAll();
        scanProcess.finishScan(true);
        scanning = false;
        recentPaths.clear();
    }

    /**
     * Used by collectScanDirs for files directly under the root. scanProcess is set in the
     * constructor, so these files update the counters and progress.
     */
    public void scanFile(File file) throws IOException {

        if (file.isFile()) {
            String ext = FileUtil.getExtension(file.getName());
            boolean isApkFile = ".apk".equalsIgnoreCase(ext);
            if (isApkFile) {
                apkDirCache.put(file.getParentFile().getPath(), 1);
            }

            if (scanProcess != null) {
                long length = file.length();
                scannedSize += length < 0 ? 1 : length;
                scannedCount++;

                currentPath = file.getPath();

                String parent = file.getParent();
                addRecentPath(parent);
                scanProcess.setProcessedSize(scannedSize, totalSize);
                if (isApkFile) {
                    apkPaths.put(file.getPath(), 1);
                }
            }
        }
    }


    /**
     * Resets per-run state before launching. While a scan is running, nothing is reset and no new
     * walk starts.
     */
    public synchronized void startScan(ScanListener callback) throws IOException, InterruptedException {
        // The callback is replaced even while a scan runs, so the running scan reports to the new
        // listener.
        this.callback = callback;
        if (scanning) {
            return;
        }
        apkPaths.clear();
        randomPick = false;
        finished = false;
        recentPaths.clear();
        // Measured before launch; it is the total that every processed-size update is reported
        // against.
        totalSize =FileUtil.getDirSize(rootPath);
        pendingDirs.clear();
        scannedPaths.clear();
        launchScan();

    }
}
