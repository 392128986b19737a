/*
 * Runs installed-app virus scans through a ScanEngine and relays their progress, per-item and
 * final results to registered ScanListener objects on the main thread. init must run once before
 * getInstance, which otherwise throws; the constructor also sets up the virus list, alarms, the
 * SD-card recorder and database setup. startFastScan registers a listener under "fastScan" and
 * queues a scan on the "doscan" executor. The engine reports back through a ScanCallback that
 * posts to the main Handler. Once results arrive, stopScan cancels that executor and drops the
 * "fastScan" listener, so each fast scan needs its listener passed in again.
 */
package org.zennolix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class AppScanManager {
    /**
     * Keyed by caller, so a second registration under the same key replaces the first.
     */
    private Map<String, ScanListener> listeners = new HashMap<String, ScanListener>();
    private int scanProgress = 0;
    ScanEngine engine;
    private static AppScanManager instance;
    private Handler mainHandler = null;
    AtomicReference<Boolean> scanFlag = new AtomicReference<Boolean>(false);
    private boolean scanFinished = false;
    private Context context;

    /**
     * Order matters: the engine must exist before SdScanManager, which takes it, and
     * VirusListManager.init runs here so getVirusInfo can rely on its instance.
     */
    private AppScanManager(Context appContext) {
        this.context = appContext;
        engine = new ScanEngine(appContext);
        mainHandler = new Handler(Looper.getMainLooper());
        recorder = new SdScanManager(appContext, engine);
        VirusListManager.init(appContext);
        AvlAlarmScheduler.scheduleAll(appContext, false);
        CheckerManager.get("zip").execute(new Runnable() {
            @Override
            public void run() {
                ResourceDownloader.initDatabase(context);
            }
        });
    }

    public static AppScanManager getInstance() {
        if (null == instance)
            throw new NullPointerException();
        return instance;
    }

    public static void init(Context appContext, ScanMarker scanParams) {
        if (instance == null)
            instance = new AppScanManager(appContext);
    }


    /**
     * Listener callbacks always run on the main looper, whatever thread the engine reports from.
     */
    private void notifyScanItem(final String item, final String type, final String name) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ScanListener listener : listeners.values()) {
                    if (null != listener)
                        listener.onFileScanned(item, type, name);
                }
            }
        });
    }

    private void addListener(String caller, ScanListener callback) {
        if (null != callback) {
            listeners.put(caller, callback);
        }
    }


    /**
     * Progress and the finished flag are reset before queueing, so results from this run do not
     * carry over the previous run's values.
     */
    private void startScan(final boolean isClearData) {
        scanProgress = 0;
        scanFinished = false;
        // Cancel is called before the new task is queued on the same "doscan" executor.
        CheckerManager.get("doscan").cancel();
        CheckerManager.get("doscan").execute(new Runnable() {
            @Override
            public void run() {
                ScanCallback callback = new ScanCallback() {
                    @Override
                    public void onFinished() {
                        scanFinished = true;
                    }

                    @Override
                    public void onProgress(int progress) {
                        // The field is stored before posting, and the runnable reads the field
                        // when it runs, so a quick second onProgress can make both posts report
                        // the later value.
                        scanProgress = progress;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                for (ScanListener listener : listeners.values()) {
                                    if (null != listener)
                                        listener.onTotalSize(scanProgress);
                                }
                            }
                        });

                    }

                    @Override
                    public void onItem(String pkg, String status, String memo) {
                        notifyScanItem(pkg, status, memo);
                    }

                    @Override
                    public void onResult(List<AppInfo> virusInfo, List<AppInfo> appInfos) {
                        notifyResult(virusInfo, appInfos);
                    }
                };
                // The installed-app map returned here is the input to runScan, so the two calls
                // must stay in this order.
                Map<String, AppInfo> localApps = engine.scanInstalledApps(callback);
                engine.runScan(localApps, callback, isClearData);

            }
        });


    }

    private void removeListener(String key) {
        listeners.remove(key);
    }


    public VirusEntity.VirusInfo getVirusInfo(String pkg) {
        return TextUtils.isEmpty(pkg) ? null : VirusListManager.getInstance().getVirus(pkg);
    }


    /**
     * Shares the "doscan" executor with full scans but resets no state and notifies no listeners;
     * results reach only the given callback.
     */
    public void scanTarget(final String target, final ScanCallback callback) {
        CheckerManager.get("doscan").execute(new Runnable() {
            @Override
            public void run() {
                engine.scanSinglePackage(target, callback);
            }
        });

    }


    public void ignorePackages(List<String> pkgs) {
        engine.addToIgnoreList(pkgs);
    }


    void notifyResult(final List<AppInfo> virusInfo, final List<AppInfo> appInfos) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ScanListener listener : listeners.values()) {
                    if (null != listener)
                        listener.onScanFinished(virusInfo, appInfos, scanProgress, scanFinished);
                }
                // Runs after the loop, so listeners get the results before the "fastScan" listener
                // is removed.
                stopScan();
            }
        });
    }


    public void startFastScan(boolean forceRescan, ScanListener callback, boolean isClearData) {
        addListener("fastScan", callback);
        startScan(isClearData);

    }

    public boolean isVirus(AppInfo in) {
        // A null AppInfo yields false without calling the engine.
        return null == in ? false : engine.updateAppInfo(in);
    }

    public int ignoreApps(List<AppInfo> apps) {
        // A null or empty list returns 0 without calling the engine.
        return null == apps || apps.size() <= 0 ? 0 : engine.countStatusChanges(apps);

    }


    public void stopScan() {
        CheckerManager.get("doscan").cancel();
        removeListener("fastScan");
    }

    private SdScanManager recorder;

    public SdScanManager getRecorder() {
        return recorder;
    }


    public Map<String, AppInfo> getScanResults() {
        return engine.getAppsByStatus();
    }

    /**
     * Engine-to-manager callback: startScan's implementation forwards each method to the
     * main-thread listeners, while scanTarget passes the caller's callback straight to the engine.
     */
    public interface ScanCallback {
        void onFinished();

        void onProgress(int index);

        void onItem(String pkg, String status, String memo);

        void onResult(List<AppInfo> virusInfo, List<AppInfo> appInfos);
    }
}
