package org.zennolix;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dh.smart.defender.R;

/**
 * Asks for usage access before the app lock is turned on. OK and Cancel each close the dialog
 * and call their listener.
 */
public class PermissionDialog extends Dialog implements View.OnClickListener {

    public interface PermissionCancelListener {
        void onCancel();
    }

    public interface PermissionOkListener {
        void onOk();
    }

    private PermissionCancelListener cancelListener;
    private PermissionOkListener okListener;

    public PermissionDialog(Activity activity) {
        super(activity, R.style.upgrade_dialog_style);
    }

    public void setCancelListener(PermissionCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOkListener(PermissionOkListener okListener) {
        this.okListener = okListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.permission_dialog_title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(R.string.permission_dialog_content);
        TextView negative = (TextView) findViewById(R.id.btn_dialog_negative);
        TextView positive = (TextView) findViewById(R.id.btn_dialog_positive);
        negative.setText(R.string.dialog_cancel);
        positive.setText(R.string.dialog_ok);
        negative.setOnClickListener(this);
        positive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_dialog_positive) {
            if (okListener != null) {
                okListener.onOk();
            }
        } else if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }
}
