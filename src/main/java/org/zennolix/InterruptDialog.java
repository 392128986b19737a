package org.zennolix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dh.smart.defender.R;

/**
 * Asks whether a running scan should stop: Continue keeps scanning, Stop ends it.
 */
public class InterruptDialog extends AlertDialog {

    public interface InterruptListener {
        void onContinue();

        void onCancel();
    }

    private InterruptListener listener;

    public InterruptDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.interrupt_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.interrupt_continue), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.interrupt_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public InterruptDialog setListener(InterruptListener listener) {
        this.listener = listener;
        return this;
    }
}
