package com.ixvidex.security.entity;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A running app with its processes (pids), CPU share, memory and package details, as listed by
 * the process monitor, the CPU cooler and the boost pops.
 */
public class ProcessInfoBean implements Comparable<ProcessInfoBean> {
    private String pName;
    private String appName;
    private String version;
    private long installTime;
    /** 0 for user apps, 1 for system apps (ApplicationInfo.FLAG_SYSTEM). */
    private int type;
    private int pecentCPU;
    private long memorySize;
    private Set<Integer> pid = new LinkedHashSet<>();
    private long cpuTime;
    /** Size of the app in bytes; 0 until it has been queried. */
    public long appSize;

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSystemProcess() {
        return type != 0;
    }

    public int getPecentCPU() {
        return pecentCPU;
    }

    public void setPecentCPU(int pecentCPU) {
        this.pecentCPU = pecentCPU;
    }

    public long getMemorySize() {
        return memorySize;
    }

    public void setMemorySize(long memorySize) {
        this.memorySize = memorySize;
    }

    /**
     * The pids of the app's processes, in the order they were added; callers add to this set.
     */
    public Set<Integer> getPid() {
        return pid;
    }

    /**
     * CPU time used by the app's processes, as last computed by the process dialog.
     */
    public long getCpuTime() {
        return cpuTime;
    }

    public void setCpuTime(long cpuTime) {
        this.cpuTime = cpuTime;
    }

    /**
     * Natural order for the lists: the busiest first (CPU share, then memory).
     */
    @Override
    public int compareTo(ProcessInfoBean other) {
        if (pecentCPU != other.pecentCPU) {
            return other.pecentCPU - pecentCPU;
        }
        return memorySize == other.memorySize ? 0 : (memorySize > other.memorySize ? -1 : 1);
    }
}
