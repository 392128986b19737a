/*
 * Acts as the entry screen, choosing between a first-run consent guide and forwarding to
 * MainActivity. onCreate preloads the start-page ad, requests INTERNET if it is missing, then
 * checkLaunchState reads the first_launch preference. On first run it records the launch, forces
 * protection and consent off, and shows the guide; otherwise it starts MainActivity and finishes
 * one second later. On both paths the one-tap shortcut is attempted unless ONE_TAP_CREATED is set.
 * The guide button copies the second checkbox into the protection and consent settings, clears
 * first_launch, and opens MainActivity with first_launch true.
 */
package com.dh.smart.defender.at.act;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.zennolix.BaseCheckActivity;
import org.zennolix.AdvertisementManager;
import org.zennolix.AppSettings;
import org.zennolix.PrivacyLinkSpan;
import org.zennolix.Analytics;
import org.zennolix.AppIconHelper;
import org.zennolix.PrefsUtil;
import org.zennolix.PermissionUtils;
import org.zennolix.ConsentSettings;
import org.zennolix.ConsentFlag;
import org.zennolix.ShortcutUtils;
import org.zennolix.AppActiveEvents;

public class StartPageActivity extends BaseCheckActivity {

    private RelativeLayout guideLayout ;
    private TextView guideButton ;
    private TextView ruleText ;
    private ImageView agreeImage1;
    private ImageView agreeImage2;

    private boolean firstLaunch = false;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Both boxes start checked, matching a guide button that starts enabled; each click flips one
     * flag.
     */
    private boolean agreeChecked1 = true;
    private boolean agreeChecked2 = true;

    /**
     * Bound to the main looper so finishRunnable runs on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        AdvertisementManager.getInstance().loadAd("start_page", R.layout.start_full_ad_content_layout, null);

        // Uses request code 1; onRequestPermissionsResult ignores the outcome, so the launch flow
        // goes on without waiting for it.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.INTERNET)) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, 1);
        }
        checkLaunchState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private void checkLaunchState() {
        // A missing preference counts as a first launch, and only the guide button writes false,
        // so leaving the guide without tapping it shows the guide again next time.
        firstLaunch = PrefsUtil.getBoolean(this, "first_launch", true);
        if (firstLaunch) {
            // Stored as yyyy-MM-dd in the device's default time zone.
            PrefsUtil.put(this, "first_launch_time", dateFormat.format(new Date()));
            AppSettings.getInstance().setFastChargerDialogLastShowTime(System.currentTimeMillis());
            AppActiveEvents.reportFirstLaunch(AppIconHelper.getInstallInfo(App.getAppContext()));

            showGuidePage();
        } else {
            Analytics.getInstance().logEvent("welcome_page_show");
            openMainDelayed();
        }
        // createOneTapShortcut never writes this key, so repeat creation is held back only by the
        // hasShortcut and isAppShortcatCreate test inside it.
        if (!PrefsUtil.getBoolean(this, "ONE_TAP_CREATED", false)) {
            createOneTapShortcut(this);
        }
    }

    /**
     * ONE_TAP_SHOW_TIME is refreshed on every call. The shortcut opens MainActivity in a new task
     * with its class name as the action, and it is created when no shortcut by that name exists or
     * the created flag is still false.
     */
    private void createOneTapShortcut(Context context) {
        PrefsUtil.put(App.getAppContext(), "ONE_TAP_SHOW_TIME", System.currentTimeMillis());
        String shortCutName = AppIconHelper.getInstance(context).getShortcutName();
        if (!ShortcutUtils.hasShortcut(context, shortCutName) || !AppSettings.getInstance().isAppShortcatCreate()) {
            Intent shortCutIntent = new Intent(context, MainActivity.class);
            shortCutIntent.setAction(MainActivity.class.getName());
            shortCutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppSettings.getInstance().setAppShortcatCreate(true);
            ShortcutUtils.createShortcut(context, shortCutIntent, R.mipmap.ic_launcher, shortCutName);
        }
    }

