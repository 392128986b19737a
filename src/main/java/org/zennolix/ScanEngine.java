/*
 * Scans installed apps and APK files for threats by combining a local record store, package white,
 * black and ignore lists, and a remote lookup keyed by package name and MD5. scanPackage and
 * loadApkInfo load or create a stored record for each app and decide whether it still needs
 * checking. scanSinglePackage and scanFiles gather such apps into a map keyed by MD5 and pass it
 * to runScan. runScan drives a ScanTask through prepare, doScan and finish in that order: it
 * collects signatures, classifies apps as virus or risk from remote or local verdicts, reports
 * through ScanCallback and saves changed records. State is shared through appDb and the
 * VirusListManager singleton.
 */
package org.zennolix;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.AppDbEntity;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;
import com.dr.avl.entity.info.VirusEntity.AppSign;
import com.dr.avl.entity.info.VirusEntity.CloudAppInfo;
import com.dr.avl.entity.info.VirusEntity.VirusAppInfo;
import com.google.gson.reflect.TypeToken;

import org.zennolix.AppScanManager.ScanCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds one context and one set of helper components, all created in the constructor, so every
 * scan method on an instance reads and writes the same record store and ignore list.
 */
public class ScanEngine {

    private Context context = null;
    /**
     * Keyed by package name; updateAppInfo drops an app's entry here once its status rises above
     * levelLow.
     */
    private Map<String, AppInfo> pendingByPackage = new HashMap();
    /**
     * Keyed by package name and cleared per package together with pendingByPackage in
     * updateAppInfo.
     */
    private Map<String, AppInfo> infosByPackage = new HashMap();
    AppHistoryManager packageCache;
    AppInfoManager appDb;
    WhiteListChecker ignoreList;
    ExclusionDao cloudClient;

    public ScanEngine(Context appContext) {
        this.context = appContext;
        initComponents();
    }

    /**
     * appDb and packageCache are shared instances that are initialised here, before any scan
     * method can query them; the ignore list and exclusion client are created per engine.
     */
    private void initComponents() {
        this.appDb = AppInfoManager.getInstance(this.context);
        this.appDb.init();
        this.packageCache = AppHistoryManager.getInstance(this.context);
        this.packageCache.init();
        this.ignoreList = new WhiteListChecker(this.context);
        this.cloudClient = new ExclusionDao(this.context);
    }

    private boolean isIgnored(String pkg) {
        return this.ignoreList.isWhite(pkg);
    }

    /**
     * Merges an APK's stored verdict into a freshly loaded AppInfo and decides whether the file
     * still needs scanning; null means skip it. An app not yet checked (flagOff) always passes. An
     * already checked app passes only if its stored record is modeTwo or its security level is
     * above 1. For example, a checked app with a modeOne record and security level 1 returns null,
     * so scanFiles leaves it out.
     */
    private AppInfo applyDbStatus(AppInfo info) {
        // The flag returned by updateFilePath gates each copy of the stored check status, status
        // and type onto info below; when it is false, info keeps its own values.
        boolean isInstalled = this.appDb.updateFilePath(info);
        AppDbEntity dbResult = this.appDb.findEntity(info.getPackageName(), info.getAppVersionCode(), info.getFileType());

        if (info.getCheckStatus() != DALConstants.SwitchState.flagOff) {
            if (dbResult != null && dbResult.getType() == DALConstants.ScanMode.modeTwo) {
                if (isInstalled) {
                    info.setCheckStatus(dbResult.getCheckStatus());
                    info.setStatus(dbResult.getStatus());
                    info.setType(dbResult.getType());
                }
                return info;
            } else if (info.getSecurityLevel() > 1) {
                if (isInstalled) {
                    info.setCheckStatus(dbResult.getCheckStatus());
                    info.setStatus(dbResult.getStatus());
                    info.setType(dbResult.getType());
                }
                return info;
            } else {
                return null;
            }
        } else {
            if (isInstalled) {
                info.setCheckStatus(dbResult.getCheckStatus());
                info.setStatus(dbResult.getStatus());
                info.setType(dbResult.getType());
            }
            return info;
        }
    }

