package org.zennolix;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/** Window styling of the locker screens. */
public class ActivityStyler {

    /** Translucent status bar from API 19, so StatusBarActivity's own bar shows under it. */
    public static void apply(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** For the lock shown as an activity: full screen, also over the keyguard. */
    public static void applyStyle(Activity activity) {
        apply(activity);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
}
