package org.zennolix;

import com.dh.smart.defender.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Asks whether to leave the locker setup before it is finished. */
public class ExitDialog extends AlertDialog {

    public interface ExitListener {
        void onStay();

        void onExit();
    }

    public ExitDialog(Context context, final ExitListener listener) {
        super(context);
        setMessage(context.getString(R.string.lock_exit_setup));
        setButton(BUTTON_POSITIVE, context.getString(R.string.lock_stay), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onStay();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.lock_exit), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onExit();
            }
        });
    }
}
