package org.zennolix;

import android.app.ActivityManager;
import android.os.Debug;

import com.ixvidex.security.entity.CpuInfoBean;
import com.ixvidex.security.entity.ProcessInfoBean;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * CPU use from the kernel's tick counters (/proc/stat and /proc/[pid]/stat). A process's share is
 * measured since it was last sampled, or over its lifetime on the first sample. Pids passed to
 * excludePid belong to listed apps; updateCpuInfo collects the other busy processes.
 */
public class CpuTimeCalculator {

    /** Kernel clock ticks per second on Android devices. */
    private static final int TICKS_PER_SECOND = 100;

    private static final CpuTimeCalculator instance = new CpuTimeCalculator();

    private final Set<Integer> excludedPids = new HashSet<Integer>();
    /** pid -> {process ticks, total ticks} at its last sample. */
    private final Map<Integer, long[]> samples = new HashMap<Integer, long[]>();
    private Map<Integer, CpuInfoBean> cpuInfoMap = new HashMap<Integer, CpuInfoBean>();
    private long[] lastSnapshot;

    public static CpuTimeCalculator getInstance() {
        return instance;
    }

    public static class CpuSnapshot {
        private final int totalCpuPercent;

        CpuSnapshot(int totalCpuPercent) {
            this.totalCpuPercent = totalCpuPercent;
        }

        public int getTotalCpuPercent() {
            return totalCpuPercent;
        }
    }

    public synchronized void excludePid(int pid) {
        excludedPids.add(pid);
    }

    /**
     * The share of the CPU, 0 to 100, used by these processes together.
     */
    public synchronized int calcCpuPercent(Collection<Integer> pids) {
        long total = readCpuTimes()[0];
        double percent = 0;
        for (Integer pid : pids) {
            percent += samplePercent(pid, CpuUsageUtil.getProcessCpuTime(pid), total);
        }
        return (int) Math.min(100, Math.round(percent));
    }

    private double samplePercent(int pid, long procTicks, long total) {
        long[] last = samples.get(pid);
        samples.put(pid, new long[]{procTicks, total});
        long procDelta = last == null ? procTicks : procTicks - last[0];
        long totalDelta = last == null ? total : total - last[1];
        if (totalDelta <= 0 || procDelta <= 0) {
            return 0;
        }
        return 100.0 * procDelta / totalDelta;
    }

    /**
     * CPU time the processes have used, in milliseconds.
     */
    public long calculateCpuTime(Collection<Integer> pids) {
        long ticks = 0;
        for (Integer pid : pids) {
            ticks += CpuUsageUtil.getProcessCpuTime(pid);
        }
        return ticks * 1000L / TICKS_PER_SECOND;
    }

    /**
     * Collects the busy processes that are neither excluded nor among the listed apps' pids.
     */
    public synchronized void updateCpuInfo(ActivityManager activityManager, int processCount,
                                           List<ProcessInfoBean> listed, boolean includeIdle) {
        Set<Integer> known = new HashSet<Integer>(excludedPids);
        for (ProcessInfoBean bean : listed) {
            known.addAll(bean.getPid());
        }
        Map<Integer, CpuInfoBean> map = new HashMap<Integer, CpuInfoBean>();
        long total = readCpuTimes()[0];
        File[] dirs = new File("/proc").listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                int pid;
                try {
                    pid = Integer.parseInt(dir.getName());
                } catch (NumberFormatException e) {
                    continue;
                }
                if (known.contains(pid)) {
                    continue;
                }
                int percent = (int) Math.round(samplePercent(pid, CpuUsageUtil.getProcessCpuTime(pid), total));
                if (percent <= 0 && !includeIdle) {
                    continue;
                }
                CpuInfoBean info = new CpuInfoBean();
                info.setDescribe(readProcessName(pid));
                info.setCpuPercent(percent);
                Debug.MemoryInfo[] mem = activityManager.getProcessMemoryInfo(new int[]{pid});
                if (mem != null && mem.length > 0 && mem[0] != null) {
                    info.setMemSize(mem[0].getTotalPss() * 1024L);
                }
                map.put(pid, info);
            }
        }
        cpuInfoMap = map;
    }

    public synchronized Map<Integer, CpuInfoBean> getCpuInfoMap() {
        return cpuInfoMap;
    }

    /**
     * The whole CPU's busy share since the previous snapshot; 0 on the first one.
     */
    public synchronized CpuSnapshot getCpuSnapshot(boolean reset) {
        long[] now = readCpuTimes();
        int percent = 0;
        if (lastSnapshot != null && !reset) {
            percent = busyPercent(lastSnapshot, now);
        }
        lastSnapshot = now;
        return new CpuSnapshot(percent);
    }

    /**
     * The whole CPU's busy share over a short sample (100 ms).
     */
    public static int readTotalCpuPercent(boolean wait) {
        long[] first = readCpuTimes();
        if (wait) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return busyPercent(first, readCpuTimes());
    }

    private static int busyPercent(long[] before, long[] after) {
        long total = after[0] - before[0];
        long idle = after[1] - before[1];
        if (total <= 0) {
            return 0;
        }
        return (int) Math.max(0, Math.min(100, (total - idle) * 100 / total));
    }

    /**
     * {total ticks, idle ticks} of all CPUs from the first line of /proc/stat; zeros if unreadable.
     */
    static long[] readCpuTimes() {
        String line = FileUtil.readFirstLine("/proc/stat");
        long total = 0;
        long idle = 0;
        if (line != null) {
            String[] parts = line.trim().split("\\s+");
            for (int i = 1; i < parts.length && i <= 8; i++) {
                try {
                    long value = Long.parseLong(parts[i]);
                    total += value;
                    if (i == 4 || i == 5) {
                        idle += value;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return new long[]{total, idle};
    }

    private static String readProcessName(int pid) {
        String name = FileUtil.readFirstLine("/proc/" + pid + "/cmdline");
        if (name != null) {
            name = name.replace('\0', ' ').trim();
        }
        if (name == null || name.isEmpty()) {
            name = FileUtil.readFirstLine("/proc/" + pid + "/comm");
        }
        return name != null ? name.trim() : String.valueOf(pid);
    }
}
