package org.zennolix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dh.smart.defender.R;
import com.ixvidex.security.mgr.ScanManager;

/**
 * Asks before a result card is cleaned; the question depends on the card's request code
 * (clipboard or junk).
 */
public class ConfirmCleanDialog extends AlertDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    /** Request code of the clipboard card in ScanResultActivity. */
    private static final int REQUEST_CLIPBOARD = 22;

    private OnConfirmListener listener;

    public ConfirmCleanDialog(Context context, final int requestCode) {
        super(context);
        setMessage(context.getString(requestCode == REQUEST_CLIPBOARD
                ? R.string.confirm_clean_clipboard : R.string.confirm_clean_junk));
        setButton(BUTTON_POSITIVE, context.getString(R.string.confirm_clean_ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cleans what the card holds, as the page's automatic pass does.
                if (requestCode == REQUEST_CLIPBOARD) {
                    ScanManager.getInstance().clearClipboard();
                } else {
                    ScanManager.getInstance().cleanJunk();
                }
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
