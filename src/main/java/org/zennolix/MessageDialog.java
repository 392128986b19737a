package org.zennolix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.ixvidex.security.Iface.IDialogCallBack;

/**
 * A message with a negative and a positive button; each button closes the dialog and tells the
 * callback which one was tapped.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {

    private final String title;
    private final String message;
    private final String negativeText;
    private final String positiveText;
    private final IDialogCallBack callBack;

    public MessageDialog(Context context, String message, String negativeText, String positiveText, IDialogCallBack callBack) {
        this(context, null, message, negativeText, positiveText, callBack);
    }

    /** With a title above the message; a null title is hidden. */
    public MessageDialog(Context context, String title, String message, String negativeText, String positiveText, IDialogCallBack callBack) {
        super(context, R.style.upgrade_dialog_style);
        this.title = title;
        this.message = message;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        TextView titleView = (TextView) findViewById(R.id.tv_dialog_title);
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) findViewById(R.id.tv_dialog_content)).setText(message);
        TextView negative = (TextView) findViewById(R.id.btn_dialog_negative);
        TextView positive = (TextView) findViewById(R.id.btn_dialog_positive);
        negative.setText(negativeText);
        positive.setText(positiveText);
        negative.setOnClickListener(this);
        positive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (callBack == null) {
            return;
        }
        if (v.getId() == R.id.btn_dialog_positive) {
            callBack.onPostive();
        } else {
            callBack.onNegePostive();
        }
    }
}
