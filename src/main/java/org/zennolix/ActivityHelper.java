package org.zennolix;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Window set-up shared by the check screens: from KitKat on the status bar is translucent and the
 * content runs under it; BaseCheckActivity fills that strip unless a screen pads it itself.
 */
public class ActivityHelper {

    public static void apply(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
