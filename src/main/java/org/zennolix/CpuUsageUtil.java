/*
 * Measures per-app CPU usage from the clock-tick counters in /proc/stat and /proc/<pid>/stat.
 * RunningAppUtil.getRunningApps stores a starting total and a starting process time on each app.
 * getRunningAppsWithCpu waits one second, reads both counters again and turns the differences into
 * a whole-number percentage. It then sorts the apps highest usage first. Read or parse failures
 * yield 0 instead of an exception.
 */
package org.zennolix;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CpuUsageUtil {

	public static long getTotalCpuTime()
	{
		BufferedReader reader;
		long totalTime = 0;
		try 
		{
			// Only the first line is read, which holds the aggregate counters. It begins with
			// "cpu" and two spaces, so splitting on a single space leaves an empty element at
			// index 1 and puts the first counter at index 2.
			reader = new BufferedReader(new InputStreamReader( new FileInputStream("/proc/stat")), 2 * 1024);
			String line = reader.readLine();
			reader.close();

			String[] cpuInfoArray = line.split(" ");

			if (cpuInfoArray.length > 8)
			{
				long user = Long.parseLong(cpuInfoArray[2]);
				long nice = Long.parseLong(cpuInfoArray[3]);
				long system = Long.parseLong(cpuInfoArray[4]);
				long iowait = Long.parseLong(cpuInfoArray[6]);
				long idle = Long.parseLong(cpuInfoArray[5]);
				long irq = Long.parseLong(cpuInfoArray[7]);
				long steal = Long.parseLong(cpuInfoArray[8]);

				// Adds the seven counters at indices 2 to 8.
				totalTime = user + nice + system + iowait + idle;
				totalTime = totalTime + irq + steal;
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Stays 0 when the file can't be read or the line has fewer than nine fields.
		return totalTime;
	}

	public static long getProcessCpuTime(int pid)
	{
		long totalTime = 0;
		// Non-positive pids, such as RunningAppInfo's default of -1, give 0 without touching
		// /proc.
		if (pid <= 0)
		{
			return totalTime;
		}
		try
		{
			String pidStatFile = "/proc/" + pid + "/stat";
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(pidStatFile)), 2 * 1024);
			String line = reader.readLine();
			reader.close();

			String[] pidInfoArr = line.split(" ");
			// Indices 13 to 16 are the 14th to 17th fields of the process stat line. A process
			// that has gone away makes the read throw, and the silent catch returns 0.
			if (pidInfoArr.length > 16)
			{
				long utime = Long.parseLong(pidInfoArr[13]);
				long stime = Long.parseLong(pidInfoArr[14]);
				long cutime = Long.parseLong(pidInfoArr[15]);
				long cstime = Long.parseLong(pidInfoArr[16]);

				totalTime = utime + stime + cutime + cstime;
			}
		}
		catch(Exception e)
		{
		}
		return totalTime;
	}
	
	/**
	 * Orders apps by descending CPU usage; equal values compare as 0.
	 */
	static class CpuUsageComparator implements Comparator
	{
	    private CpuUsageComparator()
	    {
	    }

	    public int compareByCpu(RunningAppInfo appInfo1, RunningAppInfo appInfo2)
	    {
	        return appInfo1.getCpuUsage() > appInfo2.getCpuUsage()? -1 :
	                (appInfo1.getCpuUsage() < appInfo2.getCpuUsage() ? 1 : 0);
	    }

        @Override
        public int compare(Object o, Object t1)
        {
            return compareByCpu((RunningAppInfo)o, (RunningAppInfo) t1);
        }
	}

	/**
	 * get the CPU usage top list
	 */
    public static List<RunningAppInfo> getRunningAppsWithCpu(Context context)
    {
        // Each app's start counters are sampled inside getRunningApps. The sleep below therefore
        // sets the interval that the second sample measures.
        List<RunningAppInfo> runList = RunningAppUtil.getRunningApps(context);

        try
        {
            //Should pause a while or CPU usage will be 0.
            Thread.sleep(1000);
        } 
        catch(Exception ex)
        {
        }
        // Example: process time goes from 200 to 230 ticks while the total goes from 10000 to
        // 10400. 100*30/400 is 7.5, and Math.round gives 8.
        for (int i = 0; i < runList.size(); i++)
        {
            try 
            {
				long startProcessTime = runList.get(i).getStartProcessTime();
				long startSystemTime = runList.get(i).getStartTotal();

                long endProcessTime = getProcessCpuTime(runList.get(i).getPid());
            	long endSystemTime = getTotalCpuTime();
				float cpuUsage = 0.0f;

				// If the total counter did not advance, usage stays 0, which also avoids dividing
				// by zero.
				if (endSystemTime > startSystemTime)
				{
					cpuUsage = Math.round((float)(100 * (endProcessTime - startProcessTime)) / (endSystemTime - startSystemTime));
				}

				// Out-of-range results leave the app's usage at its default of 0. A negative
				// result happens when the second read gave 0 because the process ended.
				if (cpuUsage < 0 || cpuUsage > 100)
				{
					continue;
				}

				runList.get(i).setCpuUsage(cpuUsage);
			} 
            catch(Exception e)
            {

            }
        }
        // Highest usage comes first; apps never measured sort among the zeros.
        Collections.sort(runList, new CpuUsageComparator());

        return runList;
    }
}