    /**
     * Builds the AppInfo for one installed package and returns it only when it needs reporting or
     * scanning; null means the package is whitelisted, ignored, unreadable or already settled.
     * Stored records for installed apps use fileType Flag.valueOff, while APK files in loadApkInfo
     * use valueOn, so the same package can have one record of each kind.
     */
    private AppInfo scanPackage(String pkg) {
        if (VirusListManager.getInstance().isInWhiteList(pkg))
            return null;
        if (isIgnored(pkg))
            return null;

        PackageManager pm = this.context.getPackageManager();
        if (pm == null)
            return null;

        // Stays 0 when the package lookup throws, so an uninstalled package is looked up under
        // version 0.
        int versionCode = 0;
        try {
            versionCode = pm.getPackageInfo(pkg, 0).versionCode;
        } catch (Exception ignored) {
        }

        AppDbEntity dbResult = this.appDb.findEntity(pkg, versionCode, DALConstants.Flag.valueOff);
        AppInfo info;

        // A stored record wins: it is mapped back to an AppInfo and pushed into AppInfoStore.
        // Without one, the app is loaded from AppInfoStore, saved, and read back so that dbResult
        // refers to the record just written.
        if (dbResult != null) {
            info = AppInfo.map2AppInfo(dbResult);
            AppInfoStore.update(this.context, info);
        } else {
            info = AppInfoStore.load(this.context, pkg);
            if (info == null) {
                return null;
            }
            this.appDb.save(info);
            dbResult = this.appDb.findEntity(pkg, versionCode, info.getFileType());
        }

        // A stored levelHigh status is lowered to levelLow on info and saved only if the record
        // actually changes.
        if (dbResult.getStatus() == DALConstants.Level.levelHigh) {
            info.setStatus(DALConstants.Level.levelLow);
            this.appDb.saveIfChanged(info);
        }

        // Uses the same filter as applyDbStatus. An app already checked is kept only if its
        // security level is above 1 or it is already typed modeTwo. An unchecked app is always
        // kept with the stored state copied onto it.
        if (info.getCheckStatus() != DALConstants.SwitchState.flagOff) {
            if (info.getSecurityLevel() > 1 || info.getType() == DALConstants.ScanMode.modeTwo) {
                info.setCheckStatus(dbResult.getCheckStatus());
                info.setStatus(dbResult.getStatus());
                info.setType(dbResult.getType());
                return info;
            } else {
                return null;
            }
        } else {
            info.setCheckStatus(dbResult.getCheckStatus());
            info.setStatus(dbResult.getStatus());
            info.setType(dbResult.getType());
            return info;
        }
    }

    /**
     * Offline verdicts for a list of signatures. Each signature with a non-empty appId is hashed
     * as "appId_md5", upper-cased, and all hashes are sent to the exclusion lookup in one query.
     * Matches are tied back to signatures by package name. For example, signatures for A and B
     * where the lookup returns a match named A give A as virus with the matched name and B as
     * unknown. Signatures with an empty appId produce no entry.
     */
    private List<VirusEntity.CloudAppInfo> buildCloudResults(List<VirusEntity.AppSign> signs) {
        if (signs == null) {
            return null;
        }

        List<VirusEntity.CloudAppInfo> results = new ArrayList<>();
        List<String> signList = new ArrayList<>();
        Map<String, VirusEntity.AppSign> signMap = new HashMap<>();

        for (VirusEntity.AppSign sign : signs) {
            if (!TextUtils.isEmpty(sign.appId)) {
                // Keyed by appId, so a repeated appId keeps only its last signature and yields a
                // single result.
                signMap.put(sign.appId, sign);
                String hash = HashUtil.hash(sign.appId + "_" + sign.md5).toUpperCase();
                DebugLog.log("sign:" + sign.appId + "_" + sign.md5 + "  " + hash);
                signList.add(hash);
            }
        }

        List<VirusEntity.ExclusionItem> matches = this.cloudClient.queryByExh(signList);
        if (matches != null) {
            for (VirusEntity.ExclusionItem match : matches) {
                // Removing the matched signature stops the same app from also being reported as
                // unknown in the loop below, and it also ignores a second match for the same
                // package.
                VirusEntity.AppSign sign = signMap.remove(match.packageName);
                if (sign != null) {
                    VirusEntity.CloudAppInfo cloudApp = new VirusEntity.CloudAppInfo();
                    cloudApp.appId = sign.appId;
                    cloudApp.md5 = sign.md5;
                    cloudApp.virusName = match.name;
                    cloudApp.security_level = DALConstants.ThreatLevel.virus;
                    results.add(cloudApp);
                }
            }
        }

        // Everything without a local match is reported as unknown
        for (Map.Entry<String, VirusEntity.AppSign> entry : signMap.entrySet()) {
            VirusEntity.AppSign sign = entry.getValue();
            if (sign != null) {
                VirusEntity.CloudAppInfo cloudApp = new VirusEntity.CloudAppInfo();
                cloudApp.appId = sign.appId;
                cloudApp.md5 = sign.md5;
                cloudApp.security_level = DALConstants.ThreatLevel.unknown;
                results.add(cloudApp);
            }
        }

        return results;
    }

