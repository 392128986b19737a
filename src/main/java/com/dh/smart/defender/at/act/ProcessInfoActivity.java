/*
 * Shows live total CPU and memory usage in an animated header, with a list of running processes
 * below it. onResume starts a background thread that loops every 10 seconds while the activity is
 * not finishing and refreshing is true. Each pass samples CPU and memory, posts a 3-second
 * animation from the shown values to the new ones, then calls loadProcesses and posts the result
 * into the adapter's list. onPause clears refreshing, so the loop ends after its current sleep.
 * loadProcesses groups running processes and services by package in processMap, fills them from
 * installed packages and appends per-pid CPU rows from CpuTimeCalculator.
 */
package com.dh.smart.defender.at.act;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.CpuInfoBean;
import com.ixvidex.security.entity.ProcessInfoBean;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.v.ColorChangeTextView;
import com.dh.smart.defender.at.v.ProcessInfoCircleProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zennolix.Analytics;
import org.zennolix.AppManager;
import org.zennolix.BaseActivity;
import org.zennolix.ColorUtils;
import org.zennolix.CpuTimeCalculator;
import org.zennolix.ProcessInfoAdapter;
import org.zennolix.ProcessInfoDialog;

public class ProcessInfoActivity extends BaseActivity {

    private List<ProcessInfoBean> processList;
    private ProcessInfoAdapter adapter;
    private ListView listView;
    private View headerView;
    private ColorChangeTextView cpuText;
    private ColorChangeTextView memText;
    private ProcessInfoCircleProgressBar memProgressBar;
    private ProcessInfoCircleProgressBar cpuProgressBar;


    /**
     * Values currently on screen. They change only when an animation ends, and each new animation
     * starts from them.
     */
    int shownCpuPercent;
    int shownMemPercent;
    /**
     * Latest samples, written by the monitor thread and read by the animator on the main thread.
     */
    int cpuPercent;
    int memPercent;


    /**
     * Marked volatile because the main thread sets these in onPause and onResume while the monitor
     * thread reads them. refreshing keeps the loop alive, and clearProcessMap asks the thread to
     * empty processMap before its next load.
     */
    private volatile boolean refreshing = false;
    private volatile boolean clearProcessMap = false;
    private Thread monitorThread;


    private CpuTimeCalculator cpuMonitor;

    /**
     * Maps a package name to its bean. It is read and cleared only on the monitor thread, which is
     * why onResume signals through clearProcessMap instead of clearing it directly.
     */
    private Map<String, ProcessInfoBean> processMap;

    /**
     * True when the activity is launched from the CPU notification with cpu_map_flag present.
     * onResume then starts no monitor thread, so neither the header nor the list is refreshed.
     */
    private boolean fromCpuNotification = false;

