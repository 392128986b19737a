/*
 * Tracks the state of a one-tap security check and turns it into a security level, warning counts
 * and colors for the UI, along with weekly and all-time tallies stored as JSON. startScan,
 * startQuickScan and deepScan first clear the previous result maps and lists. The full and quick
 * checks then run the AppScanManager app scan and the JunkCleanManager junk scan side by side. The
 * simulated progress callback relays milestones to the IProcessStateChange listener, and either
 * that callback at 90 or the junk callback, whichever first sees SCANVIRUSEND, moves scanState to
 * END. User actions remove items, bump counters in scanStatistic and call refreshSecurityLevel,
 * which tells the listener when the level changes, while accumulateStatistics or saveStatistics
 * folds scanStatistic into the stored tallies. init must run before getInstance returns anything
 * but null.
 */
package com.ixvidex.security.mgr;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.ixvidex.security.Iface.CleanScanCallBack;
import com.ixvidex.security.Iface.JunkCallBack;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.JunkHeadInfo;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.svc.BatteryOptimizeService;
import com.dr.avl.DALConstants;
import com.dr.avl.Iface.IProcessStateChange;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;
import com.google.gson.Gson;
import com.lorbevik.applock.mgr.PreferenceManager;

import dr.security.drlibrary.config.jsonbean.AppConfigBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.jason.com.cleanlib.data.JunkType;

import org.dragonboy.alog.ALog;
import org.zennolix.ShareImageHelper;
import org.zennolix.JunkCleanManager;
import org.zennolix.AppSettings;
import org.zennolix.HistoryHelper;
import org.zennolix.AppUtils;
import org.zennolix.Analytics;
import org.zennolix.NetworkStatus;
import org.zennolix.FileUtil;
import org.zennolix.PrefsUtil;
import org.zennolix.SpanUtil;
import org.zennolix.AppScanManager;
import org.zennolix.ScanMarker;
import org.zennolix.ScanListener;
import org.zennolix.ProgressListener;
import org.zennolix.ProgressSimulator;
import org.zennolix.AppSignatureRecord;
import org.zennolix.LabelPair;
import org.zennolix.FloatingWarningView;
import org.zennolix.TimeUtil;
import org.zennolix.LockerSdk;
import org.zennolix.ScreenUtils;
import org.zennolix.PushEvents;
import org.zennolix.AppConfigManager;
import org.zennolix.PushManager;
import org.zennolix.CpuTempReader;

/**
 * 安全中心，查找
 */

public class ScanManager {

    /**
     * Built once by init; getInstance returns null until then.
     */
    private static ScanManager instance;
    /**
     * PrefsUtil key for the JSON of globalStatistic, read in initialize and written by
     * saveStatistics and accumulateStatistics.
     */
    final String globalResultKey = "GLOBR_RESULT_KEY";
    /**
     * PrefsUtil key for the JSON of weekStatistic, read and written at the same points as the
     * global key.
     */
    final String weekResultKey = "WEEK_RESULT_KEY";
    /**
     * 保存扫描出的病毒应用
     */
    private Map<String, AppInfo> virusMap = new HashMap<String, AppInfo>();
    /**
     * 保存扫描出的风险应用
     */
    private Map<String, AppInfo> riskMap = new HashMap<String, AppInfo>();
    /**
     * 浏览器记录
     */
    private List<AppSignatureRecord> browserHistoryList = new ArrayList<AppSignatureRecord>();
    /**
     * 搜索记录
     */
    private List<LabelPair> searchHistoryList = new ArrayList<LabelPair>();
    /**
     * 缓存大小
     */
    private long junkSize = 0;
    /**
     * 病毒大小
     */
    private long virusSize = 0;

    /**
     * Application context taken in the constructor, so the singleton does not keep an Activity
     * alive.
     */
    Context context;

    /**
     * One Gson instance serves every read and write of the StatisticResult JSON.
     */
    Gson gson = new Gson();

    /**
     * Reassigned on the main thread each time showFloatingWarning runs; the overlay's dismiss
     * listener removes the view through it.
     */
    private WindowManager windowManager;

    /**
     * 最近一次扫描保存的数据
     */
    private AppEntity.StatisticResult scanStatistic;
    /**
     * 全局的处理结果合计
     */
    private AppEntity.StatisticResult globalStatistic;
    /**
     * 周的处理结果合计
     */
    private AppEntity.StatisticResult weekStatistic;

    /**
     * 进度条的进度条
     */
    ProgressSimulator progressBar = new ProgressSimulator(new ProgressListener() {
        // Forwards every simulated progress value to stateListener and fires stage events at fixed
        // values: at 15 the early stage, at 85 the current risk count, at 90 the hand-off to the
        // last stretch, and at 100 or above the finish with the junk size. Each milestone
        // refreshes the security level first, so the listener sees an up-to-date level.
        @Override
        public void onProgress(float dx) {
            if (dx == 15f) {
                refreshSecurityLevel();
                stateListener.onEarlyStage();
            } else if (dx == 85f) {
                stateListener.onRiskCount(getRiskCount());
                refreshSecurityLevel();
            } else if ((int) dx == 90) {
                if (scanState == AppEntity.ScanState.SCANVIRUSEND) {
                    progressBar.reset(90, 1000, 100);
                    scanState = AppEntity.ScanState.END;
                }
                refreshSecurityLevel();
            } else if (dx >= 100) {
                refreshSecurityLevel();
                stateListener.onProgressFinished(getJunkSize());
            }
            if (stateListener != null) {
                stateListener.onProgress(dx);
            }
        }
    });

    /**
     * 缓存扫描和病毒扫描的监听
     */
    IProcessStateChange stateListener;

    /**
     * 当前扫描的状态
     */
    AppEntity.ScanState scanState = AppEntity.ScanState.START;

    /**
     * Only init calls this constructor; running initialize here means that creating the instance
     * also sets up AppScanManager and loads the saved tallies.
     */
    private ScanManager(Context context) {
        this.context = context.getApplicationContext();
        initialize();
    }

    /**
     * 标记处理方式
     */
    public void markProcessType(AppEntity.ProcessType pType) {
        // All four process flags are cleared first, so at most one is 1 after the call;
        // saveStatistics later adds only the flag that matches its own ProcessType.
        scanStatistic.cleanNum = 0;
        scanStatistic.batteryNum = 0;
        scanStatistic.boosterNum = 0;
        scanStatistic.coolerNum = 0;

        switch (pType) {
            case CLEAN:
                scanStatistic.cleanNum = 1;
                break;
            case BATTERY:
                scanStatistic.batteryNum = 1;
                break;
            case PHONE_BOOST:
                scanStatistic.boosterNum = 1;
                break;
            case CPU_COOLER:
                scanStatistic.coolerNum = 1;
                break;
        }
    }

    /**
     * Records the user's answer to a special card in scanStatistic. For the usage-permission
     * guide, accepting clears the saved ignore flag and time, while declining stores the current
     * time so updateUsageSetting can show the card again only after the configured interval.
     * LOCK_STATE and PAY_STATE have no case here and change nothing.
     */
    public void markSpecialScan(SpecailScanType type, boolean r) {
        switch (type) {
            case USAGE_PERMISSION_GUID:
                if (r) {
                    //标记为已经处理
                    scanStatistic.usageNum = 1;
                    saveIgnoreState(false);
                    saveIgnoreTime(0L);
                } else {
                    scanStatistic.ignoreUsageNum = 1;
                    saveIgnoreState(true);
                    saveIgnoreTime(System.currentTimeMillis());
                }
                // Either answer hides the usage card until the next updateUsageSetting call sets
                // it again.
                usageAlert = false;
                break;
            case LOCKER_USAGE_STATE:
                if (r) {
                    scanStatistic.lockUsageNum = 1;
                } else {
                    scanStatistic.ignoreLockUsageNum = 1;
                }
                break;
        }
    }

    /**
     * Time of the last one-tap check, or 0 when none has been recorded.
     */
    public long getScanTime() {
        return PrefsUtil.getLong(context, "APP_SCAN_TIME", 0);
    }

    /**
     * 获得一键检测的时间，没有记录时记录当前时间
     */
    public long getOrRecordScanTime() {
        // On the first call (nothing stored, or a stored value of 0 or less) this stores the
        // current time and returns a time read a moment earlier, so the returned and stored values
        // can differ by a few milliseconds.
        long time = getScanTime();
        if (time <= 0) {
            time = System.currentTimeMillis();
            recordScanTime();
        }
        return time;
    }

