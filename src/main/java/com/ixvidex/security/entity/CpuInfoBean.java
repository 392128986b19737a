package com.ixvidex.security.entity;

/**
 * A running process that belongs to no listed app: its name, CPU share (percent) and memory (bytes).
 */
public class CpuInfoBean {
    private String describe;
    private int cpuPercent;
    private long memSize;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getCpuPercent() {
        return cpuPercent;
    }

    public void setCpuPercent(int cpuPercent) {
        this.cpuPercent = cpuPercent;
    }

    public long getMemSize() {
        return memSize;
    }

    public void setMemSize(long memSize) {
        this.memSize = memSize;
    }
}
