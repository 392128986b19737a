/*
 * Runs a Wi-Fi check of up to three steps (security, signal and speed), each shown as a fragment
 * in rl_frame, and then hands off to ResultSafetyActivity. onCreate reads the launch extras
 * is_single, is_mobile and index, hides the bottom tab bar for a single check, and shows the
 * starting step through selectTab. onCheckStepDone saves each step's outcome in preferences keyed
 * by the connected access point's BSSID. It then either moves to the next tab or calls
 * openResultPage. isSingleCheck and isMobileCheck are set once in onCreate and steer both the
 * saving and the hand-off.
 */
package com.dh.smart.defender.at.act.w;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.ConnectAccessPoint;
import com.ixvidex.security.mgr.NetWiFiManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.ResultSafetyActivity;

import org.zennolix.AdvertisementManager;
import org.zennolix.AppManager;
import org.zennolix.IntentSourceActivity;
import org.zennolix.PrefsUtil;
import org.zennolix.SecurityTestFragment;
import org.zennolix.SignalTestFragment;
import org.zennolix.SpeedTestFragment;
import android.support.v4.app.FragmentTransaction;

public class AllCheckActivity extends IntentSourceActivity {
    LinearLayout bottomLayout;
    TextView securityCheckView, signalBoostView, speedTestView, titleView;
    /**
     * True when launched with is_single; then only the starting step runs, its own result is
     * shown, and the tab bar is hidden.
     */
    boolean isSingleCheck;
    /**
     * True when launched with is_mobile; a speed result is then saved under the fixed key
     * mobile_speed instead of a BSSID-prefixed key.
     */
    boolean isMobileCheck;

    /**
     * Builds a fresh fragment for index 0 (security), 1 (signal) or 2 (speed), replaces whatever
     * is in rl_frame, highlights that tab's text and icon, and sets the title; any other index
     * begins a transaction but commits nothing and changes nothing on screen.
     */
    public void selectTab(int index) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (index == 0) {
            securityCheckView.setTextColor(Color.WHITE);
            securityCheckView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.security_icon_home_selected, 0, 0);
            titleView.setText(getString(R.string.security_check));
            SecurityTestFragment securityTestFragment = new SecurityTestFragment();
            fragmentTransaction.replace(R.id.rl_frame, securityTestFragment);
            fragmentTransaction.commit();
        } else if (index == 1) {
            signalBoostView.setTextColor(Color.WHITE);
            signalBoostView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.signal_icon_home_selected, 0, 0);
            titleView.setText(getString(R.string.signal_boost));
            SignalTestFragment signalTestFragment = new SignalTestFragment();
            fragmentTransaction.replace(R.id.rl_frame, signalTestFragment);
            fragmentTransaction.commit();
        } else if (index == 2) {
            titleView.setText(getString(R.string.speed_test));
            speedTestView.setTextColor(Color.WHITE);
            speedTestView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.speed_icon_home_selected, 0, 0);
            SpeedTestFragment speedTestFragment = new SpeedTestFragment();
            fragmentTransaction.replace(R.id.rl_frame, speedTestFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * A full run always sends index 3 and retitles the screen, while a single run forwards its own
     * step index and adds the speed string only for step 2; for example, a single speed check with
     * speed "12" sends index 2 and speed "12".
     */
    public void openResultPage(final int index, String speed) {
        Bundle bundle = new Bundle();
        if (!isSingleCheck) {
            bundle.putInt("index", 3);
            titleView.setText(getString(R.string.overall_opti));
        } else if (index == 0) {
            bundle.putInt("index", 0);
        } else if (index == 1) {
            bundle.putInt("index", 1);
        } else if (index == 2) {
            bundle.putInt("index", 2);
            bundle.putString("speed", speed);
        }
        Intent intent = new Intent(AllCheckActivity.this, ResultSafetyActivity.class);
        // processType comes from the parent class and is passed on as the source, while the
        // process type itself is always WIFI.
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, processType);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.WIFI);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected void onSourceIntent(Intent intent) {
        super.onSourceIntent(intent);
        // Requests both the result-page ad and the result_int ad layout whenever a source intent
        // arrives, ahead of any result page.
        AppManager.getInstance().preloadResultAd("result_page");
        AdvertisementManager.getInstance().loadAd("result_int",R.layout.dialog_result_ad_layout,null);
    }

    // Stores the result of a finished check step, then opens the next step or the result page.
    public void onCheckStepDone(int index, String speed) {
        // A step that finishes while the activity is closing saves nothing and opens nothing.
        if (isFinishing()) {
            return;
        }
        // Every saved key except mobile_speed is prefixed with this access point's BSSID, so
        // results are kept per network.
        ConnectAccessPoint current = NetWiFiManager.getInstance(this).getConnectedAccessPoint();
        if (index == 0) {
            PrefsUtil.putInt(this, current.getBssid() + "is_wifi_safe", 1);
        } else if (index == 1) {
            PrefsUtil.putBoolean(this, current.getBssid() + "is_signal_boosted", true);
        } else if (index == 2) {
            if (isMobileCheck) {
                PrefsUtil.putString(this, "mobile_speed", speed);
            } else {
                PrefsUtil.putString(this, current.getBssid() + "speed_test_result", speed);
            }
        }
        // In a full run done(0) shows tab 1, done(1) shows tab 2 and done(2) opens the result
        // page; a single run opens the result page after its only step.
        if (index == 2 || isSingleCheck) {
            openResultPage(index, speed);
        } else {
            selectTab(index + 1);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alltest);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        securityCheckView = (TextView) findViewById(R.id.tv_security_check);
        signalBoostView = (TextView) findViewById(R.id.tv_signal_boost);
        speedTestView = (TextView) findViewById(R.id.tv_speed_test);
        titleView = (TextView) findViewById(R.id.tv_title_finish);
        // Without extras the run is full, not mobile, and starts at step 0.
        isSingleCheck = getIntent().getBooleanExtra("is_single", false);
        if (isSingleCheck) {
            bottomLayout.setVisibility(View.INVISIBLE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        isMobileCheck = getIntent().getBooleanExtra("is_mobile", false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishFromSource();
            }
        });
        // A full run started at index 1 would run only steps 1 and 2 before the result page.
        selectTab(getIntent().getIntExtra("index", 0));
    }

    @Override
    protected void onPause() {
        // Only delegates to the parent class; onResume below does the same.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
