/*
 * Shows the apps found by the battery scan as a toggleable grid and starts optimizing the selected
 * ones through BatteryCleanManager. The optimize button checks the accessibility service first,
 * then overlay permission; if one is missing, it shows a dialog that leads to a settings screen.
 * While that screen is open, a runnable polls every 500 ms on the shared handler. Once the
 * permission is granted, it relaunches this activity with the "operate" extra, and onCreate then
 * repeats the overlay check and optimizes. onResume and onDestroy clear every pending handler
 * post, so polling runs only while the activity is away from the foreground.
 */
package com.dh.smart.defender.at.act;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvidex.security.entity.BatteryBean;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.svc.BatteryOptimizeService;
import com.dh.smart.defender.at.v.w.StandbyTopImageView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.dragonboy.alog.ALog;
import org.zennolix.AccessibilityPermissionDialog;
import org.zennolix.AdvertisementManager;
import org.zennolix.AppManager;
import org.zennolix.BatteryAdapter;
import org.zennolix.BatteryCleanManager;
import org.zennolix.BatteryCleanState;
import org.zennolix.BatteryUtils;
import org.zennolix.Analytics;
import org.zennolix.EventBus;
import org.zennolix.ForceStopAccessibilityService;
import org.zennolix.IntentSourceActivity;
import org.zennolix.TextFormatter;
import org.zennolix.OverlayPermissionDialog;

public class BatterySaverSelectActivity extends IntentSourceActivity implements AdapterView.OnItemClickListener, AccessibilityPermissionDialog.PermissionListener {
    StandbyTopImageView standbyView;
    GridView gridView;
    List<BatteryBean> batteries;
    BatteryAdapter adapter;
    TextView appCountText;
    TextView optimizeButton;

