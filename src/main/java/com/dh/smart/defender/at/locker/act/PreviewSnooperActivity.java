/*
 * Previews the image named by the "path" intent extra in a plain activity. Tapping the main layout
 * closes the preview with no exit animation. The share view shares the same file and logs an
 * analytics event. onCreate builds the views before calling refreshState, and onNewIntent calls
 * refreshState again without reloading the image, which initViews loads only once.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import org.zennolix.Analytics;
import com.bumptech.glide.Glide;
import org.zennolix.ScreenUtils;

public class PreviewSnooperActivity extends Activity {

    private ImageView contentImage;
    private View shareView = null;
    private View mainView = null;
    private View mainLayout = null;

    private void refreshState() {
    }

    public void share() {
        ScreenUtils.share(this, getIntent().getStringExtra("path"), "", "", "", "");
        // The event is sent straight after the share request is handed off, whatever the user then
        // picks.
        Analytics.getInstance().sendEvent("app_lock_share_snooper_pv", "1");
    }

    public void initViews() {
        contentImage = (ImageView) findViewById(R.id.preview_content);
        // mainView is the share control. mainLayout is the separate full-screen tap target that
        // closes the preview.
        mainView = findViewById(R.id.preview_share);
        mainLayout = findViewById(R.id.preview_snooper_main);
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Passing 0,0 suppresses the exit transition, so the preview disappears at once.
                overridePendingTransition(0,0);
            }
        });
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        // Glide loads only when the extra exists; otherwise the preview stays blank.
        if(getIntent() != null && getIntent().getStringExtra("path") != null) {
            Glide.with(this).load(getIntent().getStringExtra("path")).into(contentImage);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_snooper_preview);
        initViews();
        refreshState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshState();
    }
}
