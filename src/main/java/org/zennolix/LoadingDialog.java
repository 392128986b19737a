package org.zennolix;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "loading" progress dialog of a screen that builds its list on a worker thread: show puts
 * it up with a message (replacing any earlier one), dismiss takes it down.
 */
public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void show(Context context, String message) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
