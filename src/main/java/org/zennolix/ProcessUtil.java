/*
 * Collects running processes that are not this app's own. It tries up to three sources in order
 * and stops once any of them yields a name outside this app's package prefix. Entries are keyed by
 * name, so a later source overwrites an earlier entry with the same name. The result comes back as
 * an unordered list. killProcess asks the system to kill a package's background processes.
 */
package org.zennolix;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProcessUtil
{
	public static List<ProcessInfo> getProcessList(Context context)
	{
		Map<String, ProcessInfo> nameMap = new HashMap<String, ProcessInfo>();

		// 1. API 21 and below: use ActivityManager.getRunningAppProcesses()
		// to get running processes
		if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP) 
		{
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = manager.getRunningAppProcesses();
			if (appProcesses != null && appProcesses.size() > 0) 
			{
				for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) 
				{
					// Only the exact package name is skipped. Names like "pkg:remote" pass here,
					// which is why hasOtherProcess checks by prefix.
					if (context.getPackageName().equals(appProcess.processName)) 
					{
						continue;
					}
					nameMap.put(appProcess.processName, new ProcessInfo(appProcess.pid, appProcess.processName));
				}
			}
		}

		// 2. No other process found yet and API 23 or below: use RunningProcesses
		if (!hasOtherProcess(context, nameMap.keySet())) 
		{
			// On newer versions this step adds nothing.
			if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.M) 
			{
				List<AndroidAppProcess> list = AndroidProcesses.getRunningAppProcesses();
				for (AndroidAppProcess process : list) 
				{
					if (context.getPackageName().equals(process.getPackageName())) 
					{
						continue;
					}
					// Keyed by package name, so several processes of one package collapse into one
					// entry carrying the last pid seen.
					nameMap.put(process.getPackageName(), new ProcessInfo(process.pid, process.getPackageName()));
				}
			}
		}

		// 3. Still none found: fall back to getRunningServices
		if (!hasOtherProcess(context, nameMap.keySet())) 
		{
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Integer.MAX_VALUE asks for every running service.
			List<ActivityManager.RunningServiceInfo> serviceInfos= manager.getRunningServices(Integer.MAX_VALUE);
			if (serviceInfos != null)
			{
				// Tracks pids so that a process hosting several services is added only once.
				Set alreadyCountedSet = new HashSet<Integer>();
				for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfos) 
				{
					//Leave home process out
					if (context.getPackageName().equals(serviceInfo.process)) 
					{
						continue;
					}

					if (alreadyCountedSet.contains(serviceInfo.pid)) 
					{
						continue;
					}
					alreadyCountedSet.add(serviceInfo.pid);
					nameMap.put(serviceInfo.process, new ProcessInfo(serviceInfo.pid, serviceInfo.process));
				}
			}
		}

		return new ArrayList<ProcessInfo>(nameMap.values());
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

	/**
	 * Kills the background processes of the given package.
	 */
	public static void killProcess(Context context, String processName)
	{
		ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

		// Null or empty names are ignored. The call needs the KILL_BACKGROUND_PROCESSES
		// permission.
		if (!TextUtils.isEmpty(processName))
		{
			mActivityManager.killBackgroundProcesses(processName);
		}
	}
}
