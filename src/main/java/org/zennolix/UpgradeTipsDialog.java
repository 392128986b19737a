/*
 * Shows a tips dialog built from the dialog_tips layout, which closes when its ok_know button is
 * tapped.
 */
package org.zennolix;

import com.dh.smart.defender.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

public class UpgradeTipsDialog extends Dialog
{

    public UpgradeTipsDialog(@NonNull Context context) {
        super(context, R.style.upgrade_dialog_style);

    }

    void bindOkButton()
    {
        findViewById(R.id.ok_know).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_tips);

        // Must follow setContentView; before that, findViewById returns null and the click
        // listener cannot be set.
        bindOkButton();

    }
}
