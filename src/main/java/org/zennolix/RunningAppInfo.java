/*
 * Mutable record of one running app: package, label, pid and the CPU counters sampled when the
 * list was built. CpuUsageUtil compares those counters with a second sample to set cpuUsage.
 * Equality and hashing use only the package name, so a hash set holds one entry per package.
 */
package org.zennolix;

public final class RunningAppInfo  {
	/**
	 * -1 means no pid is known; CpuUsageUtil.getProcessCpuTime returns 0 for it.
	 */
	private int pid = -1;
	private String appName = "";
	private String packageName = "";
	private long cacheSize = 0;
	private float cpuUsage = 0;
	private boolean inForeground = false;
    private boolean isService = false;
	/**
	 * The total counter from /proc/stat at listing time, in clock ticks; startProcessTime is the
	 * process's counter from the same moment.
	 */
	private long startTotal = 0;
	private long startProcessTime = 0;
	private boolean isFlagged = false;
	
	public long getStartTotal() {
		return startTotal;
	}
	public void setCpuUsage(float cpuUsage) {
		this.cpuUsage = cpuUsage;
	}
	public void setPid(int pid) {
		this.pid = pid;
	}
	public void setStartProcessTime(long startProcessTime) {
		this.startProcessTime = startProcessTime;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	
	public long getStartProcessTime() {
		return startProcessTime;
	}
	public void setStartTotal(long startTotal) {
		this.startTotal = startTotal;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public float getCpuUsage() {
		return cpuUsage;
	}
	public String getAppName() {
		return appName;
	}
	public String getPackageName() {
		return packageName;
	}
	@Override
    public boolean equals(Object o)
    {
        // Also returns false for null, since instanceof rejects it.
        if (!(o instanceof RunningAppInfo))
        {
            return false;
        }
        else
        {
            return ((RunningAppInfo)o).packageName.equals(this.packageName);
        }
        
    }

	
	public int getPid() {
		return pid;
	}

	@Override
	public int hashCode() {
		// Uses the package name only, matching equals.
		return packageName.hashCode();
	}

	@Override
	public String toString() {
		return "packagename:"+packageName+"\nCpu:"+cpuUsage;
	}
}
