package org.zennolix;

import android.app.ActivityManager;
import android.content.Context;

import com.dh.smart.defender.at.App;

/**
 * Total and free RAM of the device, in bytes.
 */
public class MemoryUtils {

    public static long getTotalMemory() {
        return readMemoryInfo(App.getAppContext()).totalMem;
    }

    public static long getAvailableMemory(Context context) {
        return readMemoryInfo(context).availMem;
    }

    private static ActivityManager.MemoryInfo readMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }
}
