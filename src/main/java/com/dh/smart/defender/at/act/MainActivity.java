/*
 * Runs the home screen that shows the device's security level and plays an animated three-stage
 * quick scan: viruses, then privacy, then junk. onCreate builds the presenter pair, and initViews
 * binds the views, starts the idle pulse loop and shows the stored status. A tap on the title,
 * message or scan area calls startScan, which swaps the idle views for the scan panel and only
 * then hands scanStateListener to ScanManager. Each stage callback reveals its tile, updates the
 * status through startScanType, showStatus and changeTheme, and starts the next tile's shake.
 * After the junk stage the result page opens and finishScan restores the home views. uiHandler
 * message 1 restarts the idle loop and message 2 starts a scan; panelListenerEnabled,
 * securityLevel and scanInfo carry state between these steps.
 */
package com.dh.smart.defender.at.act;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.EventBusEvent;
import com.ixvidex.security.event.ScanResultEvent;
import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.view.card.model.BaseHomeCardData;
import com.ixvidex.security.view.fragment.NavigationFragment;
import com.dh.smart.defender.R;
import com.dr.avl.Iface.IProcessStateChange;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;
import com.google.gson.Gson;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import dr.security.drlibrary.analyse.jasonbean.ScanInfo;
import dr.security.drlibrary.push.PushConstants;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dragonboy.alog.ALog;
import org.zennolix.SecurityStatusActivity;
import org.zennolix.AdvertisementManager;
import org.zennolix.HomeCardAdapter;
import org.zennolix.IntHolder;
import org.zennolix.ActivityStack;
import org.zennolix.AppManager;
import org.zennolix.MainView;
import org.zennolix.MainPresenter;
import org.zennolix.HomeHost;
import org.zennolix.MainNavigator;
import org.zennolix.AppSettings;
import org.zennolix.InterruptDialog;
import org.zennolix.AppUtils;
import org.zennolix.Analytics;
import org.zennolix.AnimatorUtil;
import org.zennolix.EventBus;
import org.zennolix.AppActiveEvents;
import org.zennolix.MainPageEvents;
import org.zennolix.PushManager;
import org.zennolix.Logger;
import org.zennolix.LoggerFactory;

public class MainActivity extends SecurityStatusActivity implements View.OnClickListener, HomeHost {

    private static final Logger log = LoggerFactory.getLogger(MainActivity.class.getSimpleName());
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    private ImageView scanHalfImage;
    private ImageView scanHalfImage1;
    private RelativeLayout scanLayout;
    private TextView titleView;
    private TextView messageView;
    private ListView cardListView;
    /**
     * Built in setupCardList from the cards mainView supplies, and notified in changeTheme
     * whenever the level colour changes; it stays null until setupCardList runs.
     */
    private HomeCardAdapter.HomeCardListAdapter cardAdapter;
    private RelativeLayout scanPanel;
    private LinearLayout scanBottomLayout;
    private RelativeLayout virusMainLayout;
    private RelativeLayout virusLayout;
    private TextView virusCountView;

    private ImageView virusIcon;
    private RelativeLayout privacyMainLayout;
    private RelativeLayout privacyLayout;
    private TextView privacyCountView;

    private ImageView privacyIcon;
    private RelativeLayout garbageMainLayout;
    private RelativeLayout garbageLayout;
    private TextView garbageCountView;

    private TextView unitView;
    private ImageView garbageIcon;
    private ProgressBar scanningProgress;
    private ImageView scanningSwipe;
    private ImageView scanningRing;
    private ImageView scanningStage;
    private TextView scanningProgressText;
    private TextView scanningMessageView;
    /**
     * The three shake animators are created in initShakeAnimators and repeat forever, so they are
     * started only by animateStageSwap and must be cancelled explicitly when a stage ends, in
     * finishScan and in onDestroy.
     */
    private ValueAnimator virusShakeAnimator;
    private ValueAnimator privacyShakeAnimator;
    private ValueAnimator garbageShakeAnimator;
    /**
     * Recreated on every startScan. It starts after the panel transition and is cancelled when the
     * junk stage's closing animation begins.
     */
    private ValueAnimator scanRotateAnimator;

    /**
     * A fresh instance per startScan, filled in by the listener callbacks and sent as JSON in
     * onJunkScanFinished. The callbacks write into it without a null check, so startScan must have
     * run before any of them arrive.
     */
    private ScanInfo scanInfo;
    /**
     * Holds the last darkness step of the sliding panel, 0 to 10, so the background colour is set
     * only when the step changes.
     */
    private int panelStep;
    MainView mainView;
    MainNavigator presenter;
    /**
     * Message what 1 restarts the idle pulse loop through resetScanUi, and 2 starts a scan. The
     * same handler runs hideRunnable, pulseRunnable and the delayed finishScan. A Handler built
     * with no Looper argument binds to the thread that creates the activity.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1:
                    resetScanUi();
                    break;
                case 2:
                    startScan();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The level most recently passed to showStatus. changeTheme compares against it to choose the
     * from colour, so the first change is measured from RISK.
     */
    private VirusEntity.SecurityLevel securityLevel = VirusEntity.SecurityLevel.RISK;
    private long scanStartTime = 0;
    /**
     * True until the first changeTheme, which then sets the target background directly instead of
     * animating from the RISK default.
     */
    private boolean initialThemePending = true;
    private InterruptDialog interruptDialog = null;
    /**
     * False while a scan runs, so panel slides neither tint the background nor log an event.
     * finishScan, the back key and the EmptyHolder event set it back to true.
     */
    boolean panelListenerEnabled = true;

