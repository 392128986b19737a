/*
 * Shows a dismissible FAQ dialog about automatic scanning in the system alert style. The back key,
 * a tap outside the dialog, or the acknowledge button will close it.
 */
package org.zennolix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.dh.smart.defender.R;

public class AutoScanFaqDialog extends Dialog {

    public AutoScanFaqDialog(@NonNull Context context) {
        super(context, R.style.sys_alert_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auto_scan_faq_layout);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The acknowledge button only dismisses the dialog and passes nothing back to the caller.
        findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
