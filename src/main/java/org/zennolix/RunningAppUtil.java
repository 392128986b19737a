/*
 * Builds the list of running apps the cleaner can act on, with CPU counters sampled for a later
 * usage calculation. getRunningApps takes processes from getProcessList and keeps those whose name
 * resolves to an installed package. It then adds packages that show up only as running services,
 * skipping ones already added. Both passes leave out this app and whitelisted or ignored packages.
 * The class also offers a system-app test, a launchable-process filter and a background kill, and
 * repeats ProcessUtil's three-source process lookup.
 */
package org.zennolix;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dh.smart.defender.at.App;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RunningAppUtil {

    public static List<RunningAppInfo> getRunningApps(Context context) {
        List<RunningAppInfo> runAppList = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ProcessInfo> list = getProcessList(context);
        // Packages added so far, checked by the service pass so no package appears twice.
        HashSet<String> runningPackages = new HashSet<>();
        PackageManager packageManager = context.getPackageManager();

        for(ProcessInfo pInfo: list)
        {
            int pid = pInfo.getPid();
            try 
            {
                String packageName = pInfo.getProcessName();
                // The lookup runs before the filters. A process name that is not a package name,
                // such as one with a ":" suffix, throws NameNotFoundException and is silently
                // skipped.
                ApplicationInfo aInfo = packageManager.getApplicationInfo(packageName, 0);
                RunningAppInfo app = new RunningAppInfo();
                if(packageName.equals(context.getPackageName()))
                    continue;
                if(ProcessWhitelist.getWhitelist().contains(packageName))
                    continue;
				if (ProcessWhitelist.getIgnoredPackages().contains(packageName))
					continue;

                app.setPackageName(packageName);
                app.setAppName(aInfo.loadLabel(packageManager).toString());
                app.setPid(pid);
                // Counters are sampled per app as it is added, so each app's interval starts at
                // its own moment.
                app.setStartTotal(CpuUsageUtil.getTotalCpuTime());
				app.setStartProcessTime(CpuUsageUtil.getProcessCpuTime(pid));

                runningPackages.add(packageName);
                runAppList.add(app);
            } 
            catch (PackageManager.NameNotFoundException ex) 
            {
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
                // Any other error ends the pass; apps gathered so far are kept, and the service
                // pass still runs.
                break;
            }
        }

        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(10000);
        for(ActivityManager.RunningServiceInfo info: services)
        {
            int pid = info.pid;
            // Uses the service component's package rather than the process name, so these names
            // resolve as packages.
            String packageName = info.service.getPackageName();

            if(packageName.equals(context.getPackageName()))
                continue;
            if(runningPackages.contains(packageName))
                continue;
            if(ProcessWhitelist.getWhitelist().contains(packageName))
                continue;
            if(ProcessWhitelist.getIgnoredPackages().contains(packageName))
                continue;

            try 
            {
                ApplicationInfo aInfo = packageManager.getApplicationInfo(packageName, 0);
                RunningAppInfo app = new RunningAppInfo();
                app.setAppName(aInfo.loadLabel(packageManager).toString());
                app.setPackageName(packageName);
                app.setPid(pid);
                app.setStartTotal(CpuUsageUtil.getTotalCpuTime());
				app.setStartProcessTime(CpuUsageUtil.getProcessCpuTime(pid));
                runningPackages.add(packageName);

                runAppList.add(app);
            } 
            catch (PackageManager.NameNotFoundException ex) 
            {
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
                break;
            }
        }
        return runAppList;
    }

	/**
	 * Kills the background processes of the given package.
	 */
	public static void killProcess(Context context, String processName)
	{
		ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		
		// Null or empty names are ignored.
		if (!TextUtils.isEmpty(processName))
		{
			mActivityManager.killBackgroundProcesses(processName);
		}
	}

	private static boolean hasOtherProcess(Context context, Set<String> processNames)
	{
		boolean hasOther = false;
		for (String name : processNames)
		{
			if (!name.startsWith(context.getPackageName())) 
			{
				hasOther = true;
				break;
			}
		}
		return hasOther;
	}
    
    public static boolean isSystemApp(String packageName)
    {
        boolean isSysApp = false;
        // A null or empty name returns false without a lookup.
        if (!TextUtils.isEmpty(packageName))
        {
            try
            {
				Context context = App.getAppContext();
				PackageManager pm = context.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
				// An unknown package or any error gives false.
				isSysApp = null != appInfo && ApplicationInfo.FLAG_SYSTEM == (appInfo.flags & ApplicationInfo.FLAG_SYSTEM);
            }
            catch (Exception isSys)
            {
                isSysApp = false;
            }
        }
        return isSysApp;
    }

	public static List<ProcessInfo> getProcessList(Context context) {
		Map<String, ProcessInfo> nameMap = new HashMap<String, ProcessInfo>();
		// First source, used only up to API 21.
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
			if (appProcesses != null && appProcesses.size() > 0) {
				for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
					if (context.getPackageName().equals(appProcess.processName)) {
						continue;
					}
					nameMap.put(appProcess.processName, new ProcessInfo(appProcess.pid, appProcess.processName));
				}
			}
		}
		// Second source, tried only when nothing outside this app's prefix has been found yet.
		if (!hasOtherProcess(context, nameMap.keySet())) {
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) {
				List<AndroidAppProcess> list = AndroidProcesses.getRunningAppProcesses();
				for (AndroidAppProcess process : list) {
					if (context.getPackageName().equals(process.getPackageName())) {
						continue;
					}
					// Keyed by package name, so one package's processes collapse into one entry.
					nameMap.put(process.getPackageName(), new ProcessInfo(process.pid, process.getPackageName()));
				}
			}
		}
		// Last source: running services, one entry per pid.
		if (!hasOtherProcess(context, nameMap.keySet())) {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> serviceInfos = manager.getRunningServices(Integer.MAX_VALUE);
			if (serviceInfos != null) {
				Set alreadyCountedSet = new HashSet<Integer>();
				for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) {
					//Leave home process out
					if (context.getPackageName().equals(serviceInfo.process)) {
						continue;
					}
					if (alreadyCountedSet.contains(serviceInfo.pid)) {
						continue;
					}
					alreadyCountedSet.add(serviceInfo.pid);
					nameMap.put(serviceInfo.process, new ProcessInfo(serviceInfo.pid, serviceInfo.process));
				}
			}
		}
		return new ArrayList<ProcessInfo>(nameMap.values());
	}

	/**
	 * Keeps only process names for which the package manager has a launch intent. Names with no
	 * launch intent, including ones that aren't package names, drop out. The result holds names,
	 * not ProcessInfo objects.
	 */
	public static List<String> getLaunchableProcesses(Context context)
	{
		List<String> launchableApps = new ArrayList<>();
		PackageManager packageManager = context.getPackageManager();
		List<ProcessInfo> processList = getProcessList(context);
		if (processList != null)
		{
			for (ProcessInfo processInfo : processList)
			{
				if (packageManager.getLaunchIntentForPackage(processInfo.getProcessName()) != null)
				{
					launchableApps.add(processInfo.getProcessName());
				}
			}
		}
		return launchableApps;
	}
}