    /**
     * Static, but it works on the given activity's cpuMonitor and processMap and is called only
     * from the monitor thread.
     */
    static List loadProcesses(ProcessInfoActivity context) {
        List<ProcessInfoBean> list = new ArrayList<ProcessInfoBean>();

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(org.zennolix.BaseActivity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appInfos = mActivityManager.getRunningAppProcesses();
        // At most 500 services are returned.
        List<ActivityManager.RunningServiceInfo> services = mActivityManager.getRunningServices(500);


        for (int i = 0; i < appInfos.size(); i++) {

            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = appInfos.get(i);
            // Processes with no package are skipped. The grouping key is the first package with
            // any ':' suffix dropped, falling back to the process name when empty; e.g.
            // com.example:remote becomes com.example. Processes of one package share one bean,
            // whose pid list gathers all their pids.
            if (runningAppProcessInfo.pkgList.length > 0) {
                String relativeName = runningAppProcessInfo.pkgList[0];

                if (relativeName.contains(":")) {
                    relativeName = relativeName.split(":")[0];
                }

                if (TextUtils.isEmpty(relativeName)) relativeName = runningAppProcessInfo.processName;

                // Whitelisted packages and this app are excluded from CPU accounting and left out
                // of the map.
                if (Constant.whiteList.contains(relativeName) || relativeName.equalsIgnoreCase(App.getInstance().getPackageName())) {
                    context.cpuMonitor.excludePid(runningAppProcessInfo.pid);
                    continue;
                }
                context.cpuMonitor.excludePid(runningAppProcessInfo.pid);
                ProcessInfoBean processInfoBean;

                if (context.processMap.containsKey(relativeName)) {
                    processInfoBean = context.processMap.get(relativeName);
                } else {
                    processInfoBean = new ProcessInfoBean();
                    processInfoBean.setpName(relativeName);
                    context.processMap.put(processInfoBean.getpName(), processInfoBean);
                }


                // processMap is cleared only on the first load after onResume, so beans and their pid lists carry over
                // between refreshes.
                processInfoBean.getPid().add(runningAppProcessInfo.pid);

            }
        }


        // Services are grouped the same way, but without the process-name fallback and with only
        // the whitelist skipped here. This app's own entry is dropped later by package name.
        for (int i = 0; i < services.size(); i++) {
            ActivityManager.RunningServiceInfo serviceInfo = services.get(i);
            ComponentName serviceCmp = serviceInfo.service;
            String relativeName = serviceCmp.getPackageName();
            if (relativeName.contains(":")) {
                relativeName = relativeName.split(":")[0];
            }

            if (Constant.whiteList.contains(relativeName)) {
                context.cpuMonitor.excludePid(serviceInfo.pid);
                continue;
            }

            ProcessInfoBean processInfoBean;
            if (context.processMap.containsKey(relativeName)) {
                processInfoBean = context.processMap.get(relativeName);
            } else {
                processInfoBean = new ProcessInfoBean();
                processInfoBean.setpName(relativeName);
                context.processMap.put(processInfoBean.getpName(), processInfoBean);
            }


            processInfoBean.getPid().add(serviceInfo.pid);

        }

        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);

        // Only map entries that match an installed package get a label, version, install time and
        // a CPU percent computed over all their pids. Entries with no matching package never reach
        // the list.
        for (PackageInfo mPackageInfo : packages) {
            if (context.processMap.containsKey(mPackageInfo.packageName)) {
                ProcessInfoBean mProcessInfoBean = context.processMap.get(mPackageInfo.packageName);
                mProcessInfoBean.setAppName(mPackageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());

                mProcessInfoBean.setPecentCPU(context.cpuMonitor.calcCpuPercent(mProcessInfoBean.getPid()));
                mProcessInfoBean.setVersion(mPackageInfo.versionName);
                mProcessInfoBean.setInstallTime(mPackageInfo.firstInstallTime);
                // type is 0 for user apps and nonzero for system apps; the click handler opens
                // details only for 0.
                mProcessInfoBean.setType(mPackageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM);


                // Besides the case named below, this also drops this app, whose services are not
                // filtered in the service loop.
                if (mProcessInfoBean.isSystemProcess() && (!mProcessInfoBean.isSystemProcess() || mProcessInfoBean.getPecentCPU() <= 0)
                        || mProcessInfoBean.getpName().equals(App.getInstance().getPackageName()))
                    continue;

                // user processes, or system processes with CPU usage > 0
                list.add(mProcessInfoBean);

            }

        }


        // Gets the total of processes plus services along with the filtered list. Each entry of
        // the monitor's per-pid map then becomes an extra row of type 3, named by its description
        // and carrying memory size and CPU percent. Type 3 rows never open the detail dialog.
        context.cpuMonitor.updateCpuInfo(mActivityManager, appInfos.size() + services.size(), list, false);

        Map<Integer, CpuInfoBean> cpuInfoMap = context.cpuMonitor.getCpuInfoMap();

        for (int pid : cpuInfoMap.keySet()) {

            CpuInfoBean cpuInfoBean = cpuInfoMap.get(pid);

            ProcessInfoBean plainProcessInfo = new ProcessInfoBean();
            plainProcessInfo.setAppName(cpuInfoBean.getDescribe());
            plainProcessInfo.setMemorySize(cpuInfoBean.getMemSize());
            plainProcessInfo.setPecentCPU(cpuInfoBean.getCpuPercent());
            plainProcessInfo.setType(3);

            list.add(plainProcessInfo);
        }
        return list;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_process_info);