    /**
     * 记录清理缓存的时间
     */
    public void recordJunkScanTime() {
        // scanJunk reads this time to decide whether to reuse the cached junk size; in this class
        // cleanJunk is the caller.
        PrefsUtil.putLong(context, "APP_SCAN_JUNK_TIME", System.currentTimeMillis());
    }

    /**
     * 记录扫描病毒的时间
     */
    public void recordVirusScanTime() {
        PrefsUtil.putLong(context, "APP_SCAN_VIRUS_TIME", System.currentTimeMillis());
    }

    /**
     * 记录一键检测的时间
     */
    public void recordScanTime() {
        // Read back by getScanTime; startScan and startQuickScan both call this at their start.
        PrefsUtil.putLong(context, "APP_SCAN_TIME", System.currentTimeMillis());
    }

    /**
     * 获得缓存扫描时间
     */
    public long getJunkScanTime() {
        return PrefsUtil.getLong(context, "APP_SCAN_JUNK_TIME", 0);
    }

    /**
     * Paired with saveIgnoreState; updateUsageSetting reads both values to decide when an ignored
     * usage card may come back.
     */
    private void saveIgnoreTime(long time) {
        AppSettings.getInstance().putLong("PERMISSION_IGNORE_TIME", time);
    }

    private void saveIgnoreState(boolean state) {
        AppSettings.getInstance().putBoolean("PERMISSION_IGNORE_STATE", state);
    }

    /**
     * Removes one handled app from the results and tallies the action. resolveRiskNum is first
     * raised to the current risk-map size, so it keeps the largest risk count seen before any
     * removal. Any status other than levelLow drops the app, by its MD5 key, from virusMap or else
     * riskMap, and reports its package to PushManager. When AppScanManager classifies the app as a
     * virus, levelHigh counts as an uninstall and levelMid as an ignore, split by scan mode.
     */
    private void onAppHandled(AppInfo appInfo) {
        if (scanStatistic.resolveRiskNum < riskMap.size()) {
            scanStatistic.resolveRiskNum = riskMap.size();
        }
        if (appInfo.getStatus() != DALConstants.Level.levelLow) {
            if (virusMap.containsKey(appInfo.getAppMd5())) {
                virusMap.remove(appInfo.getAppMd5());
                PushManager.getInstance(context).onCheck(appInfo.getPackageName());
            } else if (riskMap.containsKey(appInfo.getAppMd5())) {
                PushManager.getInstance(context).onCheck(appInfo.getPackageName());
                riskMap.remove(appInfo.getAppMd5());
            }
        }
        if (AppScanManager.getInstance().isVirus(appInfo)) {
            if (appInfo.getStatus() == DALConstants.Level.levelHigh) {
                if (appInfo.getType() == DALConstants.ScanMode.modeOne) {
                    scanStatistic.uninstallRiskNum++;
                } else if (appInfo.getType() == DALConstants.ScanMode.modeTwo) {
                    scanStatistic.uninstallVirusNum++;
                }
            } else if (appInfo.getStatus() == DALConstants.Level.levelMid) {
                if (appInfo.getType() == DALConstants.ScanMode.modeOne) {
                    scanStatistic.ignoreRiskNum++;
                } else if (appInfo.getType() == DALConstants.ScanMode.modeTwo) {
                    scanStatistic.ignoreVirusNum++;
                }
            }
        }
        if (virusMap.size() == 0 || riskMap.size() == 0) {
            refreshSecurityLevel();
        }

    }

    /**
     * Creates the singleton on the first call only; later calls ignore the context they pass.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new ScanManager(context);
        }
    }

    /**
     * Returns null until init has been called.
     */
    public static ScanManager getInstance() {
        return instance;
    }

    /**
     * Sets up the scanner, restores the two saved tallies and seeds securityLevel. An empty stored
     * string, or JSON that Gson parses to null, yields a fresh StatisticResult, so both tallies
     * are set after a normal return. scanStatistic always starts empty.
     */
    private void initialize() {
        AppScanManager.init(context, new ScanMarker() {
        });
        // AppScanManager must be initialised before the config whitelist can be applied.
        AppScanManager.getInstance().ignorePackages(AppConfigManager.getConfig(context).getAvlWhiteList());

        //缓存数组
        String json = PrefsUtil.getString(context, globalResultKey);
        scanStatistic = new AppEntity.StatisticResult();
        if (!TextUtils.isEmpty(json)) {
            globalStatistic = gson.fromJson(json, AppEntity.StatisticResult.class);
            if (globalStatistic == null) {
                globalStatistic = new AppEntity.StatisticResult();
            }
        } else {
            globalStatistic = new AppEntity.StatisticResult();
        }
        //如果数据小与本周的时间，清空原来的本周处理结果，重新计算
        String weekStatisticJson = PrefsUtil.getString(context, weekResultKey);
        if (!TextUtils.isEmpty(weekStatisticJson)) {
            weekStatistic = gson.fromJson(weekStatisticJson, AppEntity.StatisticResult.class);
            if (weekStatistic == null) {
                weekStatistic = new AppEntity.StatisticResult();
            } else {
                // A saved week tally whose updateTime is older than TimeUtil.now() is dropped for
                // an empty one. For example, updateTime 1000 against a now of 2000 starts over,
                // while an equal or later value is kept.
                long timestamp = TimeUtil.now();
                ALog.d("timestape:", 2, weekStatistic.updateTime + "  " + timestamp);
                if (weekStatistic.updateTime < timestamp) {
                    weekStatistic = new AppEntity.StatisticResult();
                }
            }
        } else {
            weekStatistic = new AppEntity.StatisticResult();
        }
        // Seeds the level from saved settings, because refreshSecurityLevel has no scan results to
        // work from yet.
        securityLevel = computeSecurityLevel();
    }

    /**
     * 是否开启颜色提示
     */
    private boolean colorEnabled = false;

    /**
     * While false, getTextColorRes and getBackgroundColorRes return the default blue resources
     * whatever the level.
     */
    public void setColorEnabled(boolean colorEnabled) {
        this.colorEnabled = colorEnabled;
    }

    /**
     * Set by updateDangerCard and cleared by ignoreFondRiskWarning; while true the level is DANGER
     * and getTotalWarningCount counts one more warning.
     */
    private boolean dangerCardShown = false;

    public void setDangerCardShown(boolean dangerCardShown) {
        this.dangerCardShown = dangerCardShown;
    }

    public boolean isDangerCardShown() {
        return dangerCardShown;
    }

    /**
     * 是否使用了使用情况设置
     */
    private boolean usageDisabled = true;
    /**
     * 是否存在未处理的使用设置项
     */
    private boolean usageAlert = false;

    public boolean hasVirusItems() {
        return getVirusMap().size() > 0;
    }

    public boolean hasBrowserHistory() {
        return getBrowserHistoryList().size() > 0;
    }

    public boolean hasSearchHistory() {
        return getSearchHistoryList().size() > 0;
    }

    public boolean hasRisks() {
        return getRiskMap().size() > 0;
    }

    /**
     * Last clipboard text read by getClipboardText. An empty string means there is nothing to
     * report; a non-empty value counts as one item in getRiskCount.
     */
    private String clipboardText = "";

    public boolean hasClipboardText() {
        return !TextUtils.isEmpty(clipboardText);
    }

    public int getClipboardCount() {
        return (hasClipboardText() ? 1 : 0);
    }

    public boolean hasJunk() {
        return getJunkSize() > 0;
    }


    /**
     * Each of these five flags reads an AppSettings notification getter whose name differs from
     * the method's own; the save methods near the end of the class write the same five settings.
     */
    public boolean isAutoScanEnabled() {
        return AppSettings.getInstance().isNotificationSuspicious();
    }

    public boolean isAutoCleanEnabled() {
        return AppSettings.getInstance().isNotificationRecords();
    }

    public boolean isDeepScanEnabled() {
        return AppSettings.getInstance().isNotificationClean();
    }

    public boolean isLockNotifyEnabled() {
        return AppSettings.getInstance().isNotificationMemory();
    }

    public boolean isPhoneBoostEnabled() {
        return AppSettings.getInstance().isNotificationBattery();
    }

