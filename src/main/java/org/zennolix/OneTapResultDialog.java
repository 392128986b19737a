package org.zennolix;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dh.smart.defender.R;

/**
 * Result of the one-tap boost: how much memory it freed. OK closes it.
 */
public class OneTapResultDialog extends Dialog {

    private final String freedMemory;

    public OneTapResultDialog(Activity activity, String freedMemory) {
        super(activity, R.style.upgrade_dialog_style);
        this.freedMemory = freedMemory;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(R.string.one_tap_result_title);
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(
                getContext().getString(R.string.one_tap_result_content, freedMemory));
        findViewById(R.id.btn_dialog_negative).setVisibility(View.GONE);
        TextView positive = (TextView) findViewById(R.id.btn_dialog_positive);
        positive.setText(R.string.dialog_ok);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
