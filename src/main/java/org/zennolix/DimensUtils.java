package org.zennolix;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dh.smart.defender.at.App;

/** Unit conversion and screen width for code without a context at hand (uses the app's). */
public class DimensUtils {

    public static Context getContext() {
        return App.getAppContext();
    }

    private static DisplayMetrics metrics() {
        return getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int px2dip(float px) {
        return Math.round(px / metrics().density);
    }

}