    public boolean isUsageAlert() {
        return usageAlert;
    }

    /**
     * 结果页上两张应用锁卡片的最短间隔
     */
    private static final long APP_LOCK_CARD_INTERVAL = 24 * 3600 * 1000L;

    /**
     * Card that suggests the app lock: only while the lock is off, at most once a day.
     */
    public boolean needShowAppLockGuide() {
        // Passes the one-day interval and the stored time the first lock card was last shown to
        // AppUtils.isExpired, and only while the lock is off.
        return !PreferenceManager.getInstance().isLockOpen()
                && AppUtils.isExpired(APP_LOCK_CARD_INTERVAL, AppSettings.getInstance().getResultApplockOneLastTime());
    }

    /**
     * Card that asks usage access for the lock: the lock is on but can't see the foreground app
     * yet. At most once a day.
     */
    public boolean needShowAppLockUsage() {
        // Needs all of the following: the lock is on, ScreenUtils says a usage guide applies on
        // this device, usage access is not granted, and the one-day spacing has passed measured
        // from this card's own timestamp.
        return PreferenceManager.getInstance().isLockOpen()
                && ScreenUtils.needsUsageGuide(context) && !ScreenUtils.hasUsageAccess(context)
                && AppUtils.isExpired(APP_LOCK_CARD_INTERVAL, AppSettings.getInstance().getResultApplockTwoLastTime());
    }

    /**
     * Counts one warning while real-time protection is off; ignoreProtectionSetting switches
     * protection back on.
     */
    public int getPermissionMissingCount() {
        return (AppSettings.getInstance().isRealTimeProtection() ? 0 : 1);
    }

    public int getUsageAlertCount() {
        return (usageAlert ? 1 : 0);
    }

    public int getDangerCardCount() {
        return (dangerCardShown ? 1 : 0);
    }

    /**
     * Checked first in refreshSecurityLevel, ahead of every other source of DANGER.
     */
    private boolean dangerPending = false;

    public int getDangerPendingCount() {
        return (dangerPending ? 1 : 0);
    }

    private boolean warningPending = false;

    public int getWarningPendingCount() {
        return (warningPending ? 1 : 0);
    }

    /**
     * Sum of five sources that are each 0 or 1, so the result runs from 0 to 5; countPendingItems
     * adds it to the virus count when the level is DANGER.
     */
    public int getTotalWarningCount() {
        return getPermissionMissingCount() + getDangerCardCount() + getDangerPendingCount() + getWarningPendingCount() + getUsageAlertCount();
    }

    /**
     * Reads the flag that markSpecialScan writes through saveIgnoreState; it is false when never
     * set.
     */
    public boolean isPermissionIgnored() {
        return AppSettings.getInstance().getBoolean("PERMISSION_IGNORE_STATE", false);
    }

    public long getPermissionIgnoreTime() {
        return AppSettings.getInstance().getLong("PERMISSION_IGNORE_TIME", 0L);
    }

    public boolean isWarningPending() {
        return warningPending;
    }

    public boolean isDangerPending() {
        return dangerPending;
    }

    /**
     * Marks the danger card as handled both in settings and for this check, hides it, and
     * recomputes the level, which can leave DANGER if no other danger source remains.
     * updateDangerCard reads the saved flag, so the card stays hidden on later checks.
     */
    public void ignoreFondRiskWarning() {
        AppSettings.getInstance().setAppDangerCard(true);
        scanStatistic.fondRiskWarning = 1; // 发现风险应用告警
        setDangerCardShown(false);
        // 刷新安全等级
        refreshSecurityLevel();
    }

    /**
     * The card shows only when the remote config has a DangerCard that asks to be shown and the
     * user has not dismissed it yet; a missing config entry hides the card.
     */
    public void updateDangerCard() {
        final AppConfigBean.DangerCard DangerCard = AppConfigManager.getConfig(context).getDangerCard();
        if (DangerCard != null && DangerCard.isNeedShow()) {
            dangerCardShown = !AppSettings.getInstance().isAppDangerCard();
        } else {
            dangerCardShown = false;
        }
    }

    /** 清除剪贴板 */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void clearClipboard() {
        // Clears the ignore flag and marks the clipboard as handled, so accumulateStatistics
        // counts one clipboard problem for this check.
        scanStatistic.ignoreClipBoard = false;
        scanStatistic.clipboard = 1;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardText = "";
        // The cached copy is cleared before the system clipboard is overwritten with an empty
        // string, so getRiskCount no longer counts it when the level is refreshed.
        clipboard.setText("");
        refreshSecurityLevel();
    }

    /** 忽略剪贴板 */
    public void ignoreClipboard() {
        // Same bookkeeping as clearClipboard, but the system clipboard keeps its content; only the
        // cached copy is dropped.
        scanStatistic.ignoreClipBoard = true;
        scanStatistic.clipboard = 1;
        clipboardText = "";
        refreshSecurityLevel();
    }

    /**
     * 获取剪贴板内容
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public String getClipboardText() {
        // A null manager or an empty clip both leave clipboardText empty, which hasClipboardText
        // and getRiskCount treat as no clipboard item.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && !TextUtils.isEmpty(clipboard.getText())) {
            clipboardText = clipboard.getText().toString();
        } else {
            clipboardText = "";
        }
        return clipboardText;
    }

    /**
     * 获取病毒查询结果
     */
    public Map<String, AppInfo> getVirusAppMap() {
        // Reads AppScanManager's results directly rather than virusMap, which this class edits as
        // apps are handled.
        return AppScanManager.getInstance().getScanResults();
    }

    /**
     * 深度扫描
     *
     * @throws IOException
     * @throws InterruptedException
     */
    public void deepScan(final ScanListener callback) throws IOException, InterruptedException {
        // Scans the whole of storage through AppScanManager's recorder. Results and the per-check
        // tally are wiped first and deepScanNum is set, so this check's tally counts as a deep
        // scan. Progress, total size and per-file events go straight to the caller; only the
        // finish callback also rebuilds the maps and refreshes the level before forwarding.
        Analytics.getInstance().logEvent("app_scan_action", "app_scan_sdcard");
        clearResults();
        resetStatistics();
        scanStatistic.deepScanNum = 1;
        AppScanManager.getInstance().getRecorder().startScan(new ScanListener() {
            @Override
            public void onProgressUpdate(final float linear, final long remainMills) {
                callback.onProgressUpdate(linear, remainMills);
            }

            @Override
            public void onTotalSize(long totalSize) {
                callback.onTotalSize(totalSize);
            }

            @Override
            public void onFileScanned(String path, String virusName, String type) {
                callback.onFileScanned(path, virusName, type);
            }

            @Override
            public void onScanFinished(List<AppInfo> virusItemList, List<AppInfo> riskItemList, long scanned, boolean completed) {
                // Cleared again so that the maps hold only this scan's items; a later item with
                // the same MD5 replaces an earlier one.
                clearResults();
                for (AppInfo item : virusItemList) {
                    virusMap.put(item.getAppMd5(), item);
                }
                for (AppInfo item : riskItemList) {
                    riskMap.put(item.getAppMd5(), item);
                }
                // completed is stored before the level refresh and the forward, so the caller can
                // query isVirusScanFinished inside its callback; virusSize is set only after the
                // caller returns.
                virusScanFinished = completed;

                refreshSecurityLevel();
                callback.onScanFinished(virusItemList, riskItemList, scanned, virusScanFinished);
                virusSize = scanned;
            }
        });

    }

    public long getVirusSize() {
        return virusSize;
    }

    public long getJunkSize() {
        return junkSize;
    }

    public boolean isVirusScanFinished() {
        return virusScanFinished;
    }

    /**
     * 获得某个包名的病毒信息
     */
    public VirusEntity.VirusInfo findVirusInfo(String packageName) {
        // A null or empty package name returns null without asking AppScanManager.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return AppScanManager.getInstance().getVirusInfo(packageName);
    }

    /**
     * 取消扫描sdcard
     */
    public void cancelSdcardScan() {
        AppScanManager.getInstance().getRecorder().cancelScan();
    }

    /**
     * False until an app scan or deep scan reports completed; clearResults sets it back to false.
     */
    private boolean virusScanFinished = false;

