package org.zennolix;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ColorUtils {

    /** The colour of a colour resource, on every API level. */
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
