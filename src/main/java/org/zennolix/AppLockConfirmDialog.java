package org.zennolix;

import android.app.Activity;

import com.dh.smart.defender.R;
import com.ixvidex.security.Iface.IDialogCallBack;

/**
 * Home-screen tip that suggests the app lock. OK and Cancel each close it and call the listener.
 */
public class AppLockConfirmDialog extends MessageDialog {

    public interface ConfirmListener {
        void onOk();

        void onCancel();
    }

    public AppLockConfirmDialog(Activity activity, final ConfirmListener listener) {
        super(activity, activity.getString(R.string.applock_tip_title), activity.getString(R.string.applock_tip_content),
                activity.getString(R.string.dialog_cancel), activity.getString(R.string.applock_tip_ok), new IDialogCallBack() {
                    @Override
                    public void onNegePostive() {
                        listener.onCancel();
                    }

                    @Override
                    public void onPostive() {
                        listener.onOk();
                    }
                });
    }
}