    /**
     * 清空数据
     */
    public void clearResults() {
        // Drops every result of the previous check and puts scanState back to START. It leaves
        // scanStatistic and the security level alone, so the callers that start a scan also call
        // resetStatistics.
        virusMap.clear();
        riskMap.clear();
        browserHistoryList.clear();
        searchHistoryList.clear();
        virusScanFinished = false;
        virusSize = 0;
        junkSize = 0;
        clipboardText = "";
        scanState = AppEntity.ScanState.START;
    }

    /**
     * Returns the live list. loadBrowserHistory can replace it with a new list object, and holders
     * of an older reference then miss the later load.
     */
    public List<AppSignatureRecord> getBrowserHistoryList() {
        return browserHistoryList;
    }

    public List<LabelPair> getSearchHistoryList() {
        return searchHistoryList;
    }

    /**
     * Runs the full one-tap check. clearResults resets scanState before the listener is stored and
     * the simulator restarted. Statistics are reset before scanNum is set, and the danger-card and
     * usage flags are refreshed before the scans, so the first level refresh sees them. History
     * and clipboard are read only where settings allow, and the clipboard text, or an empty
     * string, goes to the listener before the app and junk scans begin.
     */
    public void startScan(IProcessStateChange listener) {
        clearResults();
        stateListener = listener;
        progressBar.reset(0, 500, 5);
        stateListener.onStage(IProcessStateChange.StageType.STAET);
        Analytics.getInstance().logEvent("app_scan_action", "app_scan_security");
        recordScanTime();
        resetStatistics();
        scanStatistic.scanNum = 1;
        updateDangerCard();
        updateUsageSetting(context);

        if (AppSettings.getInstance().isBrowsingNeedScan()) {
            loadBrowserHistory();
        }
        if (AppSettings.getInstance().isSearchNeedScan()) {
            loadSearchHistory();
        }
        String clipboard = "";
        if (AppSettings.getInstance().isClipboardNeedScan()) {
            clipboard = getClipboardText();
        }
        stateListener.onClipboard(clipboard);
        startVirusScan(listener, true);
        // The two scans can finish in either order. If the app scan has already set SCANVIRUSEND
        // and onProgress has not reached 90 yet, this callback restarts the simulator at 90 and
        // sets END. Once scanState is END, this callback only stores the size; if junk finishes
        // first, it only marks SCANJUNKEND.
        scanJunk(new JunkCallBack() {
            @Override
            public void onFindJunk(long junk) {
                junkSize = junk;
                if (scanState == AppEntity.ScanState.START) {
                    scanState = AppEntity.ScanState.SCANJUNKEND;
                } else if (scanState == AppEntity.ScanState.SCANVIRUSEND) {
                    progressBar.reset(90, 1000, 100);
                    scanState = AppEntity.ScanState.END;
                }
            }

        });
    }

    /**
     * Same sequence as startScan with two differences: the clipboard is still read into
     * clipboardText, so it counts in getRiskCount, but the listener always receives an empty
     * string; and startVirusScan receives false as its last argument.
     */
    public void startQuickScan(IProcessStateChange listener) {
        clearResults();
        stateListener = listener;
        progressBar.reset(0, 500, 5);
        stateListener.onStage(IProcessStateChange.StageType.STAET);
        Analytics.getInstance().logEvent("app_scan_action", "app_scan_security");
        recordScanTime();
        resetStatistics();
        scanStatistic.scanNum = 1;
        updateDangerCard();
        updateUsageSetting(context);
        if (AppSettings.getInstance().isBrowsingNeedScan()) {
            loadBrowserHistory();
        }
        if (AppSettings.getInstance().isSearchNeedScan()) {
            loadSearchHistory();
        }
        if (AppSettings.getInstance().isClipboardNeedScan()) {
            getClipboardText();
        }
        stateListener.onClipboard("");
        startVirusScan(listener, false);
        scanJunk(new JunkCallBack() {
            @Override
            public void onFindJunk(long junk) {
                junkSize = junk;
                if (scanState == AppEntity.ScanState.START) {
                    scanState = AppEntity.ScanState.SCANJUNKEND;
                } else if (scanState == AppEntity.ScanState.SCANVIRUSEND) {
                    progressBar.reset(90, 1000, 100);
                    scanState = AppEntity.ScanState.END;
                }
            }
        });
    }

    /**
     * 停止扫描
     */
    public void stopScanning(boolean isCancel) {
        // Only the app scan is stopped here. The simulator is stopped only on cancel, then reset
        // in both cases with the arguments 0, 200, 0.
        AppScanManager.getInstance().stopScan();
        if (isCancel) {
            progressBar.stop();
        }
        progressBar.reset(0, 200, 0);
    }

    protected void startVirusScan(final IProcessStateChange listener, boolean enabled) {
        // Any running app scan is stopped first so only one runs; enabled is passed unchanged as
        // the last argument of startFastScan.
        AppScanManager.getInstance().stopScan();
        AppScanManager.getInstance().startFastScan(false, new ScanListener() {
            @Override
            public void onProgressUpdate(float linear, long remainMills) {

            }

            @Override
            public void onTotalSize(long totalSize) {
                progressBar.reset(5, 6000, 75);
                listener.onStage(IProcessStateChange.StageType.START_VIRUSES);
                virusMap.clear();
            }

            @Override
            public void onFileScanned(String fileMd5, String packageName, String apkPath) {

            }

            @Override
            public void onScanFinished(List<AppInfo> virusItemList, List<AppInfo> riskItemList, long scanned, boolean completed) {
                // Rebuilds both maps from this result, keyed by app MD5, refreshes the level, then
                // hands the maps to the listener. scanState becomes SCANVIRUSEND last, after the
                // simulator restart, so that onProgress at 90 or the junk callback can finish the
                // check.
                riskMap.clear();
                virusMap.clear();
                virusSize = scanned;
                for (AppInfo item : virusItemList) {
                    virusMap.put(item.getAppMd5(), item);
                }
                for (AppInfo item : riskItemList) {
                    riskMap.put(item.getAppMd5(), item);
                }
                refreshSecurityLevel();

                virusScanFinished = completed;
                listener.onVirusScanResult(virusMap, riskMap, scanned);
                progressBar.reset(75, 1000, 90);
                scanState = AppEntity.ScanState.SCANVIRUSEND;
            }
        }, enabled);
    }

    public void scanJunk(final JunkCallBack callback) {
        // Reuses the cached junkSize when the last junk clean is recent. The configured interval
        // is read as seconds, with a floor of 120, and turned into milliseconds. For example, a
        // config of 60 becomes 120 s, which is 120000 ms; if the stored junk-scan time is 100000
        // ms old, the callback gets the cached size at once and no scan starts.
        long junkScanInterval = AppConfigManager.getConfig(context).getJunkScanInterval();
        if (junkScanInterval <= 120) {
            junkScanInterval = 120;
        }
        junkScanInterval *= 1000;
        long junkScanTime = getJunkScanTime();
        if (System.currentTimeMillis() < junkScanInterval + junkScanTime) {
            if (callback != null) {
                callback.onFindJunk(junkSize);
            }
        } else {
            final JunkCleanManager junkManager = JunkCleanManager.getInstance();
            junkManager.startScan(context, new CleanScanCallBack() {
                @Override
                public void onScanStart() {

                }

                @Override
                public void onRefresh() {

                }

                @Override
                public void onScanFileChange(String path) {

                }

                @Override
                public void onAllFinish() {
                    // Adds the total of each head except the last onto the current junkSize;
                    // startScan and startQuickScan set junkSize to zero through clearResults
                    // first.
                    for (int i = 0; i < junkManager.getJunkHeads().size() - 1; i++) {
                        junkSize += junkManager.getJunkHeads().get(i).getTotal();
                    }
                    if (callback != null) {
                        callback.onFindJunk(junkSize);
                    }
                }
            });
        }
    }

    /**
     * Posts to the main looper because views have to be added to the WindowManager from a thread
     * with a Looper. The full-screen overlay is removed again by its own dismiss listener, and a
     * push-dialog event tagged from STATE_CODE is reported once the view is added.
     */
    public void showFloatingWarning(final AppInfo appInfo, final int STATE_CODE) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    params.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                params.format = PixelFormat.TRANSLUCENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;

