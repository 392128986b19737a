package org.zennolix;

import android.app.Activity;

import com.dh.smart.defender.R;
import com.ixvidex.security.Iface.IDialogCallBack;

/**
 * Asks for usage access before the app lock is turned on. OK and Cancel each close the dialog
 * and call their listener.
 */
public class PermissionDialog extends MessageDialog {

    public interface PermissionCancelListener {
        void onCancel();
    }

    public interface PermissionOkListener {
        void onOk();
    }

    /** The listeners are set after the dialog is made, so the buttons read them when tapped. */
    private static class Listeners implements IDialogCallBack {
        PermissionCancelListener cancelListener;
        PermissionOkListener okListener;

        @Override
        public void onNegePostive() {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }

        @Override
        public void onPostive() {
            if (okListener != null) {
                okListener.onOk();
            }
        }
    }

    private final Listeners listeners;

    public PermissionDialog(Activity activity) {
        this(activity, new Listeners());
    }

    private PermissionDialog(Activity activity, Listeners listeners) {
        super(activity, activity.getString(R.string.permission_dialog_title), activity.getString(R.string.permission_dialog_content),
                activity.getString(R.string.dialog_cancel), activity.getString(R.string.dialog_ok), listeners);
        this.listeners = listeners;
    }

    public void setCancelListener(PermissionCancelListener cancelListener) {
        listeners.cancelListener = cancelListener;
    }

    public void setOkListener(PermissionOkListener okListener) {
        listeners.okListener = okListener;
    }
}
