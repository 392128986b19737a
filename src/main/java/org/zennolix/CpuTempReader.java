package org.zennolix;

import java.io.File;

/**
 * Reads the CPU temperature, in degrees Celsius, from the kernel's thermal zones
 * (/sys/class/thermal/thermal_zone*): the zone whose type names the CPU, else the hottest zone.
 * 0 when no zone can be read.
 */
public class CpuTempReader {

    private static final String THERMAL_DIR = "/sys/class/thermal";

    public static int readTemperature() {
        File[] zones = new File(THERMAL_DIR).listFiles();
        if (zones == null) {
            return 0;
        }
        int cpuTemp = 0;
        int maxTemp = 0;
        for (File zone : zones) {
            if (!zone.getName().startsWith("thermal_zone")) {
                continue;
            }
            int temp = toCelsius(FileUtil.readFirstLine(new File(zone, "temp").getPath()));
            if (temp <= 0) {
                continue;
            }
            String type = FileUtil.readFirstLine(new File(zone, "type").getPath());
            if (cpuTemp == 0 && type != null && type.toLowerCase().contains("cpu")) {
                cpuTemp = temp;
            }
            maxTemp = Math.max(maxTemp, temp);
        }
        return cpuTemp > 0 ? cpuTemp : maxTemp;
    }

    /**
     * Zones report millidegrees on most devices and whole degrees on some; e.g. 45000 and 45
     * are both 45.
     */
    private static int toCelsius(String value) {
        if (value == null) {
            return 0;
        }
        try {
            long raw = Long.parseLong(value.trim());
            return (int) (raw > 1000 ? raw / 1000 : raw);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
