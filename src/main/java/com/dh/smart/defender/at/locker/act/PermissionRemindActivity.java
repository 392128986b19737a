/*
 * Screen asking for camera and storage permissions, showing the locker's own icon and name beside
 * a target. The target is either an installed package or one of the special tokens WIFI,
 * BLUE_TEETH, RECENT_APPS and CLEAN. It arrives in the PACKAGENAME extra, and loadTargetInfo
 * resolves its icon and label before initViews binds listeners and renders the title. onResume
 * recomputes which permission rows show each time the screen returns to the front. The settings
 * button uses the runtime prompt until a denial turns that off, after which it opens the app
 * settings page with an overlay on top.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevik.applock.mgr.PreferenceManager;

import org.zennolix.LockEventTracker;
import org.zennolix.LockerSdk;
import org.zennolix.PackageResources;
import org.zennolix.PermissionUtils;

public class PermissionRemindActivity extends Activity {

    /**
     * Intent extra key holding either a package name or one of the special target tokens checked
     * in loadTargetInfo.
     */
    private String extraKey = "PACKAGENAME";
    private String targetPackage;

    /**
     * Both stay null when the package lookup throws. The icon view is then given null, and the
     * title shows no label.
     */
    private Drawable targetIcon = null;
    private String targetLabel = null;

    private LinearLayout toOpenLayout;
    private LinearLayout openedLayout;
    private RelativeLayout closeLayout;
    private ImageView mainAppIcon;
    private TextView mainAppName;
    private ImageView appIcon;
    private TextView appDescView;
    private TextView cameraPermView;
    private TextView storagePermView;
    private Button settingsButton;
    private Button openedButton;

    /**
     * Request code used for the runtime prompt and matched in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 110;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_after_unlock_app);
        // loadTargetInfo must run before initViews, since showAppInfo and the title read
        // targetIcon and targetLabel.
        targetPackage = getIntent().getStringExtra(extraKey);
        loadTargetInfo();
        initViews();
        LockEventTracker.trackPermissionDialog();
    }

    /**
     * Returns the language code of the configured locale. Only "en" selects the English text size
     * and span style below.
     */
    public static String currentLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    private void initViews() {
        toOpenLayout = (LinearLayout) findViewById(R.id.ll_permission_to_open);
        openedLayout = (LinearLayout) findViewById(R.id.ll_permission_opened);
        closeLayout = (RelativeLayout) findViewById(R.id.iv_cancel);
        mainAppIcon = (ImageView) findViewById(R.id.iv_main_app_icon);
        mainAppName = (TextView) findViewById(R.id.iv_main_app_name);
        appIcon = (ImageView) findViewById(R.id.app_icon);
        appDescView = (TextView) findViewById(R.id.tv_app_desc);
        cameraPermView = (TextView) findViewById(R.id.tv_permission_camera);
        storagePermView = (TextView) findViewById(R.id.tv_permission_storage);
        settingsButton = (Button) findViewById(R.id.btn_settings);
        openedButton = (Button) findViewById(R.id.btn_opened);
        bindListeners();
        showAppInfo();
    }

    private void bindListeners() {
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockEventTracker.trackPermissionDialogClick("0");
                finish();
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LockEventTracker.trackPermissionDialogClick("1");
                requestPermissions();
            }
        });
        openedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showAppInfo() {
        // The main icon uses the integer in LockerSdk.versionCode as a drawable resource id, and
        // the name comes from LockerSdk.sdkTag.
        mainAppIcon.setImageDrawable(getResources().getDrawable(LockerSdk.versionCode.intValue()));
        mainAppName.setText(LockerSdk.sdkTag);
        appIcon.setImageDrawable(targetIcon);
        updateTitleText();
    }

    /**
     * Each missing permission shows its own row. The to-open and opened panels are mutually
     * exclusive, and both are driven by hasAllPermissions.
     */
    private void updatePermissionState() {
        boolean hasCamera = PermissionUtils.hasCameraPermission(this);
        boolean hasStorage = PermissionUtils.hasStoragePermission(this);
        cameraPermView.setVisibility(hasCamera ? View.GONE : View.VISIBLE);
        storagePermView.setVisibility(hasStorage ? View.GONE : View.VISIBLE);
        toOpenLayout.setVisibility(PermissionUtils.hasAllPermissions(this) ?
                View.GONE : View.VISIBLE);
        openedLayout.setVisibility(PermissionUtils.hasAllPermissions(this) ?
                View.VISIBLE : View.GONE);
    }

    private void updateTitleText() {
        if ("en".equals(currentLanguage(this))) {
            appDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.permission_title_txt_normal));
        } else {
            appDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.permission_title_txt_other));
        }
        // Only the label part is styled: the span starts after the prefix and its trailing space.
        // A 20-character prefix plus the space and the label Camera give a span from 21 to 27. An
        // empty label gives an empty span.
        String pre = getResources().getString(R.string.locker_permission_app_desc) + " ";
        String suff = "";
        if (!TextUtils.isEmpty(targetLabel)) {
            suff = targetLabel;
        }
        int preLen = pre.length();
        int suffLen = suff.length();

        SpannableStringBuilder ssb = new SpannableStringBuilder(pre + suff);
        if ("en".equals(currentLanguage(this))) {
            TextAppearanceSpan tas = new TextAppearanceSpan(this, R.style.permission_activity_title_txt);
            ssb.setSpan(tas, preLen, preLen + suffLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            TextAppearanceSpan tas = new TextAppearanceSpan(this, R.style.permission_activity_title_txt_other);
            ssb.setSpan(tas, preLen, preLen + suffLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        appDescView.setText(ssb);
    }

    /**
     * Does nothing once both permissions are held. While the runtime prompt is still allowed, it
     * asks for camera and storage together. Otherwise it opens this app's settings page and, 500
     * ms later on the main thread, shows an overlay over it.
     */
    private void requestPermissions() {

        if (!PermissionUtils.hasAllPermissions(this)) {
            if (PreferenceManager.getInstance().isSystemPermissionCanShow()) {
                PermissionUtils.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            } else {
                PermissionUtils.openAppSettings(this);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LockEventTracker.trackPermissionDialogFrom("1");
                        PermissionUtils.showOverlayView(PermissionRemindActivity.this);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permissionRequestCode:
                // Any denied permission for which checkPermission also reports false stops future
                // runtime prompts, so the next button tap goes to app settings instead. Granted
                // entries change nothing here, because the panel updates come from onResume.
                for (int i = 0; i < grantResults.length; i++) {
                    int result = grantResults[i];
                    String perm = permissions[i];
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        if (!PermissionUtils.checkPermission(this, perm)) {
                            PreferenceManager.getInstance().setSystemPermissionCanShow(false);
                        }
                    }
                }
                // Reported after every result for this request code, whether the permissions were
                // granted or not.
                PermissionUtils.reportPermissionState(this);
                break;
        }
    }

    public void loadTargetInfo() {
        // Special tokens map to bundled icons and labels. Anything else is treated as a package
        // name, and a lookup failure is only logged, which leaves icon and label null.
        if ("WIFI".equals(targetPackage)) {
            targetIcon = getResources().getDrawable(R.drawable.locker_wifi);
            targetLabel = getResources().getString(R.string.wifi);
        } else if ("BLUE_TEETH".equals(targetPackage)) {
            targetIcon = getResources().getDrawable(R.drawable.locker_blueteeth);
            targetLabel = getResources().getString(R.string.blueteeth);
        } else if ("RECENT_APPS".equals(targetPackage)) {
            targetIcon = getResources().getDrawable(R.drawable.locker_menu);
            targetLabel = getResources().getString(R.string.recent);
        } else if ("CLEAN".equals(targetPackage)) {
            targetIcon = getResources().getDrawable(R.drawable.lock_usage_icon);
            targetLabel = getResources().getString(R.string.clean);
        } else {
            try {
                targetIcon = PackageResources.getAppIcon(targetPackage);
                targetLabel = PackageResources.getAppLabel(targetPackage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press is consumed and tracked but does not close the screen. Leaving
        // takes the close or opened button.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            LockEventTracker.trackPermissionDialogClick("1");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the front, for example after the permission prompt or the
        // settings page, so the panels reflect the current grants.
        updatePermissionState();
    }
}