    /**
     * Removes any queued copy of itself, then checks again in 500 ms until the accessibility
     * service is enabled. It then relaunches the activity so the optimizing step can go on.
     */
    Runnable serviceChecker = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(serviceChecker);
            if (!BatteryOptimizeService.isAccessibilityEnabled()) {
                handler.postDelayed(serviceChecker, 500);
                return;
            }
            handler.removeCallbacks(serviceChecker);
            restartActivity();
        }
    };

    /**
     * Calls Settings.canDrawOverlays through reflection. It returns true below API 23, and also
     * when the lookup or call throws, because the result keeps its starting value.
     */
    private boolean canDrawOverlaysCompat(Context context) {
        Boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class clazz = Settings.class;
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                result = (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                Log.e("BaseActivity", Log.getStackTraceString(e));
            }
        }
        return result;
    }

    /**
     * Polls overlay permission every 500 ms the same way. Below API 23 no permission is needed, so
     * it relaunches at once.
     */
    Runnable overlayChecker = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(overlayChecker);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(BatterySaverSelectActivity.this)) {
                    handler.postDelayed(overlayChecker, 500);
                    return;
                }
                handler.removeCallbacks(overlayChecker);
                restartActivity();
                return;
            }
            handler.removeCallbacks(overlayChecker);
            restartActivity();
        }
    };

    /**
     * Starts a fresh copy with operate=true and finishes this one; the new onCreate sees the extra
     * and continues toward optimizeSelected.
     */
    private void restartActivity() {
        Intent intent = new Intent(BatterySaverSelectActivity.this, BatterySaverSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("operate", true);
        startActivity(intent);
        finish();
    }

    @SuppressLint({"NewApi"})
    private void startPulseAnimation() {
        if (standbyView.batteryFill != null) {
            standbyView.overlay = standbyView.batteryFill;
            ViewCompat.setAlpha(standbyView.overlay, 0.0f);
            standbyView.overlay.setVisibility(View.VISIBLE);
            standbyView.animator = new ValueAnimator();
            standbyView.animator.setDuration(2000);
            standbyView.animator.setFloatValues(new float[]{0.0f, 1.0f, 1.0f, 0.0f});
            standbyView.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float value = ((Float) animation.getAnimatedValue()).floatValue();
                    if (standbyView.overlay != null) {
                        ViewCompat.setAlpha(standbyView.overlay, value);
                    }
                }
            });
            standbyView.animator.setRepeatCount(ValueAnimator.INFINITE);
            standbyView.animator.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationStart(Animator animator) {
                }

                @Override
                public final void onAnimationEnd(Animator animator) {
                }

                @Override
                public final void onAnimationCancel(Animator animator) {
                }

                @Override
                public final void onAnimationRepeat(Animator animator) {
                    standbyView.animator.setStartDelay(500);
                }
            });
            standbyView.animator.start();
        }
    }

    /**
     * Accessibility is checked before overlay. The overlay dialog shows only on API 23 and above,
     * not for the one brand that is excluded, and only when both the direct and the reflective
     * checks report no permission.
     */
    void onOptimizeClicked() {
        if (!BatteryOptimizeService.isAccessibilityEnabled()) {
            permissionDialog.show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !"VIVO".equalsIgnoreCase(Build.BRAND)
                && !Settings.canDrawOverlays(this) && !canDrawOverlaysCompat(this)) {
            overlayDialog.show();
        } else {
            optimizeSelected();
        }
    }

    /**
     * Needs a non-empty list with at least one selected entry. The list, with the user's toggles,
     * is written back to BatteryCleanState before the clean manager is shown.
     */
    void optimizeSelected() {
        if (batteries == null || batteries.size() <= 0 || !hasSelectedApp()) {
            Toast.makeText(this, "please select a App to optimize", Toast.LENGTH_SHORT).show();
        } else {
            BatteryCleanState.getInstance().setBatteries(batteries);
            BatteryCleanManager.getInstance().show(processType, this);
        }
    }

    /**
     * Stops at the first selected entry; the caller has already made sure the list is not null.
     */
    private boolean hasSelectedApp() {
        boolean w = false;
        for (BatteryBean bean : batteries) {
            if (bean.getIsSelected()) {
                w = true;
                break;
            }
        }
        return w;
    }

    /**
     * Preloads the result-page ad and the result interstitial layout each time a source intent is
     * handled.
     */
    @Override
    protected void onSourceIntent(Intent intent) {
        super.onSourceIntent(intent);
        AppManager.getInstance().preloadResultAd("result_page");
        AdvertisementManager.getInstance().loadAd("result_int", R.layout.dialog_result_ad_layout, null);
    }

    /**
     * Opens the guide activity over the settings screen and starts accessibility polling.
     */
    public void openAccessibilityGuide() {
        startActivity(new Intent(this, AccessibilityDialogActivity.class));
        handler.post(serviceChecker);
    }

    /**
     * Opens the overlay-permission settings screen scoped to this package by a package: URI, then
     * starts overlay polling.
     */
    public void openOverlaySettings() {
        startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName())));
        handler.post(overlayChecker);
    }

    /**
     * Logs grant choice 0 and goes straight to optimizeSelected without checking the accessibility
     * service again.
     */
    @Override
    public void onGrantClicked() {
        Analytics.getInstance().logEvent("battery_icon_click_grant", 0);
        optimizeSelected();
    }

    /**
     * Opens the accessibility settings with request code 1588. After 1 s, if the activity is not
     * finishing, it logs choice 1 and opens the guide, which starts polling.
     */
    @Override
    public void onAccessibilityClicked() {
        ForceStopAccessibilityService.openAccessibilitySettings(this, 1588);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    Analytics.getInstance().logEvent("battery_icon_click_grant", 1);
                    openAccessibilityGuide();
                }
            }
        }, 1000L);
    }

    /**
     * One main-thread handler carries both checkers and the delayed guide launch, so a single
     * removeCallbacksAndMessages(null) clears all of them.
     */
    Handler handler = new Handler();

    private OverlayPermissionDialog overlayDialog;
    private AccessibilityPermissionDialog permissionDialog;

    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_battery_select_layout);
        EventBus.getInstance().register(this);
        gridView = findViewById(R.id.grid_view);
        // This placeholder is replaced below by BatteryCleanState's list, which may be null.
        // optimizeSelected and onItemClick check for null first.
        batteries = new ArrayList<>();
        standbyView = findViewById(R.id.standby_view);
        gridView.setOnItemClickListener(this);
        appCountText = findViewById(R.id.tv_appnum);
        optimizeButton = findViewById(R.id.tv_optimize);
        optimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptimizeClicked();
            }
        });
        Analytics.getInstance().logEvent("battery_result_page_show ");
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatteryCleanManager.getInstance().stopForceStop();
                Intent intent = new Intent(BatterySaverSelectActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                BatteryCleanManager.getInstance().cancel();
            }
        });
        updateBatteryLevel();
        List<Integer> saveTime = BatteryUtils.getSaveTime(App.getInstance());
        int hour = saveTime.get(0);
        int minute = saveTime.get(1);
        TextView saveTimeText = findViewById(R.id.tv_draining);
        // Shows the saved time in minutes only; for example, 1 hour and 25 minutes gives 85.
        saveTimeText.setText(String.format(getString(R.string.draining_fast), (hour * 60) + minute));
        batteries = BatteryCleanState.getInstance().getBatteries();
        // The adapter exists only when there are entries. onItemClick can only reach it when size
        // > i, which means the list is not empty.
        if (batteries != null && batteries.size() > 0) {
            appCountText.setText(String.format(getString(R.string.running_apps), batteries.size()));
            adapter = new BatteryAdapter(this, batteries);
            gridView.setAdapter(adapter);
        } else {
            Toast.makeText(this, "the list is empty", Toast.LENGTH_SHORT).show();
        }
        startPulseAnimation();
        permissionDialog = new AccessibilityPermissionDialog(this);
        permissionDialog.setListener(this);
        overlayDialog = new OverlayPermissionDialog(this);
        overlayDialog.setListener(new OverlayPermissionDialog.ContinueListener() {
            @Override
            public void onContinue() {
                if (!isFinishing()) {
                    openOverlaySettings();
                }
            }
        });
        // Set only by restartActivity after a permission poll succeeds. It repeats
        // onOptimizeClicked's overlay rule without the accessibility check, since that was granted
        // to get here.
        if (getIntent().getBooleanExtra("operate", false)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                optimizeSelected();
            } else if ("VIVO".equalsIgnoreCase(Build.BRAND)) {
                optimizeSelected();
            } else if (!Settings.canDrawOverlays(this) && !canDrawOverlaysCompat(this)) {
                overlayDialog.show();
            } else {
                optimizeSelected();
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops pending polls so a checker cannot relaunch the activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (standbyView != null && standbyView.animator != null) {
            standbyView.animator.cancel();
        }
        EventBus.getInstance().unregister(this);
        ALog.d("accessbilitytest", 2, "onDestroy ");
    }

    public void finish() {
        super.finish();
    }

    /**
     * A level outside 1 to 100 leaves the view unchanged. The bar width is round(toPx(105) × level
     * / 100); if toPx gives 315 at level 40, the width is 126 px. The fill is half that width, 63
     * px, above 20 % and full width at 20 % or below. It is hidden until startPulseAnimation shows
     * it.
     */
    private void updateBatteryLevel() {
        int level = BatteryUtils.getBatteryStatus(this).getLevel();
        if (level > 0 && level <= 100) {
            if (standbyView.batteryPercent != null) {
                standbyView.batteryIcon.setImageResource(R.drawable.battery_bg);
                standbyView.batteryPercent.setImageResource(R.drawable.battery_percent_bg);
                standbyView.vrImage.setVisibility(View.GONE);
                standbyView.animationState = Math.round((TextFormatter.toPx(this, 105.0f) * ((float) level)) / 100.0f);
                ViewGroup.LayoutParams params = standbyView.batteryPercent.getLayoutParams();
                params.width = standbyView.animationState;
                standbyView.batteryPercent.setLayoutParams(params);
                int lowBatteryWidth = standbyView.animationState;
                if (level > 20) {
                    lowBatteryWidth /= 2;
                }
                ViewGroup.LayoutParams fillParams = standbyView.batteryFill.getLayoutParams();
                fillParams.width = lowBatteryWidth;
                standbyView.batteryFill.setLayoutParams(fillParams);
                standbyView.batteryFill.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Flips the tapped entry's selection and redraws the grid; a position past the end of the list
     * is ignored.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        if (batteries != null && batteries.size() > i) {
            batteries.get(i).setSelected(!batteries.get(i).getIsSelected());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the foreground cancels any pending permission poll or delayed guide
        // launch, so returning from settings without granting stops polling.
        handler.removeCallbacksAndMessages(null);
    }
}
