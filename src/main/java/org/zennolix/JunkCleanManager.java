/*
 * Scans for junk in five categories and cleans the items the user selected. startScan cancels
 * pending scan tasks and builds a fresh scanner, five category lists and five headers through
 * prepareScan. It then runs a background loop that pulls items from the scanner, files each one in
 * its category list and reports progress through a ScanListener. That listener copies each list
 * into its header, updates the header total and relays refreshes to the caller's
 * CleanScanCallBack. cleanJunk and cleanAll run on a separate task queue, clean the selected
 * items, empty the lists and reset the scanner. Several methods gate rescans on stored timestamps
 * with a 300000 ms (five minute) window.
 */
package org.zennolix;

import android.content.Context;

import com.ixvidex.security.Iface.CleanScanCallBack;
import com.ixvidex.security.entity.JunkHeadInfo;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import java.util.ArrayList;
import java.util.List;

import lib.jason.com.cleanlib.data.JunkType;

import org.dragonboy.alog.ALog;
import org.zennolix.JunkScanner.ScanListener;

public class JunkCleanManager {

    private static JunkCleanManager instance = null;
    /**
     * Set true by the scan thread and false by onFinish and stopScan; isCleanDue, isScanDueIdle
     * and scanIfNeeded all read it to decide what to start.
     */
    private Boolean scanning = false; //是否正在扫描垃圾
    private ScanListener scanListener = null;
    private JunkScanner scanner = null;
    /**
     * Minimum gap between progress callbacks for unfinished items, so the UI is not refreshed on
     * every file found.
     */
    private final int refreshIntervalMs = 500;

    //扫描到的垃圾
    private List<JunkItem> appCacheJunk = null;
    /**
     * One list per category. The scan thread fills them, the listener hands them to the headers
     * and the clean tasks empty them, so all three share these same objects.
     */
    private List<JunkItem> adCacheJunk = null;
    private List<JunkItem> obsoleteApkJunk = null;
    private List<JunkItem> residualJunk = null;
    private List<JunkItem> memoryJunk = null;//内存占用扫描 数据
    /**
     * Headers always sit in a fixed order after prepareScan: 0 app cache, 1 ad cache, 2 obsolete
     * APKs, 3 residual files, 4 memory. The listener callbacks address them by these indexes.
     */
    private List<JunkHeadInfo> junkHeads = null;
    /**
     * Cached sum of header totals, refreshed by computeTotalSize when a scan finishes and zeroed
     * by cleanAll.
     */
    private long totalSize = 0;

    final String silentScanKey = "SLIENT_SCAN_JUNK_KEY";
    //扫描任务名称
    final String scanTaskName = "junk_scan";
    //清理任务名称
    final String cleanTaskName = "junk_clean";
    //扫描时间
    final String scanTimeKey = "JUNCK_SCAN_TIME";

    /**
     * All five categories; startScan always passes this full set to the scanner.
     */
    private final JunkType junkTypes[] = {JunkType.ADCACHE, JunkType.APPCACHE,
            JunkType.RESIDUALJUNK, JunkType.OBSOLUTEAPK, JunkType.MEMORYJUNK};

    /**
     * The fields start as null, so every list is created here; getJunkHeads returns an empty list
     * until the first scan builds the headers.
     */
    private JunkCleanManager() {
        if (junkHeads == null) {
            junkHeads = new ArrayList<>();
        }
        if (appCacheJunk == null) {
            appCacheJunk = new ArrayList<>();
        }
        if (adCacheJunk == null) {
            adCacheJunk = new ArrayList<>();
        }
        if (obsoleteApkJunk == null) {
            obsoleteApkJunk = new ArrayList<>();
        }
        if (residualJunk == null) {
            residualJunk = new ArrayList<>();
        }
        if (memoryJunk == null) {
            memoryJunk = new ArrayList<>();
        }
        junkHeads.clear();
        appCacheJunk.clear();
        adCacheJunk.clear();
        obsoleteApkJunk.clear();
        residualJunk.clear();
        memoryJunk.clear();
    }

