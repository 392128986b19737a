package org.zennolix;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.dh.smart.defender.R;

/**
 * Asks for the accessibility service that stops apps for the battery saver. "Enable" opens the
 * system settings; the other button optimizes without it.
 */
public class AccessibilityPermissionDialog extends Dialog implements View.OnClickListener {

    public interface PermissionListener {
        void onGrantClicked();

        void onAccessibilityClicked();
    }

    private PermissionListener listener;

    public AccessibilityPermissionDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_accessibility_permission);
        findViewById(R.id.btn_enable_accessibility).setOnClickListener(this);
        findViewById(R.id.btn_optimize_anyway).setOnClickListener(this);
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.btn_enable_accessibility) {
            listener.onAccessibilityClicked();
        } else {
            listener.onGrantClicked();
        }
    }
}
