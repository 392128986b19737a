package org.zennolix;

import android.content.Context;

/**
 * The battery capacity in mAh that the device's power profile states.
 */
public class PowerProfile {

    /**
     * 0 when the system's power profile cannot be read.
     */
    public static double getBatteryCapacity(Context context) {
        try {
            Class<?> profileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = profileClass.getConstructor(Context.class).newInstance(context);
            Object capacity = profileClass.getMethod("getBatteryCapacity").invoke(profile);
            return ((Number) capacity).doubleValue();
        } catch (Throwable e) {
            return 0;
        }
    }
}
