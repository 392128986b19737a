package org.zennolix;

import android.app.ActivityManager;
import android.content.Context;

import com.dh.smart.defender.at.App;

/**
 * Total and free RAM of the device, in bytes, as the activity manager reports them.
 */
public class MemoryInfo {

    private static ActivityManager.MemoryInfo read(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info;
    }

    public static long getTotalMemory() {
        return read(App.getAppContext()).totalMem;
    }

    public static long getAvailableMemory(Context context) {
        return read(context).availMem;
    }
}
