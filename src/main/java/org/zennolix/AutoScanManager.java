/*
 * Decides when to pop the automatic-scan result page, and when a pop is due it may start a scan
 * whose findings it adds up into a risk count. checkAndShowScanPop throttles callers on their own
 * thread, then posts the real check to the checkScanPop worker. That check reads and updates the
 * daily pop count and the last pop time kept in AppSettings. A pop is sent through the main-thread
 * handler, which opens AutoScanActivity, while the scan listener raises riskCount as results
 * arrive for getRiskCount to read.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ixvidex.security.event.ScreenStatusBean;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.act.AutoScanActivity;
import com.dr.avl.Iface.IProcessStateChange;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.zennolix.EventBus;

public class AutoScanManager {

    private static AutoScanManager instance;

    /**
     * Context from the first getInstance call; contexts passed to later calls are ignored. It is
     * used to start the activity and to read config.
     */
    private Context context;
    /**
     * Runs on the main thread, where message 0 opens the result page. Removing pending messages
     * with the same code first turns a burst of requests into a single page launch.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handler.removeMessages(msg.what);
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showResultPage();
                    break;
            }
        }
    };
    private SimpleDateFormat dateFormat;

    private AutoScanManager(Context context) {
        this.context = context;
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    public static AutoScanManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AutoScanManager.class) {
                if (instance == null) {
                    instance = new AutoScanManager(context);
                }
            }
        }
        return instance;
    }

    private void showResultPage() {
        Log.e("AutoScanManager", "open result page");
        Intent intent = new Intent(context, AutoScanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void resetScanPop() {
        CheckerManager.get("checkScanPop").stop();
        CheckerManager.get("checkScanPop").start();
    }

    /**
     * Epoch milliseconds of the last call that passed the 20-second throttle. Zero lets the very
     * first call through.
     */
    long lastShowTime = 0;

    /**
     * The install time is taken in seconds (hence the multiply by 1000L) and compared in
     * milliseconds with the configured first-show interval. Example: an app installed 10 minutes
     * ago with a 30-minute interval returns at once.
     */
    public void checkAndShowScanPop() {
        final long now = System.currentTimeMillis();
        // At most one check every 20 seconds, and not before the configured first-show interval has passed
        if (now - lastShowTime <= 1000 * 20 || now - AppIconHelper.getInstallTime(App.getAppContext()) * 1000L < AppConfigManager.getConfig(context).getConsts().getMFirstShowInterval()) {
            return;
        }
        // The time is stamped before the work is posted, so calls in the next 20 seconds are
        // dropped even if the posted check decides not to pop.
        lastShowTime = now;
        try {
            CheckerManager.get("checkScanPop").post(new Runnable() {
                @Override
                public void run() {
                    // The worker thread may have no looper, and preparing one lets code that needs
                    // a Looper on this thread run here.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    AutoEnforceManager.getInstance().checkAutoEnforce();
                    boolean realTimeOn = AppSettings.getInstance().isRealTimeProtection();
                    // Elapsed milliseconds since the last pop, because the AutoScanShowInterval
                    // setting holds the timestamp written further down.
                    long lastPopScanTime = now - AppSettings.getInstance().getAutoScanShowInterval();
                    long lastScanTime = now - ScanManager.getInstance().getScanTime();
                    // The daily counter starts over on a new day
                    if (dateFormat.format(new Date(now)).equals(dateFormat.format(new Date(AppSettings.getInstance().getAutoScanShowInterval())))) {
                        dailyShowCount = AppSettings.getInstance().getPopCount();
                    } else {
                        dailyShowCount = 0;
                    }
                    // The count check uses <, so a limit of 3 lets counts 0 to 2 through, which
                    // allows three pops in one day.
                    if (dailyShowCount < AppConfigManager.getConfig(context).getConsts().getMScanShowCount() &&
                            realTimeOn && lastPopScanTime >= AppConfigManager.getConfig(context).getConsts().getMScanShowInterval()) {
                        // The count, the last pop time and the page request are all recorded
                        // before any scan starts, so the page opens whether or not a rescan
                        // follows.
                        dailyShowCount++;
                        AppSettings.getInstance().setPopCount(dailyShowCount);
                        AppSettings.getInstance().setAutoScanShowInterval(now);
                        handler.sendEmptyMessage(0);
                        // Rescan only when the last scan is more than an hour old or never happened
                        if (lastScanTime >= 1000 * 60 * 60 || ScanManager.getInstance().getScanTime() == 0) {
                            // riskCount is cleared only when a new scan starts; otherwise the page
                            // sees the total left by the previous scan.
                            riskCount = 0;
                            ScanManager.getInstance().startScan(scanStateListener);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private int dailyShowCount;

    private int riskCount;


    // Adds up the risks found during the scan
    private final IProcessStateChange scanStateListener = new IProcessStateChange() {
        @Override
        public void onScanFinished(long finishSize) {
            // Each finish with a positive size adds one risk, then EventBus subscribers are told
            // to read the count again.
            if (finishSize > 0) {
                riskCount++;
            }
            EventBus.getInstance().post(new ScreenStatusBean.RiskCountBean());
        }

        @Override
        public void onScanCount(int curNum) {
            // Each non-empty source (browser history, search history, clipboard) adds one risk
            // rather than one per entry, so this adds at most 3 per call.
            if (ScanManager.getInstance().getBrowserHistoryList().size() > 0) {
                riskCount++;
            }
            if (ScanManager.getInstance().getSearchHistoryList().size() > 0) {
                riskCount++;
            }
            if (ScanManager.getInstance().getClipboardCount() > 0) {
                riskCount++;
            }
        }

        @Override
        public void onProgress(float percent) {

        }

        @Override
        public void onStageChanged(StageType stage) {

        }

        @Override
        public void onScanResult(Map<String, AppInfo> warnApps, Map<String, AppInfo> scanRootAppsRst, long cleanSpace) {
            // Each warned app counts once, plus the scan manager's total warning count, and any
            // root scan result adds a single risk.
            riskCount += warnApps.size() + ScanManager.getInstance().getTotalWarningCount();
            if (scanRootAppsRst.values().size() > 0) {
                riskCount++;
            }
        }

        @Override
        public void onFileScanned(String strMd5) {

        }

        @Override
        public void onSecurityLevel(VirusEntity.SecurityLevel isVirus, VirusEntity.SecurityLevel isTrojanHorse) {

        }

        @Override
        public void onStart() {

        }
    };


    public int getRiskCount() {
        return riskCount;
    }
}