                final FloatingWarningView floatingView = new FloatingWarningView(context, appInfo, STATE_CODE);
                floatingView.setOnPopViewDimissListener(new FloatingWarningView.OnPopViewDismissListener() {
                    @Override
                    public void onDismiss() {
                        windowManager.removeView(floatingView);
                    }
                });
                windowManager.addView(floatingView, params);

                PushEvents.reportPushDialogAppear(SpanUtil.toTag(STATE_CODE), appInfo.getPackageName());
            }
        });
    }

    /**
     * Marks the app levelHigh so onAppHandled removes it and counts an uninstall; the only action
     * taken here is deleting the file at getFilePath when it exists.
     */
    public void uninstallApp(AppInfo appInfo) {
        appInfo.setStatus(DALConstants.Level.levelHigh);
        if (FileUtil.exists(appInfo.getFilePath())) {
            FileUtil.deleteFile(appInfo.getFilePath());
        }
        onAppHandled(appInfo);
    }

    /**
     * Setting levelMid makes onAppHandled remove the app and count it as ignored, without touching
     * any file.
     */
    public void ignoreApp(AppInfo appInfo) {
        appInfo.setStatus(DALConstants.Level.levelMid);
        onAppHandled(appInfo);
    }

    /**
     * Turns real-time protection on if it is off and records this once in scanStatistic; the level
     * refresh then loses that source of DANGER.
     */
    public void ignoreProtectionSetting() {
        if (!AppSettings.getInstance().isRealTimeProtection()) {
            AppSettings.getInstance().setRealTimeProtection(true);
        }
        scanStatistic.protectionNum = 1;
        refreshSecurityLevel();
    }

    public Map<String, AppInfo> getVirusMap() {
        return virusMap;
    }

    public Map<String, AppInfo> getRiskMap() {
        return riskMap;
    }

    /**
     * 忽略所有风险应用
     */
    public void ignoreAllRisks() {
        // Sets every risk app to levelMid and passes them to processAppList, which removes them
        // and reports them to AppScanManager.ignoreApps; riskMap is then cleared anyway.
        List<AppInfo> appInfos = new ArrayList<AppInfo>();
        for (AppInfo appInfo : riskMap.values()) {
            appInfo.setStatus(DALConstants.Level.levelMid);
            appInfos.add(appInfo);
        }
        processAppList(appInfos);
        riskMap.clear();
        refreshSecurityLevel();
    }

    /**
     * 处理一批应用，已处理的从结果中移除，并统计忽略的病毒和风险个数
     */
    public void processAppList(List<AppInfo> appInfos) {
        // Splits the list by status and mode. An app not at levelLow is removed from the map that
        // matches its mode (modeTwo from virusMap, any other mode from riskMap) and reported to
        // PushManager; levelLow apps stay in their map but still join the risk ignore list. The
        // counts returned by ignoreApps are added to the ignore tallies. For example, one modeTwo
        // app at levelMid and one modeOne app at levelLow give one virus and one risk entry, and
        // only the first leaves its map.
        List<AppInfo> virusApps = new ArrayList<AppInfo>();
        List<AppInfo> riskApps = new ArrayList<AppInfo>();
        // resolveRiskNum keeps the largest risk-map size seen before any removal.
        if (scanStatistic.resolveRiskNum < riskMap.size()) {
            scanStatistic.resolveRiskNum = riskMap.size();
        }
        for (AppInfo appInfo : appInfos) {
            if (appInfo.getStatus() != DALConstants.Level.levelLow) {
                if (appInfo.getType() == DALConstants.ScanMode.modeTwo) {
                    virusApps.add(appInfo);
                    virusMap.remove(appInfo.getAppMd5());
                    PushManager.getInstance(context).onCheck(appInfo.getPackageName());
                    continue;
                }
                riskApps.add(appInfo);
                riskMap.remove(appInfo.getAppMd5());
                PushManager.getInstance(context).onCheck(appInfo.getPackageName());
                continue;
            }
            riskApps.add(appInfo);
        }
        scanStatistic.ignoreRiskNum += AppScanManager.getInstance().ignoreApps(riskApps);
        scanStatistic.ignoreVirusNum += AppScanManager.getInstance().ignoreApps(virusApps);
        refreshSecurityLevel();
    }

    /**
     * 卸载所有风险应用
     */
    public void uninstallAllRisks() {
        // Copies the values first, because uninstallApp removes entries from riskMap through
        // onAppHandled, and changing the map while iterating it would throw
        // ConcurrentModificationException.
        List<AppInfo> appInfos = new ArrayList<AppInfo>();
        for (AppInfo appInfo : riskMap.values()) {
            appInfos.add(appInfo);
        }
        for (int i = 0; i < appInfos.size(); i++) {
            uninstallApp(appInfos.get(i));
        }
        riskMap.clear();
        refreshSecurityLevel();
    }

    /**
     * 修复所有风险应用
     */
    public void resolveRisks() {
        // Counts the risks as resolved and empties the map without acting on any app.
        if (scanStatistic.resolveRiskNum < riskMap.size()) {
            scanStatistic.resolveRiskNum = riskMap.size();
        }
        riskMap.clear();
        refreshSecurityLevel();
    }

    /**
     * 清空缓存记录
     */
    public void cleanJunk() {
        // Cleans the MEMORYJUNK type, copies the found size into scanStatistic for the tallies and
        // stamps the junk-scan time, so a scanJunk within the interval returns the cached
        // junkSize, which is now 0.
        JunkCleanManager.getInstance().cleanJunk(JunkType.MEMORYJUNK);
        scanStatistic.ignoreJunk = false;
        scanStatistic.junkSize = junkSize;
        recordJunkScanTime();
        junkSize = 0;
        refreshSecurityLevel();
    }

    /**
     * 忽略所有内存垃圾
     */
    public void skipJunk() {
        // Keeps the size in scanStatistic with ignoreJunk set, so accumulateStatistics counts a
        // problem but adds nothing to the junk totals; unlike cleanJunk, this does not stamp the
        // junk-scan time.
        scanStatistic.ignoreJunk = true;
        scanStatistic.junkSize = junkSize;
        junkSize = 0;
        refreshSecurityLevel();
    }

    /**
     * 清楚所有浏览器记录
     */
    public void cleanBrowserHistory() {
        // The count is taken before the list is cleared, so scanStatistic keeps the number of
        // records handled.
        HistoryHelper.clearBrowserHistory(context);
        scanStatistic.ignoreBrowserHistory = false;
        scanStatistic.browserHistoryNum = browserHistoryList.size();
        browserHistoryList.clear();
        refreshSecurityLevel();
    }

    /**
     * 忽略所有浏览器记录
     */
    public void ignoreBrowserHistory() {
        // Same bookkeeping as cleanBrowserHistory, but with the ignore flag set and the browser
        // data left in place.
        scanStatistic.ignoreBrowserHistory = true;
        scanStatistic.browserHistoryNum = browserHistoryList.size();
        browserHistoryList.clear();
        refreshSecurityLevel();
    }

    /**
     * 清楚所有搜索记录
     */
    public void cleanSearchHistory() {
        // 搜索记录处理
        HistoryHelper.clearSearchHistory(context);
        // Mirrors cleanBrowserHistory for search records: the count is taken before the list is
        // cleared.
        scanStatistic.ignoreSearchHistory = false;
        scanStatistic.searchHistoryNum = searchHistoryList.size();
        searchHistoryList.clear();
        refreshSecurityLevel();
    }

    /**
     * 忽略所有搜索记录
     */
    public void ignoreSearchHistory() {
        // Same as cleanSearchHistory with the ignore flag set and the search data left in place.
        scanStatistic.ignoreSearchHistory = true;
        scanStatistic.searchHistoryNum = searchHistoryList.size();
        searchHistoryList.clear();
        refreshSecurityLevel();
    }

    /**
     * 保存安全等级
     */
    public void saveLevel(VirusEntity.SecurityLevel level) {
        // Stored as the enum's string form; computeSecurityLevel compares getLastLevel against the
        // same form.
        AppSettings.getInstance().putString("LAST_LEVEL", "" + level);
    }

    /**
     * 计算剩余的项目，按照安全等级
     */
    public int countPendingItems() {
        // Counts what the result page still lists, by level. At DANGER it counts each virus, every
        // warning source, and one more if any risk item exists; at RISK it counts each risk item;
        // any other level starts at 0. One more is added in every case while junk remains. For
        // example, DANGER with 2 viruses, protection off, 3 risk items and some junk gives 2 + 1 +
        // 1 + 1 = 5.
        int totalCount = 0;
        if (securityLevel == VirusEntity.SecurityLevel.DANGER) {
            totalCount = virusMap.size() + ScanManager.getInstance().getTotalWarningCount();
            if (getRiskCount() > 0) {
                totalCount++;
            }
        } else if (securityLevel == VirusEntity.SecurityLevel.RISK) {
            totalCount = getRiskCount();
        }

        if (getJunkSize() > 0) {
            totalCount++;
        }

        return totalCount;
    }


    /**
     * 刷新安全等级
     */
    public VirusEntity.SecurityLevel refreshSecurityLevel() {
        // Takes the first case that matches, in priority order. A pending danger or warning, the
        // danger card, the usage alert, protection being off, or any virus gives DANGER. Otherwise
        // any risk item (apps, history, searches or clipboard) gives RISK, junk gives OPTIMIZABLE,
        // and nothing gives SAFETY. The listener hears only real changes, with the old and new
        // level.
        VirusEntity.SecurityLevel level = this.securityLevel;
        VirusEntity.SecurityLevel tempLevel;

        if (dangerPending) {
            tempLevel = VirusEntity.SecurityLevel.DANGER;
        } else if (warningPending) {
            tempLevel = VirusEntity.SecurityLevel.DANGER;
        } else if (isDangerCardShown()) {
            tempLevel = VirusEntity.SecurityLevel.DANGER;
        } else if (isUsageAlert()) {
            tempLevel = VirusEntity.SecurityLevel.DANGER;
        } else if (!AppSettings.getInstance().isRealTimeProtection()) {
            tempLevel = VirusEntity.SecurityLevel.DANGER;
        } else if (virusMap.size() > 0) {
            tempLevel = VirusEntity.SecurityLevel.DANGER;
        } else if (getRiskCount() > 0) {
            tempLevel = VirusEntity.SecurityLevel.RISK;
        } else if (getJunkSize() > 0) {
            tempLevel = VirusEntity.SecurityLevel.OPTIMIZABLE;
        } else {
            tempLevel = VirusEntity.SecurityLevel.SAFETY;
        }

        if (stateListener != null && tempLevel != level) {
            stateListener.onSecurityLevelChanged(level, tempLevel);
        }
        this.securityLevel = tempLevel;
        return this.securityLevel;
    }

    /**
     * Each risky app, browser record and search record counts one, and a non-empty clipboard adds
     * one. For example, 2 risk apps, 5 browser records, no searches and clipboard text give 8.
     */
    public int getRiskCount() {
        int total = riskMap.size() + browserHistoryList.size() + searchHistoryList.size();
        if (!TextUtils.isEmpty(clipboardText)) {
            total++;
        }
        return total;
    }

    /**
     * Seeded by computeSecurityLevel in initialize and afterwards changed only by
     * refreshSecurityLevel.
     */
    VirusEntity.SecurityLevel securityLevel = VirusEntity.SecurityLevel.SAFETY;

    public VirusEntity.SecurityLevel getSecurityLevel() {
        return securityLevel;
    }

    /**
     * Counts three grants: usage access, the overlay permission (always counted before Android M)
     * and the accessibility service. A count of 0 gives NONE, 1 gives BASIC, 2 gives WEEL and 3
     * gives BEST. For example, usage access granted, a release below M and accessibility off give
     * 2 and WEEL.
     */
    public PermissionLevelType getPermissionLevel() {
        PermissionLevelType pLevel = PermissionLevelType.BASIC;
        int permissionNum = 0;
        if (ScreenUtils.hasUsageAccess(context)) {
            permissionNum++;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context)) {
                permissionNum++;
            }
        } else {
            permissionNum++;
        }
        if (BatteryOptimizeService.isAccessibilityEnabled()) {
            permissionNum++;
        }

        if (permissionNum == 0) {
            pLevel = PermissionLevelType.NONE;
        } else {
            switch (permissionNum) {
                case 0:
                    pLevel = PermissionLevelType.NONE;
                    break;
                case 1:
                    pLevel = PermissionLevelType.BASIC;
                    break;
                case 2:
                    pLevel = PermissionLevelType.WEEL;
                    break;
                case 3:
                    pLevel = PermissionLevelType.BEST;
                    break;
                default:
                    pLevel = PermissionLevelType.NONE;
                    break;
            }
        }
        return pLevel;
    }

    /**
     * usageDisabled ends false only when usage can be queried and AppUtils.hasUsageStats returns
     * false; every other outcome sets it true.
     */
    public void updateUsageState(Context context) {
        if (AppUtils.canQueryUsage(context)) {
            if (!AppUtils.hasUsageStats(context)) {
                usageDisabled = false;
            } else {
                usageDisabled = true;
            }
        } else {
            usageDisabled = true;
        }
    }

    /**
     * Decides whether the usage-permission card shows. A pending warning suppresses it; otherwise
     * it needs usageDisabled to be false and the config's usage switch to be on, and then it shows
     * unless the user ignored it within the configured interval. For example, an ignore 1000 ms
     * ago with an interval of 5000 keeps it hidden; once more than 5000 have passed, it shows
     * again.
     */
    public void updateUsageSetting(Context context) {
        if (warningPending) {
            usageAlert = false;
        } else {
            updateUsageState(context);
            if (usageDisabled) {
                Log.d("Usage", "Usage权限已经开启");
                usageAlert = false;
            } else if (!AppConfigManager.getConfig(context).isUsageOpen()) {
                Log.d("Usage", "Usage权限总开关没开");
                usageAlert = false;
            } else {
                long currentTime = System.currentTimeMillis();
                if (isPermissionIgnored()) {
                    int space = AppConfigManager.getConfig(this.context).getConsts().getUsageInterval();
                    if (currentTime - getPermissionIgnoreTime() > space) {
                        Log.d("Usage", "Usage权限安装被忽略  超过了间隔时间");
                        usageAlert = true;
                    } else {
                        Log.d("Usage", "Usage权限安装被忽略  没超过了间隔时间");
                        usageAlert = false;
                    }
                } else {
                    Log.d("Usage", "Usage权限安装没开启并且没有忽略 ");
                    usageAlert = true;
                }
            }
        }
    }

    /**
     * Maps the permission level to a string resource; BASIC and WEEL share the same resource.
     */
    public String getSecurityLevelText() {
        String text = "";
        PermissionLevelType level = getPermissionLevel();
        switch (level) {
            case NONE:
                text = context.getResources().getString(R.string.security_level_secure);
                break;
            case BASIC:
                text = context.getResources().getString(R.string.security_level_basic);
                break;
            case WEEL:
                text = context.getResources().getString(R.string.security_level_basic);
                break;
            case BEST:
                text = context.getResources().getString(R.string.security_level_best);
                break;
        }
        return text;
    }


    /**
     * ******************************温度模块******************
     */

    public boolean isFahrenheitRegion() {
        // A stored isFC preference wins; without one, the default is true only for the country
        // codes US or USA, compared without regard to case.
        final String code = ShareImageHelper.countryCode;
        return PrefsUtil.getBoolean(context, "isFC", "US".equalsIgnoreCase(code) || "USA".equalsIgnoreCase(code));
    }

    /**
     * Reads the same preference as isFahrenheitRegion, but with the caller's default.
     */
    public boolean isFcEnabled(boolean defaultFC) {
        return PrefsUtil.getBoolean(context, "isFC", defaultFC);
    }

    public int convertTemperature(int celsius) {
        int temperature;
        // Only Fahrenheit regions convert; other regions return the Celsius input unchanged.
        if (isFahrenheitRegion()) {
            temperature = (int) NetworkStatus.convert(celsius);
        } else {
            temperature = celsius;
        }
        return temperature;
    }

    public String getTemperatureUnit() {
        return (isFahrenheitRegion() ? "°F" : "°C");
    }

    public int getCelsiusLevel(int temperature) {
        int level;
        // Thresholds 35 and 45 split the input into three bands: below 35, 35 to 44, and 45 or
        // more. For example, 40 gives 4.
        if (temperature < 35) {
            level = 3;
        } else if (temperature < 45) {
            level = 4;
        } else {
            level = 5;
        }
        return level;
    }

    public int getFahrenheitLevel(int temperature) {
        int level;
        // Uses the same 35 and 45 thresholds as getCelsiusLevel with its own three values; for
        // example, 40 gives 8.
        if (temperature < 35) {
            level = 7;
        } else if (temperature < 45) {
            level = 8;
        } else {
            level = 9;
        }
        return level;
    }

    public int getTemperatureLevel(int temperature) {
        // The table is chosen by region on each call through isFahrenheitRegion.
        return isFahrenheitRegion() ? getFahrenheitLevel(temperature) : getCelsiusLevel(temperature);
    }

    public int getTextColorRes() {
        // SAFETY and OPTIMIZABLE, and any level while colors are off, keep the default blue end
        // color.
        int colorRes = R.color.blue_main_end;
        if (colorEnabled) {
            switch (securityLevel) {
                case RISK:
                    colorRes = R.color.yellow_main_end;
                    break;
                case DANGER:
                    colorRes = R.color.red_main_end;
                    break;
            }
        }
        return colorRes;
    }


    public int getBackgroundColorRes() {
        // With colors on, each of the four listed levels picks its own mid color; with colors off,
        // blue_main is kept.
        int colorRes = R.color.blue_main;
        if (colorEnabled) {
            switch (securityLevel) {
                case SAFETY:
                case OPTIMIZABLE:
                    colorRes = R.color.blue_main_mid;
                    break;
                case RISK:
                    colorRes = R.color.yellow_main_mid;
                    break;
                case DANGER:
                    colorRes = R.color.red_main_mid;
                    break;
            }
        }
        return colorRes;
    }

    public int getDeviceState() {
        return CpuTempReader.readTemperature();
    }

    /**
     * 停止监控应用使用
     */
    public void stopMonitoringIfActive() {
        // Turns the locker off only when it is on; onCleared is the matching switch that turns it
        // on.
        if (LockerSdk.getInstance().isLockerEnabled()) {
            LockerSdk.getInstance().setLockerEnabled(false);
        }

    }


    /**
     * 计算安全等级
     */
    private VirusEntity.SecurityLevel computeSecurityLevel() {
        // Estimates a level before any scan has run. The first launch gives RISK, and a saved
        // DANGER stays DANGER. With no last-scan time, or one at least half a day old, the level
        // is RISK. A recent scan keeps a saved RISK and otherwise gives SAFETY, so a saved
        // OPTIMIZABLE starts as SAFETY. For example, a last scan 13 hours ago with a saved SAFETY
        // gives RISK.
        VirusEntity.SecurityLevel level;
        if (AppSettings.getInstance().isFirstScan()) {
            level = VirusEntity.SecurityLevel.RISK;
        } else {
            if (getLastLevel().equals(VirusEntity.SecurityLevel.DANGER + "")) {
                level = VirusEntity.SecurityLevel.DANGER;
            } else {
                //查询最近一次的扫描记录
                long time = AppSettings.getInstance().getLong("LAST_SCAN_TIME", 0L);
                if (time == 0) {
                    level = VirusEntity.SecurityLevel.RISK;
                } else {
                    long space = System.currentTimeMillis() - time;
                    if (space >= AlarmManager.INTERVAL_DAY) {
                        level = VirusEntity.SecurityLevel.RISK;
                    } else if (space >= AlarmManager.INTERVAL_HALF_DAY) {
                        level = VirusEntity.SecurityLevel.RISK;
                    } else if (getLastLevel().equals(VirusEntity.SecurityLevel.RISK + "")) {
                        level = VirusEntity.SecurityLevel.RISK;
                    } else if (getLastLevel().equals(VirusEntity.SecurityLevel.OPTIMIZABLE + "")) {
                        level = VirusEntity.SecurityLevel.SAFETY;
                    } else {
                        level = VirusEntity.SecurityLevel.SAFETY;
                    }
                }
            }
        }
        return level;
    }

    /**
     * 获取最近一次的安全等级
     */
    public String getLastLevel() {
        // Defaults to the string form of RISK when nothing has been saved.
        return AppSettings.getInstance().getString("LAST_LEVEL", VirusEntity.SecurityLevel.RISK + "");
    }

    /**
     * 加载浏览器记录
     */
    public int loadBrowserHistory() {
        // A null result keeps the current list, so the returned count can come from an earlier
        // load, or be 0 after clearResults.
        List<AppSignatureRecord> result = HistoryHelper.getBrowserHistory(context);
        if (result != null) {
            browserHistoryList = result;
        }
        return browserHistoryList.size();
    }

    /**
     * 加载搜索记录
     */
    public int loadSearchHistory() {
        // A null result keeps the current list, as in loadBrowserHistory.
        List<LabelPair> list = HistoryHelper.getSearchHistory(context);
        if (list != null) {
            searchHistoryList = list;
        }
        return searchHistoryList.size();
    }

    public void setProblemCount(int memory) {
        AppSettings.getInstance().setProblemNums(memory);
    }

    public void saveBooleanSetting(boolean flag) {
        // Writes the setting that isAutoScanEnabled reads.
        AppSettings.getInstance().setNotificationSuspicious(flag);
    }

    public void saveNotificationBattery(boolean enabled) {
        AppSettings.getInstance().setNotificationBattery(enabled);
    }

    public void saveNotificationMemory(boolean enabled) {
        AppSettings.getInstance().setNotificationMemory(enabled);
    }

    public void saveNotificationClean(boolean enabled) {
        AppSettings.getInstance().setNotificationClean(enabled);
    }

    public void saveNotificationRecords(boolean enabled) {
        AppSettings.getInstance().setNotificationRecords(enabled);
    }

    public AppEntity.StatisticResult getGlobalStatistic() {
        return globalStatistic;
    }

    public AppEntity.StatisticResult getWeekStatistic() {
        return weekStatistic;
    }


    /**
     * Adds, from scanStatistic to both tallies, only the process counter that matches pType, then
     * stamps both and saves them as JSON. Unlike accumulateStatistics, it adds the raw value
     * rather than 0 or 1 and never resets an old week tally. For example, after
     * markProcessType(CLEAN), saveStatistics(CLEAN) adds 1 to both cleanNum totals, while
     * saveStatistics(BATTERY) adds 0.
     */
    public void saveStatistics(AppEntity.ProcessType pType) {
        long timestamp = TimeUtil.now();
        if (weekStatistic == null) {
            weekStatistic = new AppEntity.StatisticResult();
        }
        ALog.d("timestape:", 2, weekStatistic.updateTime + "  " + timestamp);

        switch (pType) {
            case CLEAN:
                weekStatistic.cleanNum += scanStatistic.cleanNum;
                globalStatistic.cleanNum += scanStatistic.cleanNum;
                break;
            case BATTERY:
                weekStatistic.batteryNum += scanStatistic.batteryNum;
                globalStatistic.batteryNum += scanStatistic.batteryNum;
                break;
            case PHONE_BOOST:
                weekStatistic.boosterNum += scanStatistic.boosterNum;
                globalStatistic.boosterNum += scanStatistic.boosterNum;
                break;
            case CPU_COOLER:
                weekStatistic.coolerNum += scanStatistic.coolerNum;
                globalStatistic.coolerNum += scanStatistic.coolerNum;
                break;
        }
        // updateTime is the value that initialize and accumulateStatistics later compare with
        // TimeUtil.now().
        weekStatistic.updateTime = Calendar.getInstance().getTimeInMillis();
        String weekJson = gson.toJson(weekStatistic, AppEntity.StatisticResult.class);
        PrefsUtil.putString(context, weekResultKey, weekJson);

        globalStatistic.updateTime = Calendar.getInstance().getTimeInMillis();
        String json = gson.toJson(globalStatistic, AppEntity.StatisticResult.class);
        PrefsUtil.putString(context, globalResultKey, json);
    }

    public AppEntity.StatisticResult getScanStatistic() {
        return scanStatistic;
    }

    public void accumulateStatistics() {

        // Folds the finished check into the week and all-time tallies and saves both; a week tally
        // older than TimeUtil.now() is reset first. fondProblemNum is the sum of virus uninstalls,
        // virus ignores, protection fixes and the risk-warning flag, plus one for each other kind
        // of problem handled. For example, 1 uninstalled virus, protection fixed, browser history
        // cleaned and junk found give 1 + 1 + 1 + 1 = 4.
        long timestamp = TimeUtil.now();
        if (weekStatistic == null) {
            weekStatistic = new AppEntity.StatisticResult();
        }
        ALog.d("timestape:", 2, weekStatistic.updateTime + "  " + timestamp);
        if (weekStatistic.updateTime < timestamp) {
            //清空旧的统计数据
            weekStatistic.reset();
        }

        int num = 0;
        num += scanStatistic.uninstallVirusNum + scanStatistic.ignoreVirusNum + scanStatistic.protectionNum;
        num += scanStatistic.fondRiskWarning;
        num += (scanStatistic.usageNum + scanStatistic.ignoreUsageNum) > 0 ? 1 : 0;
        num += (scanStatistic.payStateNum + scanStatistic.ignorePayStateNum) > 0 ? 1 : 0;
        num += (scanStatistic.lockStateNum + scanStatistic.ignoreLockStateNum) > 0 ? 1 : 0;
        num += (scanStatistic.lockUsageNum + scanStatistic.ignoreLockUsageNum) > 0 ? 1 : 0;
        num += scanStatistic.resolveRiskNum > 0 ? 1 : 0;
        num += scanStatistic.browserHistoryNum > 0 ? 1 : 0;
        num += scanStatistic.searchHistoryNum > 0 ? 1 : 0;
        num += scanStatistic.clipboard > 0 ? 1 : 0;
        num += scanStatistic.junkSize > 0 ? 1 : 0;
        scanStatistic.fondProblemNum = num;

        //周的最终统计数据
        weekStatistic.fondProblemNum += scanStatistic.fondProblemNum;
        // Virus and risk counts and history record counts are added in full. Most other fields add
        // at most 1 per check, and junk size adds the found size only when junk was not ignored.
        weekStatistic.ignoreVirusNum += scanStatistic.ignoreVirusNum;
        weekStatistic.uninstallVirusNum += scanStatistic.uninstallVirusNum;
        weekStatistic.resolveRiskNum += scanStatistic.resolveRiskNum;
        weekStatistic.fondRiskWarning += scanStatistic.fondRiskWarning > 0 ? 1 : 0;
        weekStatistic.protectionNum += scanStatistic.protectionNum > 0 ? 1 : 0;
        weekStatistic.usageNum += scanStatistic.usageNum > 0 ? 1 : 0;
        weekStatistic.payStateNum += scanStatistic.payStateNum > 0 ? 1 : 0;
        weekStatistic.ignorePayStateNum += scanStatistic.ignorePayStateNum > 0 ? 1 : 0;
        weekStatistic.ignoreUsageNum += scanStatistic.ignoreUsageNum > 0 ? 1 : 0;
        weekStatistic.lockUsageNum += scanStatistic.lockUsageNum > 0 ? 1 : 0;
        weekStatistic.ignoreLockUsageNum += scanStatistic.ignoreLockUsageNum > 0 ? 1 : 0;
        weekStatistic.lockStateNum += scanStatistic.lockStateNum > 0 ? 1 : 0;
        weekStatistic.ignoreLockStateNum += scanStatistic.ignoreLockStateNum > 0 ? 1 : 0;
        weekStatistic.junkSize += scanStatistic.ignoreJunk ? 0 : scanStatistic.junkSize;
        weekStatistic.browserHistoryNum += scanStatistic.browserHistoryNum;
        weekStatistic.searchHistoryNum += scanStatistic.searchHistoryNum;
        weekStatistic.clipboard += scanStatistic.clipboard > 0 ? 1 : 0;
        weekStatistic.scanNum += scanStatistic.scanNum > 0 ? 1 : 0;
        weekStatistic.deepScanNum += scanStatistic.deepScanNum > 0 ? 1 : 0;
        weekStatistic.junkScanNum += scanStatistic.junkScanNum > 0 ? 1 : 0;

        weekStatistic.boosterNum += scanStatistic.boosterNum > 0 ? 1 : 0;
        weekStatistic.cleanNum += scanStatistic.cleanNum > 0 ? 1 : 0;
        weekStatistic.coolerNum += scanStatistic.coolerNum > 0 ? 1 : 0;
        weekStatistic.batteryNum += scanStatistic.batteryNum > 0 ? 1 : 0;

        weekStatistic.updateTime = Calendar.getInstance().getTimeInMillis();
        String weekJson = gson.toJson(weekStatistic, AppEntity.StatisticResult.class);
        PrefsUtil.putString(context, weekResultKey, weekJson);

        //全局的累计数据
        globalStatistic.fondProblemNum += scanStatistic.fondProblemNum;
        // The all-time tally follows the same rules as the week tally, but nothing here ever
        // resets it.
        globalStatistic.ignoreVirusNum += scanStatistic.ignoreVirusNum;
        globalStatistic.uninstallVirusNum += scanStatistic.uninstallVirusNum;
        globalStatistic.resolveRiskNum += scanStatistic.resolveRiskNum;
        globalStatistic.protectionNum += scanStatistic.protectionNum > 0 ? 1 : 0;
        globalStatistic.fondRiskWarning += scanStatistic.fondRiskWarning > 0 ? 1 : 0;
        globalStatistic.usageNum += scanStatistic.usageNum > 0 ? 1 : 0;
        globalStatistic.payStateNum += scanStatistic.payStateNum > 0 ? 1 : 0;
        globalStatistic.ignorePayStateNum += scanStatistic.ignorePayStateNum > 0 ? 1 : 0;
        globalStatistic.ignoreUsageNum += scanStatistic.ignoreUsageNum > 0 ? 1 : 0;
        globalStatistic.lockUsageNum += scanStatistic.lockUsageNum > 0 ? 1 : 0;
        globalStatistic.ignoreLockUsageNum += scanStatistic.ignoreLockUsageNum > 0 ? 1 : 0;
        globalStatistic.lockStateNum += scanStatistic.lockStateNum > 0 ? 1 : 0;
        globalStatistic.ignoreLockStateNum += scanStatistic.ignoreLockStateNum > 0 ? 1 : 0;
        globalStatistic.junkSize += !scanStatistic.ignoreJunk ? scanStatistic.junkSize : 0;
        globalStatistic.browserHistoryNum += scanStatistic.browserHistoryNum;
        globalStatistic.searchHistoryNum += scanStatistic.searchHistoryNum;
        globalStatistic.clipboard += scanStatistic.clipboard > 0 ? 1 : 0;
        globalStatistic.scanNum += scanStatistic.scanNum > 0 ? 1 : 0;
        globalStatistic.deepScanNum += scanStatistic.deepScanNum > 0 ? 1 : 0;
        globalStatistic.junkScanNum += scanStatistic.junkScanNum > 0 ? 1 : 0;

        globalStatistic.boosterNum += scanStatistic.boosterNum > 0 ? 1 : 0;
        globalStatistic.cleanNum += scanStatistic.cleanNum > 0 ? 1 : 0;
        globalStatistic.coolerNum += scanStatistic.coolerNum > 0 ? 1 : 0;
        globalStatistic.batteryNum += scanStatistic.batteryNum > 0 ? 1 : 0;

        globalStatistic.updateTime = Calendar.getInstance().getTimeInMillis();
        String json = gson.toJson(globalStatistic, AppEntity.StatisticResult.class);
        PrefsUtil.putString(context, globalResultKey, json);

    }

    /**
     * Clears only the per-check tally; the week and all-time tallies stay as they are.
     */
    public void resetStatistics() {
        if (scanStatistic != null) {
            scanStatistic.reset();
        }
    }

    public void onCleared() {
        // The settings' app-lock switch turned on; stopMonitoringIfActive is its off side.
        LockerSdk.getInstance().setLockerEnabled(true);
    }

    /**
     * Result of getPermissionLevel, ordered by how many of the three grants are present.
     */
    public enum PermissionLevelType {
        NONE(),
        BASIC(),
        WEEL(),
        BEST();

        private PermissionLevelType() {
        }
    }

    /**
     * Cards recorded by markSpecialScan; only USAGE_PERMISSION_GUID and LOCKER_USAGE_STATE change
     * anything there.
     */
    public enum SpecailScanType {
        USAGE_PERMISSION_GUID,
        LOCK_STATE,
        LOCKER_USAGE_STATE,
        PAY_STATE
    }

}