    /**
     * Queues a full scanInstalledApps run with no callback on the "excelentTimeScan" executor.
     * Without a callback, that run ignores the time limit, and its returned map is not used here.
     */
    private void startDelayedScan() {
        CheckerManager.get("excelentTimeScan").execute(new Runnable() {
            @Override
            public void run() {
                scanInstalledApps(null);
            }
        });
    }

    /**
     * Sends one batch of signatures to the remote service. It returns null when the input is null,
     * there is no response, the parsed result is missing or has a non-zero code, or its message is
     * empty. Otherwise the message is parsed as a JSON list of CloudAppInfo.
     */
    private List<VirusEntity.CloudAppInfo> cloudScan(List<VirusEntity.AppSign> signs) {
        if (signs == null) {
            return null;
        }
        String jsonStr = CloudScanRequest.cloudScan(this.context, signs);
        if (jsonStr == null) {
            return null;
        }
        ScanResult scanResult = CloudHttpClient.parseResponse(jsonStr);
        if (scanResult == null || scanResult.code != 0) {
            return null;
        }
        if (TextUtils.isEmpty(scanResult.message)) {
            return null;
        }
        List<VirusEntity.CloudAppInfo> cloudApps = (List) CloudScanRequest.gson.fromJson(scanResult.message,
                new TypeToken<List<VirusEntity.CloudAppInfo>>() {
                }.getType());

        return cloudApps != null ? cloudApps : null;
    }

    /**
     * Returns the installed versionCode, or 0 when there is no PackageManager or the package
     * lookup throws, for example when the package is not installed.
     */
    protected int getVersionCode(String pkg) {
        int versionCode = 0;
        PackageManager pm = this.context.getPackageManager();
        if (pm != null) {
            try {
                versionCode = pm.getPackageInfo(pkg, 0).versionCode;
            } catch (Exception ignored) {
            }
        }
        return versionCode;
    }

    /**
     * Counts apps that are new to the store or whose status changed to levelMid, then saves all of
     * them. The comparison has to run before saveAll, which overwrites the records being compared
     * against. For example, one new app, one changed to levelMid and one changed to levelLow give
     * 2.
     */
    public int countStatusChanges(List<AppInfo> apps) {
        int changeCount = 0;

        for (AppInfo app : apps) {
            AppDbEntity dbEntity = this.appDb.findEntity(app.getPackageName(),
                    app.getAppVersionCode(), app.getFileType());
            if (dbEntity == null) {
                changeCount++;
            } else if (dbEntity.getStatus() != app.getStatus() &&
                    app.getStatus() == DALConstants.Level.levelMid) {
                changeCount++;
            }
        }

        this.appDb.saveAll(apps);
        return changeCount;
    }

    /**
     * Builds an AppInfo for an APK file on storage, or returns null when the file is missing,
     * lacks an .apk extension, cannot be parsed, or its package is whitelisted or ignored. A
     * stored record (fileType valueOn) supplies its cached MD5, so an unchanged file is not hashed
     * again. The fields are then refreshed from the parsed archive and the result is saved to
     * AppInfoStore.
     */
    public AppInfo loadApkInfo(Context context, File apkFile) {
        if (apkFile == null || !apkFile.exists())
            return null;

        String extension = FileUtil.getExtension(apkFile.getName());
        if (!".apk".equalsIgnoreCase(extension))
            return null;

        String apkPath = apkFile.getPath();
        PackageManager pm = context.getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath, 0);
        if (pkgInfo == null)
            return null;

        String pkg = pkgInfo.packageName;
        int versionCode = pkgInfo.versionCode;

        if (VirusListManager.getInstance().isInWhiteList(pkg))
            return null;
        if (isIgnored(pkg))
            return null;

        AppDbEntity dbResult = this.appDb.findEntity(pkg, versionCode, DALConstants.Flag.valueOn);
        String cachedMd5 = "";
        AppInfo info = null;

        // The lookup uses the archive's own versionCode, so a different version of the same
        // package gets a fresh AppInfo and a fresh hash.
        if (dbResult != null) {
            info = AppInfo.map2AppInfo(dbResult);
            cachedMd5 = info.getAppMd5();
        }

        if (info == null) {
            info = new AppInfo();
        }

