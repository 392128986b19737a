/*
 * Displays one line of text passed in the "content" extra, using the accessibility_toast_view
 * layout.
 */
package com.dh.smart.defender.at.act;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dh.smart.defender.R;

public class AccessibilityDialogActivity extends Activity {

    private TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accessibility_toast_view);
        tvContent = findViewById(R.id.tv_content);
        // A missing or empty extra leaves the layout's own text untouched.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("content"))){
            tvContent.setText(getIntent().getStringExtra("content"));
        }
    }

}