    /**
     * Stops and replaces any existing scanner. That makes a loop still running from an earlier
     * startScan see a different scanner and exit.
     */
    private void prepareScan(Context context) {
        if (scanner == null) {
            scanner = new JunkScanner(context);
        } else {
            scanner.stop();
            scanner = null;
            scanner = new JunkScanner(context);
        }
        if (junkHeads == null) {
            junkHeads = new ArrayList<>();
        }
        if (appCacheJunk == null) {
            appCacheJunk = new ArrayList<>();
        }
        if (adCacheJunk == null) {
            adCacheJunk = new ArrayList<>();
        }
        if (obsoleteApkJunk == null) {
            obsoleteApkJunk = new ArrayList<>();
        }
        if (residualJunk == null) {
            residualJunk = new ArrayList<>();
        }
        if (memoryJunk == null) {
            memoryJunk = new ArrayList<>();
        }
        junkHeads.clear();
        appCacheJunk.clear();
        adCacheJunk.clear();
        obsoleteApkJunk.clear();
        residualJunk.clear();
        memoryJunk.clear();
        // The lists are cleared before the headers are rebuilt, so each header starts with an
        // empty list and a zero total.
        this.scanner.reset();
        // Exactly five headers are added after the clear, in the order the listener's get(0) to
        // get(4) calls rely on.
        this.junkHeads.add(new JunkHeadInfo(0L,
                context.getResources().getString(R.string.cache_junk),
                R.drawable.cache_img_clean, appCacheJunk));
        this.junkHeads.add(new JunkHeadInfo(0L,
                context.getResources().getString(R.string.ad_junk),
                R.drawable.adjunk_img_clean, adCacheJunk));
        this.junkHeads.add(new JunkHeadInfo(0L,
                context.getResources().getString(R.string.obsolete_apk),
                R.drawable.obsolete_img_clean, obsoleteApkJunk));
        this.junkHeads.add(new JunkHeadInfo(0L,
                context.getResources().getString(R.string.residual_file),
                R.drawable.residual_img_clean, residualJunk));
        this.junkHeads.add(new JunkHeadInfo(0L,
                context.getResources().getString(R.string.clean_title_ram),
                R.drawable.memory_img_clean, memoryJunk));
    }