        String appName = pkgInfo.applicationInfo.loadLabel(pm).toString();
        String versionName = pkgInfo.versionName;
        long installTime = pkgInfo.firstInstallTime;
        int uid = pkgInfo.applicationInfo.uid;

        Drawable icon = null;
        try {
            icon = pkgInfo.applicationInfo.loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Size is stored as a decimal string of the byte count.
        String fileSize = "" + apkFile.length();
        long fileTime = System.currentTimeMillis();
        // File.lastModified gives 0 when the time is unknown, so the current time is used instead.
        if (apkFile.lastModified() != 0) {
            fileTime = apkFile.lastModified();
        }

        String md5 = cachedMd5;
        if (TextUtils.isEmpty(cachedMd5)) {
            md5 = FileUtil.getFileMd5(apkFile);
        }

        // Upper-casing keeps the MD5 in one form, since it is used as a map key throughout the
        // scan and is compared against remote results.
        if (!TextUtils.isEmpty(md5)) {
            md5 = md5.toUpperCase();
        }

        DebugLog.log("AvlScanEngine test Sd Scan:" + apkPath + " : " + md5);

        info.setFileType(DALConstants.Flag.valueOn);
        info.setUid(uid);
        info.setAppName(appName);
        info.setAppMd5(md5);
        info.setPackageName(pkg);
        info.setAppVersionName(versionName);
        info.setAppVersionCode(versionCode);
        // The icon is stored by package name through a static setter, not on this AppInfo
        // instance.
        AppInfo.setAppIcon(pkg, icon);
        info.setAppSize(fileSize);
        info.setFilePath(apkPath);
        info.setCreateTime(installTime);
        info.setUpdateTime(fileTime);
        AppInfoStore.save(context, info);

        return info;
    }

    /**
     * Returns the stored records whose status is levelMid, which is the status isIgnoredInfo
     * treats as ignored.
     */
    public Map<String, AppInfo> getAppsByStatus() {
        return this.appDb.findByStatus(DALConstants.Level.levelMid);
    }

