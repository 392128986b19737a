/*
 * Shows a popup for one app passed in as a serialized `AppInfo` extra, with its icon and name.
 * Cancel closes the popup, and the other button closes it and opens the system uninstall screen
 * for that package. While the popup exists, a receiver for `ACTION_CLOSE_SYSTEM_DIALOGS` ends the
 * whole process when the reason is the home key or recent apps. The receiver is registered in
 * `onCreate` and unregistered in `onDestroy`, so the two must stay paired.
 */
package com.dh.smart.defender.at.act;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dr.avl.entity.info.AppInfo;

public class NewInstallPopViewActivity extends Activity  {
    private AppInfo appInfo;
    private void loadAppInfo(){
        // Reads the "AppInfo" extra; it must be present, because `initViews` uses it right away.
        appInfo = (AppInfo)getIntent().getExtras().getSerializable("AppInfo");

    }

    private final BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only close-system-dialog broadcasts that carry a reason are checked; other reasons
            // are ignored.
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)
                            ||
                            reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)
                            ) {
                        exitApp();
                    }

                }
            }
        }
    };


    private void registerCloseReceiver() {
        IntentFilter closeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogReceiver, closeFilter);
    }

    private void initViews() {

        RelativeLayout mCancelBtn = (RelativeLayout) findViewById(R.id.rl_cancel);
        ImageView virusIcon = (ImageView)findViewById(R.id.iv_virus_icon);
        TextView virusName = (TextView)findViewById(R.id.tv_virus_name);
        Button mClipBtn = (Button) findViewById(R.id.btn_clip_cancel);

        virusIcon.setImageDrawable(appInfo.getAppIcon(this));
        virusName.setText(appInfo.getAppName());

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });


        mClipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
                // Builds a "package:" URI so the system delete action targets this one app.
                Uri packageURI = Uri.parse("package:" + appInfo.getPackageName());
                /// 创建删除动作并把包URI作为数据携带给系统。
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                // Starts the uninstall screen in a new task, since this activity has already
                // called `finish()`.
                uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(uninstallIntent);
            }
        });

    }

    public void exitApp() {
        // Ends the whole process, not just this activity.
        System.exit(0);//应用退出

    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Menu and back finish the popup on each key event with these codes, and the event is
        // still passed to the superclass.
        switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_virus_pop);

        // Must come before `initViews`, which reads `appInfo`.
        loadAppInfo();

        initViews();

        registerCloseReceiver();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in `onCreate`; skipping it would leak the receiver.
        unregisterReceiver(closeDialogReceiver);

    }


}
