package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Current battery charge as a fraction from 0 to 1 (1 is full), read from the sticky
 * battery-changed broadcast.
 */
public class BatteryLevelProvider {

    private static BatteryLevelProvider instance;

    private final Context context;

    private BatteryLevelProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BatteryLevelProvider getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryLevelProvider(context);
        }
        return instance;
    }

    /**
     * @return level / scale, or 0 when no battery state is known
     */
    public float getBatteryLevel() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0f;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return 0f;
        }
        return level / (float) scale;
    }
}
