package org.zennolix;

import com.dh.smart.defender.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** First-run offer of the message locker: Start goes on to the password, Cancel leaves. */
public class GuideDialog extends AlertDialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    public interface DialogListener extends Listener {
    }

    public GuideDialog(Context context, final Listener listener) {
        super(context);
        setTitle(context.getString(R.string.msg_guide_title));
        setMessage(context.getString(R.string.msg_guide_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.msg_guide_start), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.lock_cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }
}
