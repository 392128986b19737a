/*
 * Dialog with the upgrade_dialog_style theme whose dialog_usage layout is set and whose buttons
 * are wired in onCreate. Each click reports to ScanEvents with "2" plus "0" for OK or "1" for
 * cancel. OK calls the listener before reporting, while cancel reports first.
 */
package org.zennolix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dh.smart.defender.R;

/**
 * Dialog showing the dialog_usage layout. Its two buttons are forwarded to a Listener, and
 * the dialog closes after either one is clicked.
 */
public class UsagePermissionDialog extends Dialog implements View.OnClickListener {

    private Button okButton;
    private Button cancelButton;
    private Listener listener;

    public UsagePermissionDialog(Context context) {
        // 注意第二个参数风格的用法
        super(context, R.style.upgrade_dialog_style);
    }

    /**
     * 绑定视图事件
     */
    private void initViews() {
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        // Both buttons share this dialog's onClick, which tells them apart by view id.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * 对话框触发的事件监听
     *
     */
    public interface Listener {
        void onOk();
        void onCancel();
    }

    /**
     * 设置升级对话框事件监听
     *
     * @param listener
     */

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 点击事件处理，根据不同的按钮类型将点击事件传递出去
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // listener is called without a null check, so setListener must run before the dialog
            // is shown.
            listener.onOk();
            ScanEvents.report("2", "0");
            this.dismiss();
        } else if (id == R.id.btn_cancel) {
            ScanEvents.report("2", "1");
            listener.onCancel();
            this.dismiss();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_usage);
        // initViews must follow setContentView, because findViewById finds nothing before the
        // layout is set.
        initViews();

    }

    @Override
    public void show() {
        super.show();

    }

}
