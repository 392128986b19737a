package org.zennolix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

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
            int temp = toCelsius(readLine(new File(zone, "temp")));
            if (temp <= 0) {
                continue;
            }
            String type = readLine(new File(zone, "type"));
            if (cpuTemp == 0 && type != null && type.toLowerCase().contains("cpu")) {
                cpuTemp = temp;
            }
            maxTemp = Math.max(maxTemp, temp);
        }
        return cpuTemp > 0 ? cpuTemp : maxTemp;
    }

    public static int getCpuTemp() {
        return readTemperature();
    }

    public static int read() {
        return readTemperature();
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

    private static String readLine(File file) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            return reader.readLine();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
