package org.zennolix;

import com.dh.smart.defender.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Explains why usage access is needed; Allow leads on to the system setting. */
public class PermissionGuideDialog extends AlertDialog {

    public interface GuideListener {
        void onConfirm();
    }

    private GuideListener listener;

    public PermissionGuideDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.lock_usage_title));
        setMessage(context.getString(R.string.lock_usage_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.lock_allow), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }
}