    private boolean isScanPanelVisible() {
        return this.scanPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Creates the dialog once and reuses it. The listener is attached and the back report sent
     * only when the dialog is not already showing, so repeated back presses report once. Continue
     * leaves the scan running. Cancel tears down the scan UI and then queues message 1 so the idle
     * pulse loop starts again.
     */
    private void showInterruptDialog() {
        if (this.interruptDialog == null) {
            this.interruptDialog = new InterruptDialog(this);
        }
        if (!this.interruptDialog.isShowing()) {
            MainPageEvents.reportScanBack();
            this.interruptDialog.setListener(new InterruptDialog.InterruptListener() {
                @Override
                public void onContinue() {
                }

                @Override
                public void onCancel() {
                    MainActivity.this.finishScan();
                    MainActivity.this.uiHandler.sendEmptyMessage(1);
                    MainPageEvents.reportScanDialogBack();
                }
            }).show();
        }
    }

    /**
     * Needs mainView, which onCreate assigns before initViews calls this.
     */
    private void setupCardList() {
        new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        cardAdapter = new HomeCardAdapter.HomeCardListAdapter(this, this.mainView.getCards());
        cardListView.setAdapter(cardAdapter);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                cardListView.getLocationOnScreen(location);

            }
        }, 500);
    }

    private void logScanColor(int color) {
        log.debug("changeScanColor color:" + Integer.toHexString(color));
    }

    /**
     * Starts this activity with a plain explicit intent and no extras or flags.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }

    /**
     * Checks run from most to least severe, and each stage type enables one more check. VIRUS runs
     * only the danger check, PRIVATE also runs the risk check, and GARBAGE runs all three. The
     * first positive count wins and returns. For example, at the PRIVATE stage with no viruses or
     * warnings and a risk count of 2, the status becomes RISK with "2" and the plural problems
     * text. A VIRUS-stage call with nothing found changes nothing.
     */
    private void startScanType(Constant.ScanType type, boolean isFinished) {
        /*************************************Virus***************************************************/
        if (type == Constant.ScanType.VIRUS || type == Constant.ScanType.PRIVATE || type == Constant.ScanType.GARBAGE) {
            // Same sum as problemCount in onVirusScanFinished. The text always uses the plural
            // string, even for a count of 1.
            int count = ScanManager.getInstance().getVirusMap().size() + ScanManager.getInstance().getTotalWarningCount();
            if (count > 0) {
                topTitleView.setText(R.string.message_top_danger);
                showStatus(VirusEntity.SecurityLevel.DANGER, getString(R.string.message_title_danger), "" + count + " " + getString(R.string.message_problems));
                return;
            }
        }
        /*************************************Private***************************************************/
        if (type == Constant.ScanType.PRIVATE || type == Constant.ScanType.GARBAGE) {
            int count = ScanManager.getInstance().getRiskCount();
            if (count > 0) {
                topTitleView.setText(R.string.message_top_Risky);
                showStatus(VirusEntity.SecurityLevel.RISK, getString(R.string.message_title_risky), "" + count + " " + getString(R.string.message_problems));
                return;
            }
        }
        /********************Garbage************************/
        if (type == Constant.ScanType.GARBAGE) {
            // The scan time is stored here only when neither earlier check returned.
            // onJunkScanFinished stores it unconditionally as well.
            if (isFinished) {
                AppSettings.getInstance().putLong("LAST_SCAN_TIME", java.lang.System.currentTimeMillis());
            }
            long count = ScanManager.getInstance().getJunkSize();
            // Both junk branches pass SAFETY, so the theme stays blue; only the titles differ
            // between optimizable and secure.
            if (count > 0) {
                topTitleView.setText(R.string.message_top_optimizable);
                showStatus(VirusEntity.SecurityLevel.SAFETY, getString(R.string.message_title_optimizable), getString(R.string.message_protected));
            } else {
                topTitleView.setText(R.string.message_top_secure);
                showStatus(VirusEntity.SecurityLevel.SAFETY, getString(R.string.message_title_secure), getString(R.string.message_protected));
            }
        }

    }

    /**
     * Only the three exact level colours map to drawables. Any blended colour an ArgbEvaluator
     * produces mid-animation clears the background instead, on API 16 and above; on older versions
     * the current background is left as it is.
     */
    private void applyBackgroundColor(int color) {
        log.debug("changeScanningColor color:" + Integer.toHexString(color));
        if (color == getResources().getColor(R.color.blue_main)) {
            rootView.setBackgroundResource(R.drawable.home_bg);
        } else if (color == getResources().getColor(R.color.yellow_main)) {
            rootView.setBackgroundResource(R.drawable.home_bg_yellow);
        } else if (color == getResources().getColor(R.color.red_main)) {
            rootView.setBackgroundResource(R.drawable.home_bg_red);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootView.setBackground(null);
            }
        }
    }

    /**
     * Returns "Unknown" for any level not listed.
     */
    private String getLevelTitle(VirusEntity.SecurityLevel level) {
        switch (level) {
            case RISK:
                return getString(R.string.message_title_risky);
            case SAFETY:
                return getString(R.string.message_title_secure);


            case OPTIMIZABLE:
                return getString(R.string.message_title_optimizable);


            case DANGER:
                return getString(R.string.message_title_danger);
            default:
                return "Unknown";
        }
    }

    private void applyBackgroundRes(int resId) {
        log.debug("changeScanningBg res:" + Integer.toHexString(resId));
        rootView.setBackgroundResource(resId);
    }

    /**
     * Only RISK and DANGER have their own drawable; SAFETY, OPTIMIZABLE and any other level fall
     * back to home_bg_normal.
     */
    private int getBackgroundRes(VirusEntity.SecurityLevel level) {
        int bgRes = R.drawable.home_bg_normal;
        switch (level) {
            case RISK:
                bgRes = R.drawable.home_bg_risk;
                break;
            case DANGER:
                bgRes = R.drawable.home_bg_danger;
                break;
        }
        return bgRes;
    }

    /**
     * For SAFETY the title depends on the level string ScanManager stored from the last scan. A
     * stored value equal to the string form of OPTIMIZABLE gives the optimizable title, and
     * anything else gives secure.
     */
    private String getTitleText() {
        VirusEntity.SecurityLevel level = getSecurityLevel();
        String text;
        if (level != VirusEntity.SecurityLevel.SAFETY) {
            text = getLevelTitle(level);
        } else {

            if (ScanManager.getInstance().getLastLevel().equals("" + VirusEntity.SecurityLevel.OPTIMIZABLE)) {
                text = getString(R.string.message_title_optimizable);
            } else {
                text = getString(R.string.message_title_secure);
            }
        }
        return text;
    }

    /**
     * DANGER shows the pending count, using the singular string for 0 or 1. RISK first checks how
     * old the last scan is: 0 means never scanned; at least 86,400,000 ms (24 h) gives the day
     * message; at least 43,200,000 ms (12 h) gives the 12-hour message; otherwise it shows the
     * count. For example, a scan 13 h ago gives 46,800,000 ms, which selects the 12-hour message.
     * All other levels show the protected text.
     */
    private String getMessageText() {

        final VirusEntity.SecurityLevel level = getSecurityLevel();
        String msg = null;
        int totalWarnings = ScanManager.getInstance().countPendingItems();
        if (level == VirusEntity.SecurityLevel.DANGER) {
            if (totalWarnings > 1) {
                msg = "" + totalWarnings + " " + getString(R.string.message_problems);
            } else {
                msg = "" + totalWarnings + " " + getString(R.string.message_problem);
            }
        } else if (level == VirusEntity.SecurityLevel.RISK) {
            long lastcheck = AppSettings.getInstance().getLong("LAST_SCAN_TIME", new Long(0));
            if (lastcheck == 0) {
                msg = getString(R.string.message_never);
            } else {
                long diff = java.lang.System.currentTimeMillis() - lastcheck;
                if (diff >= 24 * 60 * 60 * 1000) {
                    msg = getString(R.string.message_day);
                } else if (diff >= 12 * 60 * 60 * 1000) {
                    msg = getString(R.string.message_tiem_12);
                } else {
                    if (totalWarnings > 1) {
                        msg = "" + totalWarnings + " " + getString(R.string.message_problems);
                    } else {
                        msg = "" + totalWarnings + " " + getString(R.string.message_problem);
                    }
                }
            }
        } else if (level == VirusEntity.SecurityLevel.SAFETY) {
            msg = getString(R.string.message_protected);
        } else {
            msg = getString(R.string.message_protected);
        }
        return msg;
    }

    /**
     * Dismisses any open interrupt dialog before leaving. A processType of -1 is replaced with the
     * from-home source and written back to the field, so getProcessType later reports that value
     * too. overridePendingTransition(0, 0) turns off the switch animation.
     */
    private void openResultPage() {
        if (this.interruptDialog != null) {
            this.interruptDialog.dismiss();
        }
        Intent i = new Intent(MainActivity.this, ScanResultActivity.class);
        i.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN);
        if (processType == -1) {
            processType = Constant.ProcessKey.ProcessTypeFromSource.fromhome;
        }
        i.putExtra(Constant.ProcessKey.ProcessTypeSource, processType);
        startActivity(i);
        overridePendingTransition(0, 0);
    }

    /**
     * Restores the sliding panel to full opacity; the ProcessFinishedChangeBackground event calls
     * this.
     */
    private void resetNavAlpha() {
        slidingPanel.setAlpha(1.0F);
    }

    /**
     * Removes any queued copy of itself before running, so the idle loop never has two instances
     * pending.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            uiHandler.removeCallbacks(hideRunnable);
            runHideAnimation();
        }
    };

    private void runHideAnimation() {
        uiHandler.removeCallbacks(hideRunnable);
        startHalfAnimation();
    }

    /**
     * Stops the idle loop, fades the circle, title and message from 0 to 1 over 300 ms, and
     * restarts the loop. Cancelling scanHalfAnimation is guarded only by pulseAnimation being
     * non-null. That holds because the pulse is reached only through the half-animation chain, so
     * the half animation always exists first.
     */
    private void resetScanUi() {
        if (null != pulseAnimation) {
            this.scanHalfAnimation.cancel();
            pulseAnimation.cancel();
        }
        uiHandler.removeCallbacks(this.hideRunnable);
        uiHandler.removeCallbacks(pulseRunnable);
        // A visibility of 0 is View.VISIBLE.
        AnimatorUtil.visibilityAnimator(0, scanCircleImage, titleView, messageView);
        AnimatorUtil.fadeAnimator(300, 0F, 1F, scanCircleImage, titleView, messageView);
        runHideAnimation();
    }

    /**
     * Resets all three result tiles to a dimmed 0.2 alpha with their counts at "0" and hidden, so
     * each tile lights up only when its stage finishes. The centre stage image starts on the virus
     * icon because that stage runs first. Swipe, stage and ring begin fully transparent, and the
     * ring is animated back to full opacity.
     */
    private void prepareScanningUi() {

        virusLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
        virusMainLayout.setAlpha(0.2F);
        virusCountView.setText("0");

        privacyLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
        privacyMainLayout.setAlpha(0.2F);
        privacyCountView.setText("0");

        garbageLayout.setBackgroundResource(R.drawable.bg_scan_bottom);
        garbageMainLayout.setAlpha(0.2F);
        garbageCountView.setText("0");
        topTitleView.setText(R.string.message_top_scanning);
        scanningStage.setImageResource(R.drawable.icon_virus);
        scanningMessageView.setText(R.string.message_scanning_risks);
        AnimatorUtil.setViewsVisibility(View.GONE, virusCountView, privacyCountView, garbageCountView, unitView);
        AnimatorUtil.setViewsVisibility(View.VISIBLE, virusIcon, privacyIcon, garbageIcon);
        AnimatorUtil.setViewsAlpha(1.0f, virusIcon, privacyIcon, garbageIcon);
        AnimatorUtil.setAlphaAnimator(1.0F, virusCountView, privacyCountView, garbageCountView, unitView);
        AnimatorUtil.setAlphaAnimator(1.0F, virusIcon, privacyIcon, garbageIcon);

        AnimatorUtil.setViewsAlpha(0.0F, scanningSwipe, scanningStage, scanningRing);
        AnimatorUtil.setAlphaAnimator(1.0F, scanningRing);

        this.scanningProgress.setProgress(0);

    }

    /**
     * These three colours are exactly the values applyBackgroundColor compares against, which lets
     * the end points of a theme animation switch to the level drawables.
     */
    @Override
    protected int getLevelColor(VirusEntity.SecurityLevel level) {
        int color = 0;
        Resources resources = getResources();
        switch (level) {
            case RISK:
                color = resources.getColor(R.color.yellow_main);
                break;
            case SAFETY:
                color = resources.getColor(R.color.blue_main);
                break;


            case OPTIMIZABLE:
                color = resources.getColor(R.color.blue_main);
                break;


            case DANGER:
                color = resources.getColor(R.color.red_main);
                break;
            default:
                color = resources.getColor(R.color.blue_main);
                break;
        }
        return color;
    }

    /**
     * Builds a 100 ms cycle through offsets 0, +r, -r and 0, where r is the shake_width dimension
     * truncated to an int. It repeats forever until cancelled.
     */
    ValueAnimator createShakeAnimator(View view) {
        ValueAnimator shakeAnimator;
        {

            int radius = (int) getResources().getDimension(R.dimen.shake_width);
            shakeAnimator = AnimatorUtil.shakeAnimator(100, new float[]{0F, radius, -radius, 0}, view);
            shakeAnimator.setRepeatCount(ValueAnimator.INFINITE);

        }
        return shakeAnimator;
    }

    /**
     * A non-positive delay starts the scan at once; any other value sends message 2, so startScan
     * runs from the handler.
     */
    @Override
    public void scheduleRescan(long delay) {
        if (delay <= 0) {
            startScan();
        } else {
            uiHandler.sendEmptyMessage(2);
        }
    }

    /**
     * In addition to the base handling, preloads the result-page ad and the result interstitial
     * before any scan can reach openResultPage.
     */
    @Override
    protected void onSourceIntent(Intent intent) {
        super.onSourceIntent(intent);
        AppManager.getInstance().preloadResultAd("result_page");
        AdvertisementManager.getInstance().loadAd("result_int", R.layout.dialog_result_ad_layout, null);
    }

    /**
     * On the first call it sets the target drawable directly and runs the hook. Later it animates
     * only when the two level colours differ. For example, RISK to DANGER blends yellow to red
     * over 1000 ms, while SAFETY to OPTIMIZABLE maps blue to blue and leaves the background as it
     * is. A colour change also refreshes the card list.
     */
    public void changeTheme(VirusEntity.SecurityLevel old, VirusEntity.SecurityLevel newStatus) {
        final int from = getLevelColor(old);
        final int to = getLevelColor(newStatus);
        getLevelIcon(newStatus);
        final int frombg = getBackgroundRes(old);
        final int tobg = getBackgroundRes(newStatus);

        log.debug("changeTheme from:" + Integer.toHexString(from) + " to:" + Integer.toHexString(to));
        logScanColor(to);
        if (VirusEntity.SecurityLevel.SAFETY == newStatus) {
        }
        switch (newStatus) {
            case SAFETY:
                break;
        }
        if (initialThemePending) {
            initialThemePending = false;
            onScanFinishedHook();
            applyBackgroundRes(tobg);
        } else if (from != to) {
            if (cardAdapter != null) {
                cardAdapter.notifyDataSetChanged();
            }
            // ArgbEvaluator blends each colour channel separately and delivers boxed Integer
            // values. The comparisons below unbox them, because from and to are ints.
            ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);

            if (-from != -to) {
                // Intermediate colors tint the background; the end points switch to the level drawables
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (((Integer) animation.getAnimatedValue()) != to && ((Integer) animation.getAnimatedValue()) != from) {
                            applyBackgroundColor((Integer) animation.getAnimatedValue());
                        } else if (((Integer) animation.getAnimatedValue()) == from) {
                            applyBackgroundRes(frombg);
                        } else if (((Integer) animation.getAnimatedValue()) == to) {
                            applyBackgroundRes(tobg);
                        }
                    }
                });

                anim.setDuration(1000);
                anim.start();
            }
        }
    }

    /**
     * The stored level is swapped before changeTheme runs, so the theme change sees the previous
     * level as its starting point.
     */
    @Override
    protected void showStatus(VirusEntity.SecurityLevel level, String title, String msg) {
        titleView.setText(title);
        messageView.setText(msg);
        VirusEntity.SecurityLevel old = this.securityLevel;
        this.securityLevel = level;
        changeTheme(old, this.securityLevel);

    }

    /**
     * Built on the first animateCircle call and restarted on later calls instead of being rebuilt.
     */
    ScaleAnimation scanCircleAnimation;

    /**
     * Scales the circle image by 1.05 about its centre for 400 ms and repeats once, 800 ms in all.
     * At the repeat it queues the pulse 300 ms later, so the pulse begins about 700 ms after the
     * circle started.
     */
    void animateCircle(boolean again) {

        if (null != scanCircleAnimation) {

            scanCircleAnimation.reset();
            scanCircleAnimation.cancel();

            scanCircleImage.startAnimation(scanCircleAnimation);
        } else {
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f, Animation.RELATIVE_TO_SELF, .5F, Animation.RELATIVE_TO_SELF, .5F);

            scaleAnimation.setDuration(400);
            scaleAnimation.setRepeatMode(Animation.RESTART);
            scaleAnimation.setRepeatCount(1);
            scaleAnimation.setInterpolator(new AccelerateInterpolator());

            scaleAnimation.setFillEnabled(false);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    uiHandler.postDelayed(pulseRunnable, 300);

                }
            });
            scanCircleAnimation = scaleAnimation;
            scanCircleImage.startAnimation(scaleAnimation);
        }

    }

    /**
     * Drops any queued duplicate before starting the pulse, mirroring hideRunnable.
     */
    private Runnable pulseRunnable = new Runnable() {
        @Override
        public void run() {
            uiHandler.removeCallbacks(pulseRunnable);
            startPulseAnimation();

        }
    };

    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }

    /**
     * RISK and DANGER have their own icons; every other level gets the secure icon.
     */
    @Override
    protected int getLevelIcon(VirusEntity.SecurityLevel level) {
        int res = R.drawable.icon_secure;
        switch (level) {
            case RISK:

                res = R.drawable.icon_risk;
                break;
            case DANGER:
                res = R.drawable.icon_danger;
                break;
        }
        return res;
    }

    /**
     * true closes the end-side drawer, and false closes the start-side drawer.
     */
    @Override
    public void setAutoStart(boolean b) {
        if (b) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }


    @Override
    protected boolean isCompactMode() {
        return true;
    }

    /**
     * Reads the shared ScanManager level, so every screen that uses that singleton sees the same
     * status.
     */
    @Override
    protected VirusEntity.SecurityLevel getSecurityLevel() {
        return ScanManager.getInstance().getSecurityLevel();
    }

    /**
     * Recomputes level, title and message from ScanManager. This runs at startup, after
     * finishScan, and on the HandleDatas event.
     */
    @Override
    public void refreshStatus() {
        showStatus(getSecurityLevel(), getTitleText(), getMessageText());
    }

    /**
     * Runs on every onStart once the views are bound. Message 1 after 200 ms restarts the idle
     * pulse loop through resetScanUi.
     */
    void scheduleRescanCheck() {
        if (scanCircleImage != null) {
            uiHandler.sendEmptyMessageDelayed(1, 200);
        }
    }

    boolean scanning = false;


    /**
     * ScanManager receives this listener only at the end of startScan's transition. The UI expects
     * the virus, privacy and junk callbacks in that order, because each finish animation starts
     * the next tile's shake. All callbacks except onStageChanged touch views directly, which
     * Android allows only on the UI thread; onStageChanged posts its work through uiHandler.
     */
    private final IProcessStateChange scanStateListener = new IProcessStateChange() {
        @Override
        public void onScanStart() {
            // Shows DANGER right away if problems are already known; otherwise nothing changes.
            startScanType(Constant.ScanType.VIRUS, true);
        }

        @Override
        public void onProgress(float progress) {
            // The progress is truncated, so 42.7 is shown as "42".
            scanningProgressText.setText("" + (int) progress);
        }

        @Override
        public void onLevelChanged(VirusEntity.SecurityLevel mapAllRisk, VirusEntity.SecurityLevel mapAllDanger) {
        }

        @Override
        public void onVirusScanFinished(Map<String, AppInfo> scanappinfomap, Map<String, AppInfo> riskinfoMap, final long junkSize) {
            // Records counts and lists for the report. The map keys go into the MD5 list and each
            // AppInfo's package name into the virus package list. For risks, package and app names
            // are stored in matching order.
            scanInfo.setVirusSize(scanappinfomap.size());
            scanInfo.setRiskSize(riskinfoMap.size());
            List<String> virusName = new ArrayList<>();
            List<String> virusPg = new ArrayList<>();
            List<String> riskPg = new ArrayList<>();
            List<String> riskEn = new ArrayList<>();

            for (Map.Entry entry : scanappinfomap.entrySet()) {
                virusPg.add((String) entry.getKey());
                virusName.add(((AppInfo) entry.getValue()).getPackageName());
            }

            for (Map.Entry<String, AppInfo> entry : riskinfoMap.entrySet()) {
                riskPg.add(entry.getValue().getPackageName());
                riskEn.add(entry.getValue().getAppName());
            }

            scanInfo.setRiskNameList(riskEn);
            scanInfo.setRiskPgList(riskPg);
            scanInfo.setVirusMD5List(virusPg);
            scanInfo.setVirusPgList(virusName);
            scanningMessageView.setText(R.string.message_scanning_privacy);
            AnimatorUtil.cancelAnimators(virusShakeAnimator);
            final int problemCount = scanappinfomap.size() + ScanManager.getInstance().getTotalWarningCount();
            // The tile first shows the count and re-evaluates the status at the VIRUS stage, then
            // its final step activates the privacy tile and starts its shake.
            Animator virusAnimator = this.buildTransitionAnimator(virusMainLayout, virusLayout, virusIcon, virusCountView, null, new Runnable() {
                @Override
                public void run() {
                    virusCountView.setText("" + problemCount);
                    startScanType(Constant.ScanType.VIRUS, true);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    animateStageSwap(privacyMainLayout, privacyLayout, scanningStage, R.drawable.icon_private, privacyShakeAnimator);
                }
            });
            virusAnimator.start();
        }

        @Override
        public void onPrivacyScanFinished(final int privacyCount) {
            // Fills in the privacy part of the report, then reveals the privacy tile with its
            // count and activates the junk tile.
            scanInfo.setBrowserSize(ScanManager.getInstance().getBrowserHistoryList().size());
            scanInfo.setSearchSize(ScanManager.getInstance().getSearchHistoryList().size());
            scanInfo.setShearPlateSize(ScanManager.getInstance().getClipboardCount());
            scanningMessageView.setText(R.string.message_scanning_junk);
            AnimatorUtil.cancelAnimators(virusShakeAnimator, privacyShakeAnimator);
            this.buildTransitionAnimator(privacyMainLayout, privacyLayout, privacyIcon, privacyCountView, null, new Runnable() {
                @Override
                public void run() {
                    privacyCountView.setText("" + privacyCount);
                    startScanType(Constant.ScanType.PRIVATE, true);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    animateStageSwap(garbageMainLayout, garbageLayout, scanningStage, R.drawable.icon_garbage, garbageShakeAnimator);
                }
            }).start();
        }

        @Override
        public void onMessage(String str) {


        }

        // Only START_VIRUSES is handled here; the later stages are started by the previous stage's
        // finish animator.
        @Override
        public void onStageChanged(IProcessStateChange.StageType stageType) {
            switch (stageType) {
                case START_VIRUSES:
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            animateStageSwap(virusMainLayout, virusLayout, scanningStage, R.drawable.icon_virus, virusShakeAnimator);
                        }
                    });

                    break;
            }
        }

        // Marks the first scan done, stores the scan time, and completes the report. The scan time
        // is the elapsed ms since startScan as a string, and the overType is "2" if the virus scan
        // finished or "1" otherwise. The report is then sent as JSON. After the junk tile is
        // revealed, the closing animation runs only while the scan panel is still visible, so a
        // scan cancelled from the dialog does not open results.
        @Override
        public void onJunkScanFinished(final long junkSize) {
            AppSettings.getInstance().setIsFirstScan(false);
            AppSettings.getInstance().putLong("LAST_SCAN_TIME", java.lang.System.currentTimeMillis());
            scanInfo.setGarbageSize(ScanManager.getInstance().getJunkSize());
            scanInfo.setScanTime("" + (java.lang.System.currentTimeMillis() - scanStartTime));
            scanInfo.setOverType(ScanManager.getInstance().isVirusScanFinished() ? "2" : "1");
            MainPageEvents.reportScanInfo(new Gson().toJson(scanInfo));


            AnimatorUtil.cancelAnimators(virusShakeAnimator, privacyShakeAnimator, garbageShakeAnimator);
            Animator garbageAnimator = this.buildTransitionAnimator(garbageMainLayout, garbageLayout, garbageIcon, garbageCountView, unitView, new Runnable() {
                @Override
                public void run() {
                    // The number and its unit are formatted separately into the count view and
                    // unitView.
                    garbageCountView.setText("" + AppUtils.formatSizeText(junkSize));
                    unitView.setText(AppUtils.getUnitSuffix(junkSize));
                    startScanType(Constant.ScanType.GARBAGE, true);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    AnimatorUtil.cancelAnimators(scanRotateAnimator);
                    if (isScanPanelVisible()) {
                        // The swipe spins and fades over 400 ms while the ring flashes and grows
                        // from 1 to 5 times over 600 ms with an accelerating curve.
                        Animator scanOverAnimator = AnimatorUtil.playTogether(AnimatorUtil.rotateAnimator(400, new float[]{360f, 360f}, scanningSwipe), AnimatorUtil.alphaAnimator(400, 0.0F, scanningSwipe), AnimatorUtil.keyframeAlphaAnimator(600, new float[]{0.f, 1.f, 0.8f, 0f}, scanningRing), AnimatorUtil.withInterpolator(AnimatorUtil.keyframeAnimator(600, new float[]{1f, 5f}, scanningRing), new AccelerateInterpolator(1.5f)));
                        scanOverAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The result page opens first, and the home UI is restored 1000 ms
                                // later behind it.
                                openResultPage();
                                uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finishScan();
                                    }
                                }, 1000);
                            }
                        });
                        scanOverAnimator.start();
                    }
                }
            });
            garbageAnimator.start();


        }

        // Activates a tile and swaps the centre icon. The old icon fades out while rising a
        // quarter of main_img_progress_height over 200 ms, the image is replaced, and the new icon
        // fades in rising from a quarter below over 200 ms. For example, with a 200 px dimension
        // the icon moves 0 to -50, then 50 to 0. The passed shake animator then starts. setAlpha
        // needs API 11, hence the Honeycomb check.
        void animateStageSwap(final ViewGroup main, final ViewGroup dark, final ImageView icon, final int iconRes, Animator animator) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                main.setAlpha(1.0f);
            }
            int imageHeight = getResources().getDimensionPixelOffset(R.dimen.main_img_progress_height) / 4;
            dark.setBackgroundResource(R.drawable.bg_scan_bottom);
            AnimatorUtil.playSequentially(AnimatorUtil.playTogether(AnimatorUtil.alphaAnimator(200, .0f, icon), AnimatorUtil.translateAnimator(200, 0, -imageHeight, icon)), AnimatorUtil.runnableAnimator(new Runnable() {
                @Override
                public void run() {
                    icon.setImageResource(iconRes);
                }
            }), AnimatorUtil.playTogether(AnimatorUtil.alphaAnimator(200, 1.0f, icon), AnimatorUtil.translateAnimator(200, imageHeight, 0, icon))).start();
            animator.start();
        }


        // Plays in order: run the text step and mark the tile done, reset the icon's translation,
        // pop the icon from 1 through 1.3 to 0.4 while fading it out over 400 ms, reset the number
        // views, fade them in over 400 ms, then run finalAction. Null text views are skipped, so
        // the array holds the count alone or the count plus unit.
        Animator buildTransitionAnimator(final ViewGroup main, final ViewGroup dark, final ImageView icon, final TextView numberView, final TextView unitView, final Runnable someTextStuff, final Runnable finalAction) {
            List all = new ArrayList();
            if (numberView != null)
                all.add(numberView);
            if (unitView != null)
                all.add(unitView);
            TextView[] allNumbers = (TextView[]) all.toArray(new TextView[all.size()]);
            Animator animator = AnimatorUtil.playSequentially(AnimatorUtil.runnableAnimator(new Runnable() {
                @Override
                public void run() {
                    if (someTextStuff != null) {
                        someTextStuff.run();
                    }
                    dark.setBackgroundResource(R.drawable.bg_scan_bottom_alpha);
                    main.setAlpha(1.0f);
                }
            }), AnimatorUtil.translateToAnimator(1, 0.0F, icon), AnimatorUtil.playTogether(AnimatorUtil.keyframeAnimator(400, new float[]{1f, 1.3f, 0.4f}, icon), AnimatorUtil.fadeAnimator(400, 1.0F, 0.0F, icon)), AnimatorUtil.resetViewsAnimator(allNumbers), AnimatorUtil.fadeAnimator(400, 0.0F, 1.0F, allNumbers), AnimatorUtil.runnableAnimator(new Runnable() {
                @Override
                public void run() {
                    if (finalAction != null) {
                        finalAction.run();
                    }
                }
            }));
            return animator;
        }

    };

    /**
     * The time of the last back press on the idle home screen, used for the double-press exit.
     */
    private long lastTime = 0;
    private List<BaseHomeCardData> homeCards = new ArrayList<>();
    private int cardPosition = 0;

    /**
     * Needs setContentView and mainView to be in place first. After binding, it starts the idle
     * loop, builds the shake animators before any scan can use them, and applies the stored status
     * through the first changeTheme. Analytics and the card list come last.
     */
    public void initViews() {
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.rootView = findViewById(R.id.rl_main);
        this.slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.rl_three_main);
        this.slidingPanel.setShadowHeight(0);
        this.slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View slidingUpPanelLayout, float row) {
                if (panelListenerEnabled) {
                    // Darken the panel background in steps of a tenth of the slide offset
                    int cur = (int) ((row + 0.05) / 0.1);
                    if (panelStep != cur) {
                        panelStep = cur;
                        // The alpha is step times 14. For example, an offset of 0.47 gives (0.52 /
                        // 0.1) = 5, so alpha is 70; fully expanded at 1.0 gives step 10, so alpha
                        // is 140.
                        slidingPanel.setBackgroundColor(Color.argb(panelStep * 14, 0, 0, 0));
                    }
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED && panelListenerEnabled) {
                    Analytics.getInstance().logEvent("app_slider_panal", 1);
                }
            }
        });
        this.navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.nav_view);
        navigationFragment.setMainView(mainView);
        this.headLayout = (RelativeLayout) findViewById(R.id.ll_main_head);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The navigation icon is shown only during a scan: startScan sets the back icon and
        // finishScan clears it. Tapping it asks whether to stop.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterruptDialog();
            }
        });
        toolbar.setFocusableInTouchMode(true);
        this.topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        this.menuLayout = (RelativeLayout) findViewById(R.id.rl_menu);
        this.menuLayout.setOnClickListener(this);
        this.scanMainLayout = (RelativeLayout) findViewById(R.id.rl_main_scan);
        this.scanImage = (ImageView) findViewById(R.id.img_scan);
        this.scanCircleImage = (ImageView) findViewById(R.id.img_scan_circle);
        this.scanHalfImage = (ImageView) findViewById(R.id.img_scan_half);
        this.scanHalfImage1 = (ImageView) findViewById(R.id.img_scan_half_1);
        this.scanLayout = (RelativeLayout) findViewById(R.id.rl_scan);
        this.scanLayout.setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.messageView = (TextView) findViewById(R.id.tv_message);
        this.messageView.setOnClickListener(this);
        this.titleView.setOnClickListener(this);
        this.titleView.setAlpha(0.8F);
        this.messageView.setAlpha(0.4F);

        this.cardListView = (ListView) findViewById(R.id.rv_card);
        this.scanTopLayout = (RelativeLayout) findViewById(R.id.rl_scan_top);
        this.topTitleView = (TextView) findViewById(R.id.tv_top_tltle);
        this.scanPanel = (RelativeLayout) findViewById(R.id.rl_main_scan2);
        this.scanBottomLayout = (LinearLayout) findViewById(R.id.rl_scan_bottom);
        this.virusMainLayout = (RelativeLayout) findViewById(R.id.rl_main_virus);
        this.virusLayout = (RelativeLayout) findViewById(R.id.rl_virus);
        this.virusIcon = (ImageView) findViewById(R.id.img_virus);
        this.virusCountView = (TextView) findViewById(R.id.tv_virus);
        this.privacyMainLayout = (RelativeLayout) findViewById(R.id.rl_main_privacy);
        this.privacyLayout = (RelativeLayout) findViewById(R.id.rl_privacy);
        this.privacyIcon = (ImageView) findViewById(R.id.img_privacy);
        this.privacyCountView = (TextView) findViewById(R.id.tv_privacy);
        this.garbageMainLayout = (RelativeLayout) findViewById(R.id.rl_main_garbage);
        this.garbageLayout = (RelativeLayout) findViewById(R.id.rl_garbage);
        this.garbageIcon = (ImageView) findViewById(R.id.img_garbage);
        this.garbageCountView = (TextView) findViewById(R.id.tv_garbage);
        this.unitView = (TextView) findViewById(R.id.tv_unit);
        this.scanningProgress = (ProgressBar) findViewById(R.id.img_scanning_circle);
        this.scanningSwipe = (ImageView) findViewById(R.id.img_scanning_swipe);
        this.scanningRing = (ImageView) findViewById(R.id.img_scanning_ring);
        this.scanningStage = (ImageView) findViewById(R.id.img_scanning_stage);
        this.scanningProgressText = (TextView) findViewById(R.id.tv_scanning_progress);
        this.scanningMessageView = (TextView) findViewById(R.id.tv_scanning_message);

        // resetScanUi must come before refreshStatus so the idle animations are running when the
        // first theme is applied.
        this.resetScanUi();
        this.initShakeAnimators();
        this.refreshStatus();
        this.initAnalytics();


        this.setupCardList();


    }

    /**
     * Main state codes are "0" for a first scan, "2" when the last level was DANGER, "1" for RISK,
     * and "3" for anything else. The drawer open and close listener is registered only on
     * first-scan launches.
     */
    public void initAnalytics() {
        AppActiveEvents.reportOpenAlive();
        AppActiveEvents.reportWebState(this);
        AppActiveEvents.reportRealProtect(AppSettings.getInstance().isRealTimeProtection() ? 1 : 0);
        // Usage access is reported only when the device can query it: 1 if stats are available, 0
        // if not.
        if (AppUtils.canQueryUsage(this)) {
            if (!AppUtils.hasUsageStats(this)) {
                AppActiveEvents.reportUsageState(0);
            } else {
                AppActiveEvents.reportUsageState(1);
            }
        }
        MainPageEvents.reportMainShow();
        if (AppSettings.getInstance().isFirstScan()) {
            MainPageEvents.reportMainState("0");
            this.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

                @Override
                public void onDrawerOpened(View drawerView) {
                    Analytics.getInstance().logEvent("app_drawer", "show");
                    super.onDrawerOpened(drawerView);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    Analytics.getInstance().logEvent("app_drawer", "hide");
                    super.onDrawerClosed(drawerView);
                }
            });
        } else {
            if (ScanManager.getInstance().getLastLevel().equals("" + VirusEntity.SecurityLevel.DANGER)) {
                MainPageEvents.reportMainState("2");
            } else if (ScanManager.getInstance().getLastLevel().equals("" + VirusEntity.SecurityLevel.RISK)) {
                MainPageEvents.reportMainState("1");
            } else if (ScanManager.getInstance().getLastLevel().equals("" + VirusEntity.SecurityLevel.OPTIMIZABLE)) {
                MainPageEvents.reportMainState("3");
            } else {
                MainPageEvents.reportMainState("3");
            }
        }
    }

    /**
     * Empty here. changeTheme calls it on the first theme, and finishScan calls it twice: once
     * directly and once after the fade-in.
     */
    public void onScanFinishedHook() {
    }

    /**
     * One shake animator per tile icon. These must exist before a scan, because animateStageSwap
     * starts them without a null check.
     */
    public void initShakeAnimators() {
        this.virusShakeAnimator = this.createShakeAnimator(this.virusIcon);
        this.privacyShakeAnimator = this.createShakeAnimator(this.privacyIcon);
        this.garbageShakeAnimator = this.createShakeAnimator(this.garbageIcon);
    }


    /**
     * Runs the pulse on the second half image, scaling to 1.5 about its centre and fading to 0.3
     * over 800 ms, built once and then restarted. Its end queues hideRunnable after 200 ms. That
     * restarts the half animation and closes the idle loop: for example, half and circle start at
     * 0 ms, the pulse runs from 700 to 1500 ms, and the loop restarts at 1700 ms.
     */
    void startPulseAnimation() {
        if (pulseAnimation != null) {
            this.pulseAnimation.reset();
            this.pulseAnimation.cancel();
            this.scanHalfImage1.startAnimation(pulseAnimation);
        } else {

            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.3F);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setDuration(800L);
            alphaAnimation.setFillAfter(false);
            // Type 1 is Animation.RELATIVE_TO_SELF, so 0.5 pivots about the view's centre.
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.5F, 1.0F, 1.5F, 1, 0.5F, 1, 0.5F);
            scaleAnimation.setDuration(800L);
            scaleAnimation.setFillEnabled(false);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    uiHandler.postDelayed(hideRunnable, 200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            scanHalfImage1.startAnimation(animationSet);
            pulseAnimation = animationSet;
        }

    }

    AnimationSet scanHalfAnimation;
    AnimationSet pulseAnimation;

    /**
     * Heads the idle loop: the half image scales and fades for 800 ms, and its start also kicks
     * off the circle animation, which leads on to the pulse.
     */
    void startHalfAnimation() {
        if (scanHalfAnimation != null) {
            this.scanHalfAnimation.reset();
            this.scanHalfAnimation.cancel();
            this.scanHalfImage.startAnimation(scanHalfAnimation);
        } else {

            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.3F);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setDuration(800L);
            alphaAnimation.setFillAfter(false);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 1.5F, 1.0F, 1.5F, 1, 0.5F, 1, 0.5F);
            scaleAnimation.setDuration(800L);
            scaleAnimation.setFillEnabled(false);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    animateCircle(true);

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            animationSet.addAnimation(scaleAnimation);
            animationSet.addAnimation(alphaAnimation);
            scanHalfImage.startAnimation(animationSet);
            scanHalfAnimation = animationSet;
        }

    }

    /**
     * Stops the idle loop, starts a fresh report and timer, locks the drawer, resets the tiles,
     * and builds the rotation animator. It then disables the panel listener and hides the sliding
     * panel. A 400 ms decelerating crossfade removes the home views; when it ends, the scan panel
     * fades in, progress fills from 0 to 100 in 500 ms, and rotation starts after 200 ms. Only
     * then does the quick scan begin.
     */
    public void startScan() {
        ALog.d("BaseActivity", 2, "startScan");
        // Relies on the same ordering as resetScanUi: once a pulse exists, a half animation exists
        // too.
        if (this.pulseAnimation != null) {
            this.scanHalfAnimation.cancel();
            this.pulseAnimation.cancel();
        }
        uiHandler.removeCallbacks(hideRunnable);
        uiHandler.removeCallbacks(pulseRunnable);
        this.scanInfo = new ScanInfo();

        this.scanInfo.setIsFirstScan(AppSettings.getInstance().isFirstScan() ? "1" : "0");
        scanStartTime = java.lang.System.currentTimeMillis();
        ScanManager.getInstance().recordVirusScanTime();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        this.prepareScanningUi();
        AnimatorUtil.cancelAnimators(scanRotateAnimator);
        this.scanRotateAnimator = AnimatorUtil.rotateAnimator(400, new float[]{200f, 200f}, scanningSwipe);
        this.scanRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.scanRotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        this.panelListenerEnabled = false;
        this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);

        scanningProgress.setVisibility(View.VISIBLE);
        final ValueAnimator a = AnimatorUtil.keyframeAlphaAnimator(400, new float[]{0f, 1f}, scanPanel, scanTopLayout, scanningSwipe, scanningProgress);

        ValueAnimator fadeOut = AnimatorUtil.keyframeAlphaAnimator(400, new float[]{1f, 0}, topLayout, scanMainLayout, titleView, messageView);
        ValueAnimator fadeIn = AnimatorUtil.keyframeAlphaAnimator(400, new float[]{0.1f, 0.6f, 1, 1}, scanBottomLayout, scanTopLayout);
        AnimatorSet s = AnimatorUtil.playTogether(fadeOut, fadeIn);
        s.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {


            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Animator hideNormal = AnimatorUtil.visibilityAnimator(View.GONE, topLayout, scanMainLayout, titleView, messageView);
                hideNormal.start();
                scanTopLayout.setVisibility(View.VISIBLE);

                toolbar.setNavigationIcon(R.drawable.back);
                topLayout.setVisibility(View.GONE);
                scanPanel.setVisibility(View.VISIBLE);
                scanPanel.setAlpha(0);

                scanTopLayout.setAlpha(0);
                a.start();
                ValueAnimator progressAnimator = AnimatorUtil.progressAnimator(500, new int[]{0, 100}, scanningProgress);
                progressAnimator.start();
                scanRotateAnimator.setStartDelay(200);
                scanRotateAnimator.start();
                // The scan starts only here, so every callback arrives after scanInfo exists and
                // the scan panel is visible.
                ScanManager.getInstance().startQuickScan(scanStateListener);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        s.setInterpolator(new DecelerateInterpolator());
        s.setDuration(400);
        s.start();


    }


    /**
     * Reverses startScan. It unlocks the drawer, collapses the panel and re-enables its listener.
     * It then shows the home views, hides the scan views, and fades the home views to full over
     * 200 ms, refreshing the status at the end. It stops ScanManager and cancels every repeating
     * animator. The dialog's Cancel calls this, and so does the delayed runnable after the result
     * page opens.
     */
    public void finishScan() {
        toolbar.setNavigationIcon(null);

        scanning = false;
        scanImage.setAlpha(1f);
        scanCircleImage.setAlpha(1f);
        scanHalfImage.setAlpha(1f);
        scanHalfImage1.setAlpha(1f);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        ALog.d("ScoreManager", 4, "rescan3" + this.slidingPanel.getPanelState());
        this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        ALog.d("ScoreManager", 4, "rescan4" + this.slidingPanel.getPanelState());
        this.panelListenerEnabled = true;
        Animator prepAnimator = AnimatorUtil.visibilityAnimator(View.VISIBLE, topLayout, scanMainLayout, titleView, messageView);
        Animator hideScan = AnimatorUtil.visibilityAnimator(View.INVISIBLE, scanTopLayout, scanPanel);
        Animator fadeInMain = AnimatorUtil.alphaAnimator(200, 1.0F, topLayout, scanMainLayout, titleView, messageView);
        Animator completeAnimator = AnimatorUtil.playSequentially(prepAnimator, hideScan, fadeInMain, AnimatorUtil.runnableAnimator(new Runnable() {
            @Override
            public void run() {
                refreshStatus();
                MainActivity.this.onScanFinishedHook();
            }
        }));
        completeAnimator.start();
        ScanManager.getInstance().stopScanning(true);
        onScanFinishedHook();
        AnimatorUtil.cancelAnimators(this.virusShakeAnimator, privacyShakeAnimator, garbageShakeAnimator, scanRotateAnimator);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.mainView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Closes the end drawer if it is open before falling back to the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Title, message and scan area all start a scan, logged with 1 for the texts and 0 for the
     * scan area. The menu area opens the end drawer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
            case R.id.rl_title:
            case R.id.tv_message:
                startScan();
                Analytics.getInstance().logEvent("app_scan_click", 1);
                break;
            case R.id.rl_scan:
                Analytics.getInstance().logEvent("app_scan_click", 0);
                startScan();
                break;
            case R.id.rl_menu:
                drawerLayout.openDrawer(GravityCompat.END);
                Analytics.getInstance().logEvent("app_drawer", "click");
                break;
            default:
                break;
        }
    }

    /**
     * EventBus registration comes before the views are built so the onEventMainThread handlers are
     * connected. mainView must exist before initViews, which hands it to the navigation fragment
     * and reads its cards.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        log.debug("onCreate");
        setContentView(R.layout.activity_main);
        EventBus.getInstance().register(this);
        presenter = new MainNavigator(this);
        mainView = new MainPresenter(presenter);
        mainView.onCreate(getIntent());
        this.panelListenerEnabled = true;
        this.initViews();

    }

    /**
     * Passing a null token removes every callback and message, which stops the idle loop and any
     * delayed finishScan. Unregistering from the bus and cancelling the repeating animators
     * complete the teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        log.debug("onDestroy");
        this.mainView.onStop();
        this.uiHandler.removeCallbacksAndMessages(null);
        EventBus.getInstance().unregister(this);
        AnimatorUtil.cancelAnimators(scanRotateAnimator, this.virusShakeAnimator, privacyShakeAnimator, garbageShakeAnimator);
    }

    public void onEventMainThread(EventBusEvent.CloseScreenAd event) {

    }

    /**
     * Rebuilds the status display whenever scan data has been handled elsewhere.
     */
    public void onEventMainThread(ScanResultEvent.HandleDatas data) {
        this.refreshStatus();
    }

    public void onEventMainThread(ScanResultEvent.ProcessFinishedChangeBackground event) {
        resetNavAlpha();
    }

    public void onEventMainThread(ScanResultEvent.UpdateHomeCardEvent event) {

    }

    /**
     * Collapses an expanded card panel and scrolls the card list back to the top.
     */
    public void onEventMainThread(IntHolder.EmptyHolder holder) {
        if (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            this.panelListenerEnabled = true;
            cardListView.setSelection(0);
        }
    }

    /**
     * The back key is handled in this order: an open end drawer closes; an expanded panel
     * collapses; a running scan (panel visible) asks via the dialog; otherwise the double-press
     * exit applies. Every case returns true, so the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        long currentTime;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    drawerLayout.closeDrawer(GravityCompat.END);

                } else if (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    this.panelListenerEnabled = true;
                } else if (isScanPanelVisible()) {

                    showInterruptDialog();
                } else {
                    // A second back press within two seconds exits
                    currentTime = System.currentTimeMillis();
                    // For example, presses at 10,000 and 11,500 ms differ by 1,500, so the app
                    // exits. Presses at 10,000 and 12,500 ms differ by 2,500, so the second press
                    // only records the new time. A gap of exactly 2000 ms exits.
                    if (currentTime - lastTime > 2000) {
                        lastTime = currentTime;
                    } else {
                        // Shows the exit tip, finishes the top activity in the shared stack, and
                        // then finishes this one.
                        PushManager.getInstance(this).handleTipText(PushConstants.TipType.TOAST, "PUSH_DAILY_FIRST_EXIST");
                        ActivityStack.getInstance().finishTop();
                        this.finish();
                    }
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.mainView.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        log.debug("onPause");
        this.mainView.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.mainView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Each start queues the idle-loop restart and forwards a lifecycle call to mainView.
     */
    @Override
    protected void onStart() {
        super.onStart();
        this.scheduleRescanCheck();
        this.mainView.onPause();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * May return the from-home source that openResultPage wrote back.
     */
    @Override
    public int getProcessType() {
        return processType;
    }

    @Override
    public boolean isFromPush() {
        return true;
    }

    /**
     * Refreshes the navigation fragment if it is bound; the activity itself stays open.
     */
    @Override
    public void finishHost() {
        if (navigationFragment != null) {
            navigationFragment.refresh();
        }
    }


    /**
     * These views are all bound in initViews. rootView's background is switched by the theme
     * methods, and slidingPanel hosts the card list that slides up.
     */
    private DrawerLayout drawerLayout;
    private View rootView;
    private SlidingUpPanelLayout slidingPanel;
    private NavigationFragment navigationFragment;
    private RelativeLayout headLayout;
    private Toolbar toolbar;
    private RelativeLayout topLayout;
    private RelativeLayout menuLayout;
    /**
     * Shown during a scan together with scanPanel. topTitleView's text is set at each stage by
     * startScanType.
     */
    private RelativeLayout scanTopLayout;
    private TextView topTitleView;
    private RelativeLayout scanMainLayout;
    private ImageView scanImage;
    private ImageView scanCircleImage;


}
