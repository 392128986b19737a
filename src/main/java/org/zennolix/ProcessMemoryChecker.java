/*
 * Decides whether to offer a memory-clean pop and picks up to three entries for it. checkState
 * takes the used-memory percentage from AppManager, or computes it from MemoryInfo when that value
 * is zero or less. Once the percentage reaches the maxMemory rule, checkState fills processes and
 * returns SUCESS. collectProcesses maps running processes and services by package, fills in
 * details for installed matches, then tops up from CpuTimeCalculator's data. createPop hands the
 * sorted list to BoostPopup, so it depends on a successful checkState.
 */
package org.zennolix;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.CpuInfoBean;
import com.ixvidex.security.entity.ProcessInfoBean;
import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.at.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessMemoryChecker extends BasePopChecker {
    private float memoryPercent = 0;
    private List<ProcessInfoBean> processes;
    private Map<String, ProcessInfoBean> processMap;

    public ProcessMemoryChecker(Listener  listener) {
        super(listener);
    }

    /**
     * Results are keyed by package name, so when one package has several processes or services,
     * only the last one seen is kept, with a single pid.
     */
    private List collectProcesses(Context context) {
        processMap = new HashMap<String, ProcessInfoBean>();
        List<ProcessInfoBean> list = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(500);

        for (int i = 0; i < runningProcesses.size(); i++) {
            ActivityManager.RunningAppProcessInfo proc = runningProcesses.get(i);
            if (proc.pkgList.length > 0) {
                String pName = proc.pkgList[0];
                // Anything after a colon is cut off, so "pkg:remote" becomes "pkg". An empty
                // result falls back to the process name.
                if (pName.contains(":")) {
                    pName = pName.split(":")[0];
                }
                if (TextUtils.isEmpty(pName)) {
                    pName = proc.processName;
                }
                // Whitelisted packages and this app are kept out of the map, though their pids are
                // still passed to excludePid on both branches.
                if (!Constant.whiteList.contains(pName) && !pName.equalsIgnoreCase(App.getInstance().getPackageName())) {
                    //记录cpu监控的pid
                    CpuTimeCalculator.getInstance().excludePid(proc.pid);
                    ProcessInfoBean processInfoBean = new ProcessInfoBean();
                    processInfoBean.setpName(pName);
                    processInfoBean.getPid().add(proc.pid);
                    processMap.put(processInfoBean.getpName(), processInfoBean);
                } else {
                    CpuTimeCalculator.getInstance().excludePid(proc.pid);
                }
            }

        }


        for (int i = 0; i < runningServices.size(); i++) {
            ActivityManager.RunningServiceInfo service = runningServices.get(i);
            String pName = service.service.getPackageName();
            if (pName.contains(":")) {
                pName = pName.split(":")[0];
            }
            if (Constant.whiteList.contains(pName)) {
                CpuTimeCalculator.getInstance().excludePid(service.pid);
                continue;
            }
            //记录cpu监控的pid
            CpuTimeCalculator.getInstance().excludePid(service.pid);
            ProcessInfoBean processInfoBean = new ProcessInfoBean();
            processInfoBean.setpName(pName);
            processInfoBean.getPid().add(service.pid);
            processMap.put(processInfoBean.getpName(), processInfoBean);
        }


        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);

        // Walks the installed packages in PackageManager order and stops at three entries. Only
        // packages found running get a label, version, install time and system flag, and system
        // packages and this app are skipped after being filled.
        for (PackageInfo p : packageInfos) {
            if (list.size() >= 3) {
                break;
            }
            if (processMap.containsKey(p.packageName)) {
                ProcessInfoBean processInfoBean = processMap.get(p.packageName);
                processInfoBean.setAppName(p.applicationInfo.loadLabel(packageManager).toString());
                processInfoBean.setVersion(p.versionName);
                processInfoBean.setInstallTime(p.firstInstallTime);
                processInfoBean.setType(p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM);
                if (processInfoBean.isSystemProcess()) {
                    //过滤掉系统进程
                    continue;
                }
                if (processInfoBean.getpName().equals(App.getInstance().getPackageName())) {
                    continue;
                }

                list.add(processInfoBean);
            }
        }


        //计算cpu 使用率排行cpuTime

        int size = runningProcesses.size() + runningServices.size();

        // The number of running processes plus services is passed to updateCpuInfo along with the
        // entries chosen so far.
        CpuTimeCalculator.getInstance().updateCpuInfo(activityManager, size, list, false);
        Map<Integer, CpuInfoBean> cpuMap = CpuTimeCalculator.getInstance().getCpuInfoMap();
        // Any remaining slots, up to three in all, are filled from the CPU map, each as a type 3
        // entry that carries only a description and a memory size.
        for (Integer integer : cpuMap.keySet()) {
            if (list.size() >= 3) {
                break;
            }
            CpuInfoBean cpuInfoBean = cpuMap.get(integer);
            ProcessInfoBean processInfoBean = new ProcessInfoBean();
            processInfoBean.setAppName(cpuInfoBean.getDescribe());
            processInfoBean.setMemorySize(cpuInfoBean.getMemSize());
            processInfoBean.setType(3);
            list.add(processInfoBean);
        }

        return list;
    }

    @Override
    public String getPopName() {
        return PopType.popMemoryClean;
    }

    @Override
    protected CheckerState checkState() {
        CheckerState state = CheckerState.FAILED;
        memoryPercent = AppManager.getInstance().getProgress();
        // When AppManager gives zero or less, usage is (total - available) * 100 / total,
        // truncated: a total of 4000 with 1000 available gives 75.
        if(memoryPercent <= 0){
            long totalMemory = MemoryInfo.getTotalMemory();
            memoryPercent = (int) (((totalMemory - MemoryInfo.getAvailableMemory(App.getInstance())) * 100f) / totalMemory);
        }
        // At or above maxMemory the list is built and sorted by ProcessInfoBean's own ordering;
        // below it, the pop is skipped.
        if (memoryPercent >= AppConfigManager.getConfig(App.getAppContext()).getPopConfigBean().getGlobRule().maxMemory) {
            //返回成功
            processes = collectProcesses(App.getAppContext());
            Collections.sort(processes);
            state = CheckerState.SUCESS;
        } else {
            state = CheckerState.FAILED;
        }
        return state;
    }

    @Override
    public BasePopup createPop() {
        return new BoostPopup(App.getAppContext(), processes);
    }
}
