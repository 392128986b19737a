package org.zennolix;

import android.content.Context;

/** Asks before the checked intruder photos are deleted. */
public class DeleteConfirmDialog extends ConfirmDialog {

    public interface ConfirmListener extends ConfirmDialog.Callback {
    }

    public DeleteConfirmDialog(Context context) {
        super(context);
    }

    public void setListener(ConfirmListener listener) {
        setCallback(listener);
    }
}
