package org.zennolix;

import android.content.Context;

/**
 * Samples how busy the CPU is (from /proc) to scale battery time estimates. The standby factor is
 * the idle share of the CPU since the last sample; the talk factor is the share this app leaves
 * to the rest (1 minus its own share). Both are 1 before two samples have been taken.
 */
public class PowerMonitor {

    private static long lastTotal;
    private static long lastIdle;
    private static long lastOwn;
    private static double standbyFactor = 1.0;
    private static double talkFactor = 1.0;

    public static synchronized void update(Context context, int pid) {
        long[] times = CpuTimeCalculator.readCpuTimes();
        long total = times[0];
        long idle = times[1];
        long own = CpuUsageUtil.getProcessCpuTime(pid);
        long totalDelta = total - lastTotal;
        if (lastTotal > 0 && totalDelta > 0) {
            standbyFactor = clamp((double) (idle - lastIdle) / totalDelta);
            talkFactor = clamp(1.0 - (double) (own - lastOwn) / totalDelta);
        }
        lastTotal = total;
        lastIdle = idle;
        lastOwn = own;
    }

    private static double clamp(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    public static synchronized double getStandbyFactor() {
        return standbyFactor;
    }

    public static synchronized double getTalkFactor() {
        return talkFactor;
    }
}