        listView = (ListView) findViewById(R.id.list_view);
        headerView = LayoutInflater.from(this).inflate(R.layout.header_process_info, null);
        cpuText = (ColorChangeTextView) headerView.findViewById(R.id.cpu_text);
        memText = (ColorChangeTextView) headerView.findViewById(R.id.mem_text);
        cpuProgressBar = (ProcessInfoCircleProgressBar) headerView.findViewById(R.id.cpu_progress_bar);
        memProgressBar = (ProcessInfoCircleProgressBar) headerView.findViewById(R.id.mem_progress_bar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        fromCpuNotification = "click_notification_cpu".equals(getIntent().getStringExtra("NOTIFICATION_FLAG")) && getIntent().getSerializableExtra("cpu_map_flag") != null;

        // The header is not selectable. Click positions include it, so they are shifted by
        // getHeaderViewsCount.
        listView.addHeaderView(headerView, null, false);

        cpuMonitor = CpuTimeCalculator.getInstance();

        processList = new ArrayList<>();
        // processList is handed to the adapter and refreshed in place, followed by
        // notifyDataSetChanged, rather than being replaced.
        adapter = new ProcessInfoAdapter(processList, this);

        listView.setAdapter(adapter);

        processMap = new HashMap<>();

        memProgressBar.setTypeColor(ColorUtils.getColor(App.getAppContext(), R.color.process_info_mem_green));
        memText.setTypeColor(ColorUtils.getColor(App.getAppContext(), R.color.process_info_mem_green));

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            public final void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
                                          long id) {
                // Ignores the header and any position past the data; with one header, position 1
                // maps to processList index 0. Only type 0 rows (user apps) open the detail
                // dialog.
                if (position >= listView.getHeaderViewsCount() && position < (processList.size() + listView.getHeaderViewsCount())) {
                    ProcessInfoBean processInfoBean = processList.get(position - listView.getHeaderViewsCount());
                    if (processInfoBean.getType() == 0)
                        new ProcessInfoDialog(ProcessInfoActivity.this, cpuMonitor, processInfoBean).show();
                }
            }
        });

        Analytics.getInstance().logEvent("real_time_page_show ");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The monitor thread checks this only at the top of its loop, so it can run up to 10
        // seconds more.
        refreshing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fromCpuNotification)
            return;
        // refreshing is set before the alive check, so a previous thread that is still sleeping
        // keeps looping instead of exiting. That thread then clears processMap on its next pass,
        // and no second thread is started.
        refreshing = true;
        clearProcessMap = true;
        if (monitorThread == null || !monitorThread.isAlive()) {
            // Only a start with an empty list resets the header to 0; otherwise the last values
            // stay until the next animation.
            if (processList.size() == 0) {
                cpuText.setNumberText(0);
                memText.setNumberText(0);
                cpuProgressBar.setProgess(0);

                memProgressBar.setProgess(0);
            }
            monitorThread = new Thread() {
                public final void run() {
                    while (!isFinishing() && refreshing) {
                        try {
                            long startTs = System.currentTimeMillis();
                            //取样，快照总的cpu使用百分比
                            cpuPercent = cpuMonitor.getCpuSnapshot(false).getTotalCpuPercent();

                            // If the first-pass snapshot is 0, the total is read directly. Later
                            // passes poll the snapshot up to 20 times, 50 ms apart (about one
                            // second), and stop at the first nonzero value; the value can still be
                            // 0 afterwards.
                            if (processList.size() == 0) {
                                if (cpuPercent == 0) {//第一次进入
                                    cpuPercent = CpuTimeCalculator.readTotalCpuPercent(true);
                                }
                            } else {//非第一次，取快照总的cpu百分比
                                for (int i = 0; i < 20; i++) {
                                    Thread.sleep(50);
                                    cpuPercent = cpuMonitor.getCpuSnapshot(false).getTotalCpuPercent();
                                    if (cpuPercent != 0)
                                        break;
                                }
                                if (cpuPercent == 0) {
                                }
                            }
                            memPercent = AppManager.getInstance().getProgress();
                            // Runs on the main thread through post. The evaluator serves as a
                            // per-frame callback that interpolates both values and pushes them to
                            // the views; it returns null because the animated value itself is
                            // unused. Example: shown CPU 20 and new 50 display 35 at fraction 0.5.
                            listView.post(new Runnable() {

                                private ValueAnimator mValueAnimator;

                                @Override
                                public void run() {
                                    mValueAnimator = new ValueAnimator();
                                    mValueAnimator.setDuration(3000);
                                    mValueAnimator.setObjectValues("");
                                    mValueAnimator.setEvaluator(new TypeEvaluator() {
                                        @Override
                                        public Object evaluate(float fraction, Object startValue, Object endValue) {
                                            float currentCpu = shownCpuPercent + (cpuPercent - shownCpuPercent) * fraction;
                                            float currentMen = shownMemPercent + (memPercent - shownMemPercent) * fraction;

                                            cpuText.setNumberText((int) currentCpu);
                                            memText.setNumberText((int) currentMen);

                                            cpuProgressBar.setProgess(currentCpu);
                                            memProgressBar.setProgess(currentMen);
                                            return null;
                                        }
                                    });
                                    mValueAnimator.addListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // Commits the targets as the shown values, so the next
                                            // cycle animates from here.
                                            shownCpuPercent = cpuPercent;
                                            shownMemPercent = memPercent;

                                            cpuText.setNumberText(shownCpuPercent);
                                            memText.setNumberText(shownMemPercent);

                                            cpuProgressBar.setProgess(shownCpuPercent);
                                            memProgressBar.setProgess(shownMemPercent);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    });
                                    mValueAnimator.start();
                                }
                            });

                            // Consumed once per resume on this thread, right before loading, so
                            // pid lists gathered before the pause are discarded.
                            if (clearProcessMap) {
                                clearProcessMap = false;
                                processMap.clear();
                            }
                            // Loading happens off the main thread. The copy into processList, the
                            // sort by ProcessInfoBean's natural order and the adapter notification
                            // are posted to the main thread, where the adapter reads the list.
                            final List<ProcessInfoBean> list = ProcessInfoActivity.loadProcesses(ProcessInfoActivity.this);
                            listView.post(new Runnable() {
                                public void run() {
                                    processList.clear();
                                    processList.addAll(list);
                                    Collections.sort(processList);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            // The next sample comes after 10 seconds. An interrupt is only
                            // printed, and the loop goes on while refreshing holds.
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            };
            monitorThread.start();
        }
    }

}