    private void openMainDelayed() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("first_launch", false);
        startActivity(intent);
        handler.postDelayed(finishRunnable, 1000);
    }

    private void showGuidePage() {
        Analytics.getInstance().logEvent("guid_page");
        guideLayout = (RelativeLayout)findViewById(R.id.rl_guide);
        guideButton = (TextView)findViewById(R.id.guide_btn);
        ruleText = (TextView)findViewById(R.id.tv_rule);
        agreeImage1 = (ImageView)findViewById(R.id.img_agree1);
        agreeImage2 = (ImageView)findViewById(R.id.img_agree2);
        guideLayout.setVisibility(View.VISIBLE);
        Analytics.getInstance().logEvent("click_guid", 0);
        AppSettings.getInstance().setRealTimeProtection(false);
        ConsentSettings.getInstance().setAccepted(false);
        ConsentFlag.setAccepted(false);
        // Returning true consumes every touch on the guide overlay, so views underneath get none.
        guideLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only agreeChecked2 decides consent and protection; agreeChecked1 only makes the
                // button clickable or not.
                if (agreeChecked2) {
                    Analytics.getInstance().logEvent("click_guid", 1);
                    AppSettings.getInstance().setRealTimeProtection(true);
                    ConsentSettings.getInstance().setAccepted(true);
                    ConsentFlag.setAccepted(true);
                } else {
                    Analytics.getInstance().logEvent("click_guid", 0);
                    AppSettings.getInstance().setRealTimeProtection(false);
                    ConsentSettings.getInstance().setAccepted(false);
                    ConsentFlag.setAccepted(false);
                }
                PrefsUtil.put(StartPageActivity.this, "first_launch", false);
                Intent intent = new Intent(StartPageActivity.this, MainActivity.class);
                intent.putExtra("first_launch", true);
                startActivity(intent);
                StartPageActivity.this.finish();
                StartPageActivity.this.overridePendingTransition(0, R.anim.activity_fade_in);
            }
        });
        agreeImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Unchecking shows the default tick and the disabled background, and setClickable
               // then mirrors the new flag, so the button ignores taps while box 1 is unchecked.
               if (agreeChecked1){
                   agreeImage1.setImageResource(R.drawable.tick_btn_permission_default);
                   guideButton.setBackgroundResource(R.drawable.guide_btn_unable);
               }else {
                   agreeImage1.setImageResource(R.drawable.tick_btn_permission_selected);
                   guideButton.setBackgroundResource(R.drawable.rect_progressbg);
               }
                agreeChecked1 = !agreeChecked1;
                guideButton.setClickable(agreeChecked1);
            }
        });
        agreeImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeChecked2){
                    agreeImage2.setImageResource(R.drawable.tick_btn_permission_default);
                }else {
                    agreeImage2.setImageResource(R.drawable.tick_btn_permission_selected);
                }
                agreeChecked2 = !agreeChecked2;
            }
        });
        // LinkMovementMethod is needed for the clickable span to receive taps.
        ruleText.setText(buildPrivacyLink(getString(R.string.guide_agree1_text),R.color.guide_agree,this));
        ruleText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableString buildPrivacyLink(String privacyTip, int linkColorId, Context context) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent();
                webIntent.setAction("android.intent.action.VIEW");
                webIntent.setData(Uri.parse("https://policy.example/privacy-policy"));
                startActivity(webIntent);
            }
        };
        SpannableString spannableString = new SpannableString(privacyTip);
        PrivacyLinkSpan urlSpan = new PrivacyLinkSpan(listener, linkColorId, context);
        // The span covers characters 11 through 24, so guide_agree1_text must be at least 25
        // characters long, or setSpan throws IndexOutOfBoundsException. Tapping the span opens the
        // policy page through an ACTION_VIEW intent.
        spannableString.setSpan(urlSpan, 11, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
