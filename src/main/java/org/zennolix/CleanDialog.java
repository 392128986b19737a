package org.zennolix;

import com.dh.smart.defender.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Offers the memory clean behind the CLEAN lock: Clean completes it, Close or Back drops it. */
public class CleanDialog extends AlertDialog {

    public interface Listener {
        void onClose();

        void onComplete();
    }

    private Listener listener;

    public CleanDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.lock_clean_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.clean), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.lock_close), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