    /**
     * Only sets up the scanner, its types and the listener; the scanning itself is driven by the
     * loop in startScan.
     */
    private void scanWithTypes(final Context context, final CleanScanCallBack callBack
            , final JunkType... scanTypes) {
        this.prepareScan(context);
        this.scanner.setJunkTypes(scanTypes);
        // Each callback stores the received list in the manager field and in its header,
        // recomputes the header total with sumSize, and marks the header finished at percent 100
        // or refreshing below it. Exceptions are swallowed, so a failing callback never stops the
        // scan loop.
        scanListener = new ScanListener() {
            @Override
            protected void onFinish() {
                try {
                    // The grand total is computed only here, once every header has its final
                    // total.
                    scanning = false;
                    computeTotalSize();
                    if (callBack != null) {
                        callBack.onAllFinish();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            protected void onAppCacheUpdate(int percent, List<JunkItem> junkInfoList) {
                try {
                    appCacheJunk = junkInfoList;
                    junkHeads.get(0).junkInfoList = junkInfoList;
                    // The header total is recomputed from scratch over the whole list on each
                    // update rather than added to incrementally.
                    junkHeads.get(0).setTotal(sumSize(junkInfoList));
                    ALog.d("CleanManager", 2, "onSearchAppCacheUpdate:" + percent);
                    if (percent >= 100) {
                        ALog.d("CleanManager", 2, "onSearchAppCacheUpdate end:" + percent);
                        junkHeads.get(0).scanOver();
                    } else {
                        junkHeads.get(0).refreshStatus();
                    }
                    if (callBack != null) {
                        callBack.onRefresh();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onScanFileChange(String newFileName) {
                if (callBack != null) {
                    callBack.onScanFileChange(newFileName);
                }
            }

            @Override
            protected void onAdCacheUpdate(int percent, List<JunkItem> junkInfoList) {
                try {
                    adCacheJunk = junkInfoList;
                    ALog.d("CleanManager", 2, "onSearchAdCacheUpdate:" + percent);
                    // Headers 1 to 4 are only touched when the header list is long enough; the
                    // refresh callback is sent either way.
                    if (junkHeads.size() > 1) {
                        junkHeads.get(1).junkInfoList = junkInfoList;
                        junkHeads.get(1).setTotal(sumSize(junkInfoList));
                        if (percent >= 100) {
                            ALog.d("CleanManager", 2, "onSearchAdCacheUpdate end:" + percent);
                            // Only the ad-cache header is fully selected when its scan ends, so ad
                            // junk is ticked for cleaning by default.
                            junkHeads.get(1).setChoosed(JunkHeadInfo.ChooseStatus.ALL);
                            junkHeads.get(1).scanOver();
                        } else {
                            junkHeads.get(1).refreshStatus();
                        }
                    }
                    if (callBack != null) {
                        callBack.onRefresh();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            protected void onObsoleteApksUpdate(int percent, List<JunkItem> junkInfoList) {
                try {
                    obsoleteApkJunk = junkInfoList;
                    ALog.d("CleanManager", 2, "onSearchObsoleteApksUpdate:" + percent);
                    if (junkHeads.size() > 2) {
                        junkHeads.get(2).junkInfoList = junkInfoList;
                        junkHeads.get(2).setTotal(sumSize(junkInfoList));
                        if (percent >= 100) {
                            ALog.d("CleanManager", 2, "onSearchObsoleteApksUpdate end:" + percent);
                            junkHeads.get(2).scanOver();
                        } else {
                            junkHeads.get(2).refreshStatus();
                        }
                    }
                    if (callBack != null) {
                        callBack.onRefresh();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            protected void onResidualJunkUpdate(int percent, List<JunkItem> junkInfoList) {
                try {
                    residualJunk = junkInfoList;
                    ALog.d("CleanManager", 2, "onSearchResidualJunkUpdate:" + percent);
                    if (junkHeads.size() > 3) {
                        junkHeads.get(3).junkInfoList = junkInfoList;
                        junkHeads.get(3).setTotal(sumSize(junkInfoList));
                        if (percent >= 100) {
                            ALog.d("CleanManager", 2, "onSearchResidualJunkUpdate end:" + percent);
                            junkHeads.get(3).scanOver();
                        } else {
                            junkHeads.get(3).refreshStatus();
                        }
                    }
                    if (callBack != null) {
                        callBack.onRefresh();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            protected void onMemoryCacheUpdate(int percent, List<JunkItem> junkInfoList) {
                try {
                    memoryJunk = junkInfoList;
                    ALog.d("CleanManager", 2, "onSearchMemoryCacheUpdate:" + percent);
                    if (junkHeads.size() > 4) {
                        junkHeads.get(4).junkInfoList = junkInfoList;
                        junkHeads.get(4).setTotal(sumSize(junkInfoList));
                        if (percent >= 100) {
                            ALog.d("CleanManager", 2, "onSearchMemoryCacheUpdate end:" + percent);
                            junkHeads.get(4).scanOver();
                        } else {
                            junkHeads.get(4).refreshStatus();
                        }
                    }
                    if (callBack != null) {
                        callBack.onRefresh();
                    }
                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * Linear search by identity, which is enough for enum constants; an empty types array gives
     * false.
     */
    private boolean containsType(JunkType key, JunkType... types) {
        boolean contains = false;
        for (JunkType junkType : types) {
            if (junkType == key) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Creates the instance on first call without locking.
     */
    public static JunkCleanManager getInstance() {
        if (instance == null) {
            instance = new JunkCleanManager();
        }

        return instance;
    }

    /**
     * True while a scan is running, when the last clean is more than five minutes old, or when the
     * last background scan is more than five minutes old. A missing timestamp reads as 0, which
     * counts as old.
     */
    private boolean shouldRescan() {
        return isCleanDue() || (System.currentTimeMillis() - AppSettings.getInstance().getLong("CLEAN_LAST_SCAN_TIME", 0L) > 300000L);
    }

    private void recordScanTime() {
        AppSettings.getInstance().putLong("CLEAN_LAST_SCAN_TIME", System.currentTimeMillis());
    }

    /**
     * Starts a background scan only when shouldRescan is false, and returns the total cached from
     * the last finished scan, so the value can be from an earlier scan.
     */
    public long getTotalJunkSize() {
        if (!shouldRescan()) {
            startBackgroundScan();
        }
        return totalSize;
    }

    /**
     * Stops any running scan first, then records the scan time in JUNCK_SCAN_TIME, which
     * scanIfNeeded later compares against.
     */
    public void startScan(final Context context, final CleanScanCallBack scanCallBack) {
        if (scanning) {
            stopScan();
        }
        //取消正在进行的扫描任务
        CheckerManager.get(scanTaskName).cancelAll();

        //记录扫描时间
        saveScanTimestamp();

        // prepareScan inside this call replaces this.scanner, so it must run before jobScanner
        // captures the field below.
        this.scanWithTypes(context, scanCallBack, this.junkTypes);

        //在独立线程中运行扫描任务
        final JunkScanner jobScanner = this.scanner;
        // Tasks on the junk_scan queue are cancelled by the next startScan and by stopScan.
        CheckerManager.get(scanTaskName).execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // The flag is raised on the worker thread, so isScanning can still return
                        // false for a short time after startScan returns.
                        scanning = true;
                        appCacheJunk.clear();
                        adCacheJunk.clear();
                        obsoleteApkJunk.clear();
                        residualJunk.clear();
                        memoryJunk.clear();
                        // Throttle example: with lastUpdateTime at 0, unfinished items arriving at
                        // 200 ms and 600 ms notify only at 600 ms (600 >= 500), which then becomes
                        // the new base.
                        long lastUpdateTime = System.currentTimeMillis();
                        while (true) {
                            try {
                                // Identity check: once prepareScan swaps in a new scanner, this
                                // older loop stops instead of filling lists that now belong to the
                                // new scan.
                                if (scanner == jobScanner) {
                                    JunkItem appCache = jobScanner.next();
                                    // Checked again because next() may wait while another
                                    // startScan replaces the scanner.
                                    if (scanner != jobScanner) {
                                        break;
                                    }
                                    // A null item ends the scan, whether or not hasMore() is
                                    // true. Every category is then reported at 100 so each
                                    // header is marked finished.
                                    if (appCache == null) {
                                        if (scanListener != null) {
                                            scanListener.notifyAppCacheUpdate(100, appCacheJunk);
                                            scanListener.notifyAdCacheUpdate(100, adCacheJunk);
                                            scanListener.notifyObsoleteApksUpdate(100,
                                                    obsoleteApkJunk);
                                            scanListener.notifyResidualJunkUpdate(100, residualJunk);
                                            scanListener.notifyMemoryCacheUpdate(100, memoryJunk);
                                        }
                                        break;
                                    } else if (appCache != null) {
                                        long currentTime = System.currentTimeMillis();
                                        // Items only signal either "in progress" (1) or "done"
                                        // (100); no real percentage is computed.
                                        int percent = appCache.isFinished() ? 100 : 1;
                                        // A finished item always notifies, regardless of the
                                        // throttle, so a category's completion is never lost.
                                        boolean update = percent == 100 ||
                                                currentTime - lastUpdateTime >= refreshIntervalMs;
                                        if (update) {
                                            lastUpdateTime = currentTime;
                                        }
                                        // Finished items are markers only: they never enter a
                                        // list, but they carry the category's 100% update.
                                        switch (appCache.getType()) {
                                            case APPCACHE:
                                                if (!appCache.isFinished()) {
                                                    appCacheJunk.add(appCache);
                                                }
                                                if (scanListener != null && update) {
                                                    scanListener.notifyAppCacheUpdate(percent,
                                                            appCacheJunk);
                                                }
                                                break;
                                            case OBSOLUTEAPK:
                                                if (!appCache.isFinished()) {
                                                    obsoleteApkJunk.add(appCache);
                                                }
                                                if (scanListener != null && update) {
                                                    scanListener.notifyObsoleteApksUpdate(percent,
                                                            obsoleteApkJunk);
                                                }
                                                break;
                                            case ADCACHE:
                                                if (!appCache.isFinished()) {
                                                    adCacheJunk.add(appCache);
                                                }
                                                if (scanListener != null && update) {
                                                    scanListener.notifyAdCacheUpdate(percent,
                                                            adCacheJunk);
                                                }
                                                break;
                                            case RESIDUALJUNK:
                                                if (!appCache.isFinished()) {
                                                    residualJunk.add(appCache);
                                                }
                                                if (scanListener != null && update) {
                                                    scanListener.notifyResidualJunkUpdate(percent,
                                                            residualJunk);
                                                }
                                                break;
                                            case MEMORYJUNK:
                                                if (!appCache.isFinished()) {
                                                    memoryJunk.add(appCache);
                                                }
                                                if (scanListener != null && update) {
                                                    scanListener.notifyMemoryCacheUpdate(percent,
                                                            memoryJunk);
                                                }
                                                break;
                                        }
                                        // Reports the path of each real item for display, with no
                                        // throttling.
                                        if (!appCache.isFinished()) {
                                            scanListener.onScanFileChange(appCache.getPath());
                                        }
                                    }
                                } else {
                                    // If the scanner has been cleared or replaced, the loop ends.
                                    break;
                                }
                            } catch (Exception e) {
                                // The exception is logged and the loop goes on with the next item.
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }

    /*清除已勾选的垃圾*/
    public void cleanJunk(final JunkType... types) {
        // Any pending clean task is cancelled first, so only the latest request runs on the
        // junk_clean queue.
        CheckerManager.get(cleanTaskName).cancelAll();
        CheckerManager.get(cleanTaskName).execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // Only the requested categories are touched. Within each one, only
                        // selected items are cleaned, but the whole list is cleared, so unselected
                        // items also disappear until the next scan.
                        if (containsType(JunkType.APPCACHE, types)) {
                            for (int i = 0; i < appCacheJunk.size(); i++) {
                                JunkItem appCache = appCacheJunk.get(i);
                                if (appCache.isSelected()) {
                                    appCache.clean();
                                }
                            }
                            appCacheJunk.clear();
                        }

                        if (containsType(JunkType.ADCACHE, types)) {
                            for (int i = 0; i < adCacheJunk.size(); i++) {
                                JunkItem appCache = adCacheJunk.get(i);
                                if (appCache.isSelected()) {
                                    appCache.clean();
                                }
                            }
                            adCacheJunk.clear();
                        }

                        // Unlike the other categories, this one is also skipped when its list is
                        // null.
                        if (containsType(JunkType.OBSOLUTEAPK, types) && obsoleteApkJunk != null) {
                            for (int i = 0; i < obsoleteApkJunk.size(); i++) {
                                JunkItem appCache = obsoleteApkJunk.get(i);
                                if (appCache.isSelected()) {
                                    appCache.clean();
                                }
                            }
                            obsoleteApkJunk.clear();
                        }

                        if (containsType(JunkType.RESIDUALJUNK, types)) {
                            for (int i = 0; i < residualJunk.size(); i++) {
                                JunkItem appCache = residualJunk.get(i);
                                if (appCache.isSelected()) {
                                    appCache.clean();
                                }
                            }
                            residualJunk.clear();
                        }

                        if (containsType(JunkType.MEMORYJUNK, types)) {
                            for (int i = 0; i < memoryJunk.size(); i++) {
                                JunkItem memoryCache = memoryJunk.get(i);
                                if (memoryCache.isSelected()) {
                                    memoryCache.clean();
                                }
                            }
                            memoryJunk.clear();
                        }

                        // The scanner is reset after cleaning, so the next scan starts from its
                        // initial state.
                        if (scanner != null) {
                            scanner.reset();
                        }
                    }
                }
        );
    }

    public boolean scanIfNeeded(CleanScanCallBack scanCallBack) {
        boolean isScan = false;
        // Starts a scan only when none is running and isExpired reports the stored scan time as
        // expired for a 300000 ms window. Returns whether a scan was started.
        if (!scanning && AppUtils.isExpired(300000L, loadScanTimestamp())) {
            isScan = true;
            startScan(App.getAppContext(), scanCallBack);
        }
        return isScan;
    }

    public void startBackgroundScan() {
        // No callback is passed, so only the lists, headers and totals are updated, with no UI
        // notification.
        startScan(App.getAppContext(), null);
        // Recorded after the scan is launched; shouldRescan compares against this time.
        recordScanTime();
    }

    public boolean isScanning() {
        return scanning;
    }

    public List<JunkHeadInfo> getJunkHeads() {
        return junkHeads;
    }

    /**
     * Sums the header totals instead of the lists, so it reflects what the listener last reported
     * per category.
     */
    public long computeTotalSize() {
        totalSize = 0;
        for (JunkHeadInfo childSize : getJunkHeads()) {
            totalSize += childSize.getTotal();
        }
        return totalSize;
    }

    /**
     * Returns 0 for an empty list.
     */
    private long sumSize(List<JunkItem> items) {
        long sum = 0;
        for (JunkItem item : items) {
            sum += item.getSize();
        }
        return sum;
    }

    public void stopScan() {
        // Cleared before stopping, so isScanning reads false even if stop() or the cancel below
        // throws.
        scanning = false;
        try {
            if (scanner != null) {
                scanner.stop();
            }

            // Failures while stopping or cancelling are ignored.
            CheckerManager.get(scanTaskName).cancelAll();
        } catch (Exception e) {
        }
    }

    public void cleanAll() {
        // The cached total is zeroed at once, so getTotalJunkSize returns 0 until a later scan
        // finishes.
        totalSize = 0;
        //清除时一定要停止扫描
        stopScan();
        //清理后重新计算清理时机
        recordScanTime();
        // Cancels any earlier clean task, so only this one runs.
        CheckerManager.get(cleanTaskName).cancelAll();

        //在后台异步进行清理过程
        CheckerManager.get(cleanTaskName).execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // Same clean-then-clear steps as cleanJunk, but over all five categories,
                        // with no type filter.
                        for (int i = 0; i < appCacheJunk.size(); i++) {
                            JunkItem appCache = appCacheJunk.get(i);
                            if (appCache.isSelected()) {
                                appCache.clean();
                            }
                        }
                        appCacheJunk.clear();

                        for (int i = 0; i < adCacheJunk.size(); i++) {
                            JunkItem appCache = adCacheJunk.get(i);
                            if (appCache.isSelected()) {
                                appCache.clean();
                            }
                        }
                        adCacheJunk.clear();

                        for (int i = 0; i < obsoleteApkJunk.size(); i++) {
                            JunkItem appCache = obsoleteApkJunk.get(i);
                            if (appCache.isSelected()) {
                                appCache.clean();
                            }
                        }
                        obsoleteApkJunk.clear();

                        for (int i = 0; i < residualJunk.size(); i++) {
                            JunkItem appCache = residualJunk.get(i);
                            if (appCache.isSelected()) {
                                appCache.clean();
                            }
                        }
                        residualJunk.clear();

                        for (int i = 0; i < memoryJunk.size(); i++) {
                            JunkItem memory = memoryJunk.get(i);
                            if (memory.isSelected()) {
                                memory.clean();
                            }
                        }
                        memoryJunk.clear();
                        // Resetting the scanner last readies it for the next startScan after the
                        // lists have been emptied.
                        if (scanner != null) {
                            scanner.reset();
                        }
                    }
                }
        );
    }

    /**
     * 是否需要清理，看最后一次清理时间是否超过了规定的阀值
     */
    public boolean isCleanDue() {
        // True while scanning, or when the CLEAN_LAST_TIME stamp is more than five minutes old; an
        // absent stamp reads as 0, so it counts as due.
        return scanning || System.currentTimeMillis() - AppSettings.getInstance().getLong("CLEAN_LAST_TIME", 0L) > 300000L;
    }

    /**
     * 闲时扫描
     */
    public boolean isScanDueIdle() {
        // Same five minute test as isCleanDue, but false while a scan is running, so an idle scan
        // is never started on top of an active one.
        return !scanning && (System.currentTimeMillis() - AppSettings.getInstance().getLong("CLEAN_LAST_TIME", 0L) > 300000L);
    }

    /**
     * Returns 0 when no scan was ever started.
     */
    public long loadScanTimestamp() {
        return PrefsUtil.getLong(App.getAppContext(), scanTimeKey, 0L);
    }

    /**
     * Called by startScan on every scan, before the scan runs.
     */
    public void saveScanTimestamp() {
        PrefsUtil.putLong(App.getAppContext(), scanTimeKey, System.currentTimeMillis());
    }

}
