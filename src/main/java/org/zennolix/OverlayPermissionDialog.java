package org.zennolix;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dh.smart.defender.R;

/**
 * Asks for the permission to draw over other apps, which the battery saver's progress screen
 * needs; "Continue" hands on to the listener.
 */
public class OverlayPermissionDialog extends Dialog {

    public interface ContinueListener {
        void onContinue();
    }

    private ContinueListener listener;

    public OverlayPermissionDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_overlay_permission);
        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });
    }

    public void setListener(ContinueListener listener) {
        this.listener = listener;
    }
}