    /**
     * Walks the installed, non-system packages through scanPackage and collects the apps it
     * returns, keyed by MD5. The progress callback receives the total package count, system
     * packages included. Any exception ends the walk and returns what was gathered so far.
     */
    @TargetApi(9)
    Map<String, AppInfo> scanInstalledApps(ScanCallback callback) {
        PackageManager pm = this.context.getPackageManager();
        Map<String, AppInfo> results = new HashMap();
        List<PackageInfo> allPackages = null;

        try {
            allPackages = pm.getInstalledPackages(0);
            if (callback != null) {
                callback.onProgress(allPackages.size());
            }
            if (allPackages == null) {
                return results;
            }
        } catch (Exception e) {
            return results;
        }

        long startTime = System.currentTimeMillis();
        // Time limit comes from the config in seconds
        long endTime = AvlConfigManager.getConfig(this.context).getSecurityScanInterval() * 1000L + startTime;

        try {
            DebugLog.log("AvlScanEngine total size " + allPackages.size());

            for (int i = 0; i < allPackages.size(); i++) {
                PackageInfo pkgInfo = allPackages.get(i);
                // System apps are skipped, so onItem is reported for user-installed apps only.
                if ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    continue;
                }

                String appName = pkgInfo.applicationInfo.loadLabel(pm).toString();
                String packageName = pkgInfo.packageName;

                if (callback != null) {
                    callback.onItem(appName, packageName, packageName);
                }

                DebugLog.log("AvlScanEngine scan app " + appName + " " + packageName);

                AppInfo info = scanPackage(packageName);
                if (info != null) {
                    results.put(info.getAppMd5(), info);
                }

                long currentTime = System.currentTimeMillis();
                // The limit applies only when a callback is present. On expiry the caller gets
                // onFinished, and a deferred full scan without a callback is queued, so that later
                // run walks every package.
                if (endTime <= currentTime && callback != null) {
                    DebugLog.log("AvlScanEngine scan Time end:" + endTime + "  now:" + currentTime
                            + (currentTime - endTime));
                    callback.onFinished();
                    startDelayedScan();
                    break;
                } else {
                    DebugLog.log("AvlScanEngine scan Time continue:" + endTime + "  now:" + currentTime + " start:" + startTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return results;
    }

    /**
     * Scans one installed package and always ends in exactly one report, either an early onResult
     * or runScan. It reports nothing when scanPackage drops the app, when appDb.findInfo already
     * has the package, or when the stored, already checked record is levelMid. Otherwise it
     * answers from the stored type, or runs a full scan when there is no usable stored verdict.
     */
    public void scanSinglePackage(String pkg, ScanCallback callback) {
        ArrayList<AppInfo> virusApps = new ArrayList();
        ArrayList<AppInfo> riskApps = new ArrayList();

        int versionCode = getVersionCode(pkg);
        // Read before scanPackage, which may create or update the record, so the decisions below
        // use the state from before this scan.
        AppDbEntity dbResult = this.appDb.findEntity(pkg, versionCode, DALConstants.Flag.valueOff);

        AppInfo info = scanPackage(pkg);
        if (info == null) {
            callback.onResult(virusApps, riskApps);
            return;
        } else if (this.appDb.findInfo(pkg) != null) {
            callback.onResult(virusApps, riskApps);
            return;
        } else if (dbResult != null
                && dbResult.getStatus() != DALConstants.Level.levelHigh
                && dbResult.getCheckStatus() == DALConstants.SwitchState.flagOn) {
            if (dbResult.getStatus() == DALConstants.Level.levelMid) {
                callback.onResult(virusApps, riskApps);
                return;
            }

            if (dbResult.getType() == DALConstants.ScanMode.modeTwo) {
                virusApps.add(info);
            } else if (dbResult.getType() == DALConstants.ScanMode.modeOne) {
                riskApps.add(info);
            }

            callback.onResult(virusApps, riskApps);
            return;
        } else {
            Map<String, AppInfo> appMap = new HashMap();
            appMap.put(info.getAppMd5(), info);
            runScan(appMap, callback, false);
            return;
        }
    }

    /**
     * Only the keys of filePkgMap are read, each as a file path. APKs that fail to load or are
     * filtered out by applyDbStatus are dropped. Files with the same MD5 collapse into one entry
     * of the map passed to runScan.
     */
    public void scanFiles(Map<String, Integer> filePkgMap, ScanCallback callback) {
        HashMap<String, AppInfo> appMap = new HashMap();

        for (String filePath : filePkgMap.keySet()) {
            File file = new File(filePath);
            AppInfo info = loadApkInfo(this.context, file);
            if (info != null) {
                info = applyDbStatus(info);
                if (info != null) {
                    appMap.put(info.getAppMd5(), info);
                }
            }
        }

        runScan(appMap, callback, false);
    }

    /**
     * Runs a ScanTask to completion on the calling thread. The order matters: prepare fills the
     * signature list that doScan sends, and finish reports and saves what doScan classified.
     * doScanImd is passed as forceRemote, and true makes doScan skip the network and use the local
     * lookup.
     */
    public void runScan(Map<String, AppInfo> appInfos, ScanCallback callback, boolean doScanImd) {
        ScanTask task = new ScanTask(appInfos, callback);
        task.prepare();
        task.doScan(doScanImd);
        task.finish();
    }

    /**
     * Persists an AppInfo if it changed. Any status above levelLow also removes the package from
     * both per-package maps.
     */
    public boolean updateAppInfo(AppInfo info) {
        if (info.getStatus() > DALConstants.Level.levelLow) {
            this.pendingByPackage.remove(info.getPackageName());
            this.infosByPackage.remove(info.getPackageName());
        }
        return this.appDb.saveIfChanged(info);
    }

    /**
     * Adds packages to the checker that isIgnored consults, so scanPackage and loadApkInfo skip
     * them from then on.
     */
    public void addToIgnoreList(List<String> packages) {
        this.ignoreList.preload(packages);
    }

    /**
     * True only when the stored record for the app's package, version and file type has status
     * levelMid. It is false for null info, an empty package name, or no record.
     */
    public boolean isIgnoredInfo(AppInfo info) {
        if (info != null && !TextUtils.isEmpty(info.getPackageName())) {
            AppDbEntity dbResult = this.appDb.findEntity(info.getPackageName(),
                    info.getAppVersionCode(), info.getFileType());
            if (dbResult != null && dbResult.getStatus() == DALConstants.Level.levelMid) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Single-use state for one scan. signs and appsToScan grow together in addSign, so index i in
     * each refers to the same app. result gathers the reported apps, and pendingUpdates holds
     * changed records keyed by MD5 until finish saves them.
     */
    public class ScanTask {
        List<AppSign> signs = new ArrayList();
        final Map<String, AppInfo> pendingUpdates = new HashMap();
        ScanOutcome result = new ScanOutcome();
        boolean localOnly = false;
        Map<String, VirusEntity.CloudAppInfo> cloudResults = new HashMap<>();
        Map<String, AppInfo> appMap;
        ScanCallback callback;
        final int batchSize = 199;
        List<AppInfo> appsToScan = new ArrayList<>();

        public ScanTask(Map<String, AppInfo> appInfos, ScanCallback cb) {
            this.appMap = appInfos;
            this.callback = cb;
        }

        /**
         * Records the package, MD5 and size sent for remote lookup, and keeps the AppInfo so
         * applyResults can match the verdict back by MD5.
         */
        private void addSign(AppInfo info) {
            AppSign sign = new AppSign();
            sign.appId = info.getPackageName();
            sign.md5 = info.getAppMd5();
            sign.size = info.getAppSize();
            this.signs.add(sign);
            this.appsToScan.add(info);
        }

        /**
         * Reports an app as a risk unless it is ignored, either directly or through its stored
         * AppInfo when the stored record is still unchecked. Its type is switched to modeOne and
         * queued for saving only when it changes.
         */
        private void markSuspicious(AppInfo info, CloudAppInfo cloudInfo) {
            if (ScanEngine.this.isIgnoredInfo(info)) {
                return;
            }

            AppDbEntity dbEntity = ScanEngine.this.appDb.findEntity(info.getPackageName(),
                    info.getAppVersionCode(), info.getFileType());

            if (dbEntity != null && dbEntity.getCheckStatus() == DALConstants.SwitchState.flagOff) {
                AppInfo dbInfo = ScanEngine.this.appDb.getAppInfo(info.getPackageName(),
                        info.getAppVersionCode(), info.getFileType());
                if (dbInfo != null && ScanEngine.this.isIgnoredInfo(dbInfo)) {
                    return;
                }
            }

            if (info.getType() != DALConstants.ScanMode.modeOne) {
                info.setType(DALConstants.ScanMode.modeOne);
                this.pendingUpdates.put(info.getAppMd5(), info);
            }
            this.result.riskApps.add(info);
        }

        /**
         * Reports an app as a virus unless it is ignored: it sets type modeTwo when needed and
         * adds the package to the VirusListManager virus list. With no remote record, the virus
         * details come from the app itself, with its name as the virus name and an empty category.
         */
        private void markVirus(AppInfo info, CloudAppInfo cloudInfo) {
            if (ScanEngine.this.isIgnoredInfo(info)) {
                return;
            }

            if (info.getType() != DALConstants.ScanMode.modeTwo) {
                info.setType(DALConstants.ScanMode.modeTwo);
                this.pendingUpdates.put(info.getAppMd5(), info);
            }

            VirusListManager.getInstance().addVirusPkg(info.getPackageName());

            if (cloudInfo != null) {
                VirusAppInfo virusInfo = new VirusAppInfo();
                virusInfo.category = cloudInfo.category;
                virusInfo.md5 = cloudInfo.md5;
                virusInfo.score = cloudInfo.score;
                virusInfo.virusName = cloudInfo.virusName;
                info.virusAppInfo = virusInfo;
            } else {
                VirusAppInfo virusInfo = new VirusAppInfo();
                virusInfo.category = "";
                virusInfo.md5 = info.getAppMd5();
                virusInfo.score = info.getScore();
                virusInfo.virusName = info.getAppName();
                info.virusAppInfo = virusInfo;
            }

            this.result.virusApps.add(info);
        }

        /**
         * Indexes remote verdicts by MD5 for applyResults and skips entries without one; a later
         * entry with the same MD5 replaces an earlier one. Any entry in the payment category also
         * registers its appId with VirusListManager.
         */
        private void applyCloudResults(List<CloudAppInfo> cloudList) {
            for (CloudAppInfo cloudInfo : cloudList) {
                if (TextUtils.isEmpty(cloudInfo.md5)) {
                    continue;
                }
                if ("payment".equalsIgnoreCase(cloudInfo.category)) {
                    VirusListManager.getInstance().addServerPay(cloudInfo.appId);
                }
                this.cloudResults.put(cloudInfo.md5, cloudInfo);
            }
        }

        /**
         * Decides an app that has no remote verdict from its stored state. Ignored apps and apps
         * whose security level is below stateTwo are not reported. A stored modeTwo type, on the
         * record or on the stored AppInfo of an unchecked record, means virus; anything else means
         * risk.
         */
        private void checkLocalRisk(AppInfo info) {
            if (ScanEngine.this.isIgnoredInfo(info)) {
                return;
            }

            if (info.getSecurityLevel() < DALConstants.ScanState.stateTwo) {
                return;
            }

            AppDbEntity dbEntity = ScanEngine.this.appDb.findEntity(info.getPackageName(),
                    info.getAppVersionCode(), info.getFileType());

            if (dbEntity != null && dbEntity.getCheckStatus() == DALConstants.SwitchState.flagOff) {
                AppInfo dbInfo = ScanEngine.this.appDb.getAppInfo(info.getPackageName(),
                        info.getAppVersionCode(), info.getFileType());

                if (dbInfo != null && ScanEngine.this.isIgnoredInfo(dbInfo)) {
                    return;
                }

                if (dbInfo != null && dbInfo.getType() == DALConstants.ScanMode.modeTwo) {
                    markVirus(info, null);
                    return;
                }
            }

            if (dbEntity != null && dbEntity.getType() == DALConstants.ScanMode.modeTwo) {
                markVirus(info, null);
            } else {
                markSuspicious(info, null);
            }
        }

        /**
         * Classifies every queued app from local state only, reports the result, and saves changed
         * records.
         */
        private void notifyAndSave() {
            Iterator<AppInfo> iterator = this.appsToScan.iterator();
            while (iterator.hasNext()) {
                checkLocalRisk(iterator.next());
            }
            this.callback.onResult(this.result.virusApps, this.result.riskApps);
            ScanEngine.this.appDb.saveAll(this.pendingUpdates);
        }

        // Sends the signatures to the cloud in batches of 199
        private List<VirusEntity.CloudAppInfo> scanInBatches() {
            List<VirusEntity.CloudAppInfo> results = null;
            // One more batch than size / 199 is planned, and an empty start index ends the loop.
            // For example, 398 signatures give 3 planned batches, run as 0-199 and 199-398, with
            // the third skipped; 0 signatures give no request and null.
            int totalBatches = (this.signs.size() / 199) + 1;

            for (int i = 0; i < totalBatches; i++) {
                int start = i * 199;
                if (start >= this.signs.size()) {
                    break;
                }

                int end = (i + 1) * 199;
                if (this.signs.size() <= end) {
                    end = this.signs.size();
                }

                List<VirusEntity.AppSign> batch = this.signs.subList(start, end);
                List<VirusEntity.CloudAppInfo> batchResults = ScanEngine.this.cloudScan(batch);

                // A batch whose cloud call returns null adds nothing. When every batch fails this
                // returns null, so doScan falls back to the local lookup.
                if (batchResults != null) {
                    if (results == null) {
                        results = new ArrayList<>();
                    }
                    results.addAll(batchResults);
                }

                DebugLog.log("scan time:" + start + " " + end);
            }

            return results;
        }

        /**
         * Sorts the input apps. Ignored and whitelisted apps are dropped, blacklisted apps are
         * marked as viruses at once without any lookup, and the rest are queued for doScan. With a
         * null map, nothing is queued and finish reports empty lists.
         */
        public void prepare() {
            DebugLog.log("AvlScanEngine:prepareDoScanInput");
            if (this.appMap == null) {
                return;
            }

            for (AppInfo info : this.appMap.values()) {

                if (isIgnoredInfo(info)) {
                    DebugLog.log("AvlScanEngine:isIgnoreRisk :" + info.getPackageName());
                    continue;
                }

                if (VirusListManager.getInstance().isInWhiteList(info.getPackageName())) {
                    DebugLog.log("AvlScanEngine:filterWhiteList :" + info.getPackageName());
                    continue;
                }

                if (VirusListManager.getInstance().isInBlackList(info.getPackageName())) {
                    CloudAppInfo cloudApp = new CloudAppInfo();
                    cloudApp.appId = info.getPackageName();
                    cloudApp.md5 = info.getAppMd5();
                    cloudApp.security_level = DALConstants.ThreatLevel.virus;
                    DebugLog.log("AvlScanEngine:addVirus :" + info.getPackageName());
                    markVirus(info, null);
                    continue;
                }

                DebugLog.log("AvlScanEngine:prepareNetScanInfo :" + info.getPackageName());
                addSign(info);
            }
        }

        /**
         * Chooses where verdicts come from. The local exclusion lookup is used when there is no
         * network or forceRemote is true, and also when every remote batch fails; localOnly
         * records that choice for applyResults. With no queued signatures, an empty list is
         * applied.
         */
        public void doScan(boolean forceRemote) {
            DebugLog.log("AvlScanEngine:doScan");
            List<CloudAppInfo> cloudResults = null;

            if (this.signs.size() > 0) {
                if (!CloudHttpClient.isNetworkAvailable(ScanEngine.this.context) || forceRemote) {
                    cloudResults = ScanEngine.this.buildCloudResults(this.signs);
                    this.localOnly = true;
                    DebugLog.log("AvlScanEngine:doLocalScanRisk:");
                } else {
                    cloudResults = scanInBatches();
                    DebugLog.log("AvlScanEngine:doCloudScanRisk");
                    if (cloudResults == null) {
                        this.localOnly = true;
                        cloudResults = ScanEngine.this.buildCloudResults(this.signs);
                        DebugLog.log("AvlScanEngine: time out doLocalScanRisk");
                    }
                }
            } else {
                cloudResults = new ArrayList<>();
            }

            if (cloudResults == null) {
                notifyAndSave();
            } else {
                applyCloudResults(cloudResults);
                applyResults();
            }
        }

        /**
         * Marks each queued app as checked, queueing the change when there is one, and classifies
         * it by the verdict found under its MD5. Apps with no verdict go through checkLocalRisk,
         * and verdicts of level security are not reported.
         */
        void applyResults() {
            for (AppInfo info : this.appsToScan) {

                if (info.getCheckStatus() != DALConstants.SwitchState.flagOn) {
                    info.setCheckStatus(DALConstants.SwitchState.flagOn);
                    this.pendingUpdates.put(info.getAppMd5(), info);
                }

                String md5 = info.getAppMd5();
                CloudAppInfo cloudResult = this.cloudResults.get(md5);
                if (cloudResult == null) {
                    DebugLog.log("AvlScanEngine docloud scan lost data:" + info.getPackageName());
                    checkLocalRisk(info);
                } else if (DALConstants.ThreatLevel.security
                        .equalsIgnoreCase(cloudResult.security_level)) {
                    // Safe apps are not reported
                } else if (DALConstants.ThreatLevel.virus
                        .equalsIgnoreCase(cloudResult.security_level)) {
                    markVirus(info, cloudResult);

                } else if (DALConstants.ThreatLevel.risk
                        .equalsIgnoreCase(cloudResult.security_level)) {
                    // Example with riskScore 40 and dangerScore 80: a score of 30 is treated as
                    // safe, 90 is a virus, and 60 is a risk only when the app's security level is
                    // at least stateTwo. A score of 0 skips the safe branch, and a dangerScore of
                    // 0 or less disables the virus branch.
                    int score = cloudResult.score;
                    int virusThreshold = AvlConfigManager.getConfig(ScanEngine.this.context)
                            .getScore().getDangerScore();
                    int secureThreshold = AvlConfigManager.getConfig(ScanEngine.this.context)
                            .getScore().getRiskScore();

                    if (score > 0 && score < secureThreshold) {
                        DebugLog.log("AvlScanEngine绝对安全的分数" + score);
                    } else if (virusThreshold > 0 && score > virusThreshold) {
                        markVirus(info, cloudResult);
                    } else if (info.getSecurityLevel() >= DALConstants.ScanState.stateTwo) {
                        markSuspicious(info, cloudResult);
                    }
                } else if (this.localOnly) {
                    AppDbEntity dbEntity = ScanEngine.this.appDb.findEntity(info.getPackageName(),
                            info.getAppVersionCode(), info.getFileType());
                    if (dbEntity != null && dbEntity.getType() == DALConstants.ScanMode.modeTwo) {
                        markVirus(info, null);
                    } else if (dbEntity != null && dbEntity.getType() == DALConstants.ScanMode.modeOne) {
                        markSuspicious(info, null);
                    } else if (info.getSecurityLevel() >= DALConstants.ScanState.stateTwo) {
                        markSuspicious(info, cloudResult);
                    }
                } else if (info.getSecurityLevel() >= DALConstants.ScanState.stateTwo) {
                    markSuspicious(info, cloudResult);
                }
            }
        }

        /**
         * Reports exactly the lists that prepare and doScan filled and saves the queued changes.
         * It must run last, because the saved records are what isIgnoredInfo and later scans
         * compare against.
         */
        public void finish() {
            this.callback.onResult(this.result.virusApps, this.result.riskApps);
            ScanEngine.this.appDb.saveAll(this.pendingUpdates);
        }
    }

    /**
     * Holds the apps a ScanTask reports, split into the virus and risk lists that are passed to
     * onResult.
     */
    class ScanOutcome {
        public List<AppInfo> riskApps = new ArrayList<>();
        List<AppInfo> otherApps = new ArrayList<>();
        public List<AppInfo> virusApps = new ArrayList<>();
    }
}
