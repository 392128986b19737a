package org.zennolix;

import com.dh.smart.defender.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Shown when fingerprint unlock is switched on but no fingerprint can be used yet. */
public class FingerprintDialog extends AlertDialog {

    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }

    private DialogListener listener;

    public FingerprintDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.lock_fingerprint_none));
        setButton(BUTTON_POSITIVE, context.getString(R.string.lock_settings), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.lock_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }
}
