package org.zennolix;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dh.smart.defender.R;

/**
 * Tells that a newer version is out. Update opens its store page; Later puts this version off.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;

    public UpdateDialog(Activity activity) {
        super(activity, R.style.upgrade_dialog_style);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.update_dialog_title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(R.string.update_dialog_content);
        TextView negative = (TextView) findViewById(R.id.btn_dialog_negative);
        TextView positive = (TextView) findViewById(R.id.btn_dialog_positive);
        negative.setText(R.string.update_dialog_later);
        positive.setText(R.string.update_dialog_update);
        negative.setOnClickListener(this);
        positive.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        UpdateChecker.getInstance(activity).markShown();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dialog_positive) {
            MarketUtils.openMarket(activity, activity.getPackageName());
        } else {
            UpdateChecker.getInstance(activity).dismissVersion();
        }
        dismiss();
    }
}
