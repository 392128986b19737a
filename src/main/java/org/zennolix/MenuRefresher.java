/*
 * Asks an activity to rebuild its options menu through invalidateOptionsMenu, which the
 * annotations tie to Honeycomb and later.
 */
package org.zennolix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@RequiresApi(Build.VERSION_CODES.HONEYCOMB)
class MenuRefresher {
    static void refreshOptionsMenu(Activity activity) {
        activity.invalidateOptionsMenu();
    }
}
