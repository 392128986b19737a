package org.zennolix;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dh.smart.defender.R;

/**
 * Home-screen tip that suggests the app lock. OK and Cancel each close it and call the listener.
 */
public class AppLockConfirmDialog extends Dialog implements View.OnClickListener {

    public interface ConfirmListener {
        void onOk();

        void onCancel();
    }

    private final ConfirmListener listener;

    public AppLockConfirmDialog(Activity activity, ConfirmListener listener) {
        super(activity, R.style.upgrade_dialog_style);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.applock_tip_title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(R.string.applock_tip_content);
        TextView negative = (TextView) findViewById(R.id.btn_dialog_negative);
        TextView positive = (TextView) findViewById(R.id.btn_dialog_positive);
        negative.setText(R.string.dialog_cancel);
        positive.setText(R.string.applock_tip_ok);
        negative.setOnClickListener(this);
        positive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_dialog_positive) {
            listener.onOk();
        } else {
            listener.onCancel();
        }
    }
}
