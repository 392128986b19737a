package org.zennolix;

import com.dh.smart.defender.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Yes/no question. With a ConfirmResultListener it asks before a locked item is unlocked: OK gives
 * onResult(false) (go on), Cancel or Back gives onResult(true) (skip). With setCallback it asks
 * before a photo is deleted.
 */
public class ConfirmDialog extends AlertDialog {

    public interface ConfirmResultListener {
        void onResult(boolean skip);
    }

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private Callback callback;

    public ConfirmDialog(Context context, final ConfirmResultListener listener) {
        super(context);
        setMessage(context.getString(R.string.lock_confirm_unlock));
        setButton(BUTTON_POSITIVE, context.getString(R.string.lock_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onResult(false);
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.lock_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onResult(true);
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onResult(true);
            }
        });
    }

    public ConfirmDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.lock_confirm_delete));
        setButton(BUTTON_POSITIVE, context.getString(R.string.lock_delete), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.lock_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
