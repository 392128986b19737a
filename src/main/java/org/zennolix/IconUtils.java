package org.zennolix;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * App icons by package name.
 */
public class IconUtils {

    public static Drawable loadIcon(Context context, String packageName) {
        return PackageUtil.getIcon(context, packageName);
    }
}
