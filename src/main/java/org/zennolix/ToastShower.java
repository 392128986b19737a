package org.zennolix;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a tip text as a long toast.
 */
public class ToastShower {
    private Context context;
    private String text;

    public ToastShower(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public void show() {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }
}
