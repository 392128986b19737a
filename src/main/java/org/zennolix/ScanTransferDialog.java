/*
 * Shows a bottom-anchored transition dialog after a scan or clean: it fades in a result text,
 * plays a Lottie animation, slides it out, and then tries to show a native ad. onCreate inflates
 * and binds the views and preloads the "result_int" ad, and show posts startAnimationRunnable
 * after 500ms. The animation's update listener cancels Lottie at 70% and calls playSlideOut, whose
 * end posts showAdRunnable. That runnable schedules dismissRunnable for 2s later, and a loaded ad
 * removes it so the ad stays until it is closed or clicked. All timing goes through one handler,
 * and cancelCallbacks clears it on every exit path.
 */
package org.zennolix;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ixvidex.security.entity.AppEntity;
import com.dh.smart.defender.R;

import dr.security.drlibrary.config.jsonbean.AppConfigBean;

import org.dragonboy.alog.ALog;

public class ScanTransferDialog extends Dialog {

    private final String logTag = "ScanTransferDialog";

    private Activity activity = null;
    private String message;
    private View layoutView;
    private LottieAnimationView animationView;
    private TextView typeView = null;
    private TextView resultView = null;
    private View mainView = null;
    private View animatorView = null;
    private View adView;

    /**
     * increment is the progress step and interval the delay in ms between steps for handler
     * message 0; bindViews recomputes both from the config.
     */
    float increment = 2.0f;
    int interval = 10;
    final int baseInterval = 10;
    private float progress = 0;
    private boolean progressAvailable;
    private long pageShowTime;

    private AppEntity.ProcessType processType;
    private TextView titleView;
    private Toolbar toolbar;
    private View closeAdView;
    View lightView;
    LightEffect lightEffect;

    public ScanTransferDialog(Activity context, AppEntity.ProcessType type, String message) {
        super(context, R.style.transfer);
        activity = context;
        this.message = message;
        processType = type;
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottom);
    }

    /**
     * Message 0 adds increment to progress every interval ms, drops the interval to 0 once
     * progress reaches 100, and posts showAdRunnable once progress exceeds 100 + increment. With
     * increment 2: 98→100 (interval 0), 100→102, 102→104, then 104 > 102 posts and stops.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (progress > increment + 100) {
                        handler.post(showAdRunnable);
                        return;
                    }
                    progress = progress + increment;
                    if (progress >= 100) {
                        interval = 0;
                    }
                    handler.sendEmptyMessageDelayed(0, interval);
                    break;
            }
        }
    };

    private void bindViews(View view) {
        AppConfigBean.TransitionPageConfig transitionPageConfig = AppConfigManager.getConfig(activity).getTransitionPageConfig();
        progressAvailable = transitionPageConfig.isProgressAvailable();
        // Clamps the page show time to at least 1500ms.
        if (transitionPageConfig.getPageShowTime() < 1500) {
            pageShowTime = 1500;
        } else {
            pageShowTime = transitionPageConfig.getPageShowTime();
        }
        // 1500ms (2 × 750) are set aside. For 3000ms, totalDelta = 1500, playCount = 30/10 = 3,
        // and increment = 3 × (10 × 100) / 1500 = 2.0. At the 1500ms minimum, totalDelta is 0, so
        // the defaults of 2 and 20ms apply.
        float totalDelta = pageShowTime - 2 * 750;
        if (totalDelta <= 0) {
            increment = 2;
            interval = 20;

        } else {
            interval = baseInterval;
            int playCount = 30 / baseInterval;
            if (playCount < 1) playCount = 1;
            increment = (playCount * (interval * 100)) / totalDelta;
        }
        // Applies the same defaults to any negative increment.
        if (increment < 0) {
            increment = 2;
            interval = 20;
        }
        ALog.d(logTag, 2, "isProgressAvailable " + progressAvailable + "  posttime:" + pageShowTime + " mIncrease:" + increment + "  interval:" + interval);
        typeView = (TextView) view.findViewById(R.id.transfer_type);
        resultView = (TextView) view.findViewById(R.id.transfer_result);
        animationView = (LottieAnimationView) view.findViewById(R.id.animation_view);
        // Keeps the Lottie view idle until startLottieAnimation plays it.
        animationView.cancelAnimation();
        // process view
        mainView = view.findViewById(R.id.transfer_main);
        animatorView = view.findViewById(R.id.transfer_animator);
        adView = view.findViewById(R.id.ad_view);

        titleView = (TextView) view.findViewById(R.id.tv_title);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        closeAdView = view.findViewById(R.id.img_close_ad);
        // The title shows the message only when the message is non-empty; otherwise the layout's
        // text stays.
        if (titleView != null && !TextUtils.isEmpty(message)) {
            titleView.setText(message);
        }

        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the navigation arrow and the close-ad icon clear the handler before
                    // dismissing, so no queued runnable runs afterwards.
                    cancelCallbacks();
                    dismiss();
                }
            });
        }
        if (closeAdView != null) {
            closeAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelCallbacks();
                    dismiss();
                }
            });
        }
        // The scan and privacy types show the fixed safety string as the type, and show the
        // message as a second line only when it differs from that string, ignoring case. All other
        // types put a non-empty message in the type view.
        switch (processType) {
            case SECURITY_SCAN:
            case DEEP_SCAN:
            case PRIVACY_CLEAN:
                String security_str = activity.getResources().getString(R.string.result_state_safety);
                typeView.setText(security_str);
                if (!TextUtils.isEmpty(message) && !security_str.equalsIgnoreCase(message)) {
                    resultView.setText(message);
                    // Starts transparent because the fade-in animator below reveals it.
                    resultView.setAlpha(0);
                    resultView.setVisibility(View.VISIBLE);
                }
                break;
            case CLEAN:
                if (!TextUtils.isEmpty(message)) {
                    typeView.setText(message);
                }
                break;

            case CPU_COOLER:
                if (!TextUtils.isEmpty(message)) {
                    typeView.setText(message);
                }
                break;
            case BATTERY:
                if (!TextUtils.isEmpty(message)) {
                    typeView.setText(message);
                }
                break;
            default:
                if (!TextUtils.isEmpty(message)) {
                    typeView.setText(message);
                }
                break;
        }
        // Both texts fade from 0 to 1 over 700ms after a 1s delay. resultView's alpha animates
        // either way, but it is only seen when it was made visible above.
        typeView.setAlpha(0);
        resultView.setAlpha(0);
        ValueAnimator showAnimator = AnimatorUtil.createAlphaAnimator(700, new float[]{0, 1}, new View[]{typeView, resultView});
        showAnimator.setStartDelay(1000);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showAnimator.start();
    }

    private void startLottieAnimation() {
        // Preloads the "result_page" ad before the animation plays.
        AdvertisementManager.getInstance().loadAd("result_page", R.layout.dialog_result_ad_layout, null);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The battery clean manager is cancelled as soon as the Lottie animation starts.
                BatteryCleanManager.getInstance().cancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = animation.getAnimatedFraction();
                // Past 70% of the animation, Lottie is cancelled and the slide-out starts. The
                // flag keeps playSlideOut to a single call even if more updates above 0.7 arrive.
                if (factor > 0.7f && !slideOutStarted) {
                    animationView.cancelAnimation();
                    slideOutStarted = true;
                    playSlideOut();
                }
                ALog.d(logTag, 2, "fraction:" + factor + "  " + animation.getAnimatedValue() + "  " + animation.getCurrentPlayTime() + "  " + animation.getDuration());
            }
        });
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        });
        animationView.setScale(1.5f);
        animationView.playAnimation();
    }

    private Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            // The dialog dismisses in 2s unless onAdLoaded removes this runnable.
            handler.postDelayed(dismissRunnable, 2000);
            final ViewGroup container = (ViewGroup) findViewById(R.id.ad_layout);
            // Width is the screen width in dp minus 50, and height keeps a 330:380 ratio with
            // integer division. For a width of 310: 310 × 380 / 330 = 356.
            int width = DimensUtils.px2dip(DimensUtils.getScreenWidth()) - 50;
            int height = width * 380 / 330;

            AdvertisementManager.getInstance().showNativeAd("result_int", container, R.layout.dialog_result_ad_layout, width, height, new AdCallback() {
                @Override
                public void onAdLoaded(Object ad) {
                    // Each Object-typed callback casts to AdData and forwards to the AdData
                    // overload below.
                    onAdLoaded((AdData) ad);
                }

                @Override
                public void onAdClicked(Object ad) {
                    onAdClicked((AdData) ad);
                }

                @Override
                public void onAdClosed(Object ad) {
                    onAdClosed((AdData) ad);
                }

                @Override
                public void onAdError(Object ad, int error, String errorMsg, Object p) {
                    onAdError((AdData) ad, error, errorMsg, p);
                }

                // An ad error, click or close each clears the handler and dismisses the dialog.
                public void onAdError(AdData ad, int errorCode, String errorMsg, Object p) {
                    cancelCallbacks();
                    dismiss();
                    super.onAdError(ad, errorCode, errorMsg, p);
                }

                public void onAdClicked(AdData ad) {
                    super.onAdClicked(ad);
                    cancelCallbacks();
                    dismiss();
                }

                public void onAdClosed(AdData ad) {
                    cancelCallbacks();
                    dismiss();
                    super.onAdClosed(ad);
                }

                public void onAdLoaded(AdData ad) {
                    if (ad != null) {
                        ALog.d(logTag, 2, "load ad sucess transform:");
                        // Removing the pending start and dismiss runnables keeps the ad on screen
                        // until the user acts. The animator view is swapped for the ad view, and
                        // the light effect runs on the container's light view.
                        handler.removeCallbacks(startAnimationRunnable);
                        handler.removeCallbacks(dismissRunnable);
                        animatorView.setVisibility(View.GONE);
                        adView.setVisibility(View.VISIBLE);
                        lightView = container.findViewById(R.id.light);
                        lightEffect = new LightEffect(lightView);
                        lightEffect.start();
                    }
                }
            }, true);


        }
    };

    private Runnable startAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            startLottieAnimation();
        }
    };

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            cancelCallbacks();
            dismiss();
        }
    };

    /**
     * A null token removes everything queued on this handler: message 0 and all the posted
     * runnables.
     */
    public void cancelCallbacks() {
        // Removes all pending callbacks and messages of the handler
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Set once by the update listener so the slide-out is not started twice.
     */
    boolean slideOutStarted = false;

    void playSlideOut() {
        // Moves the view up by its own height (Y to -1 relative to self) while fading it from 1 to
        // 0, both linear over 600ms.
        final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        translateAnimation.setDuration(600);
        translateAnimation.setInterpolator(new LinearInterpolator());
        // fillAfter keeps the end state applied once the animation finishes.
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setDuration(600);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        final AnimationSet set = new AnimationSet(true);
        set.addAnimation(alphaAnimation);
        set.addAnimation(translateAnimation);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Sets the real alpha to 0 so the view stays hidden once the animation is no
                // longer applied.
                animatorView.setAlpha(0);
                // Posted through the handler so that cancelCallbacks can still drop it.
                handler.post(showAdRunnable);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animatorView.startAnimation(set);
    }

    /**
     * lightEffect exists only after an ad has loaded. Queued runnables are removed, so none runs
     * after a dismiss by the back key.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        cancelCallbacks();
        if (lightEffect != null) {
            lightEffect.stop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutView = LayoutInflater.from(activity).inflate(R.layout.dialog_scan_transfer, null);
        setContentView(layoutView);
        bindViews(layoutView);
        // Preloads the "result_int" ad that showAdRunnable later shows.
        AdvertisementManager.getInstance().loadAd("result_int", R.layout.dialog_result_ad_layout, null);
    }

    @Override
    public void show() {
        super.show();
        // The 500ms delay runs through the handler, so a dismiss before then cancels the animation
        // start.
        handler.postDelayed(startAnimationRunnable, 500);
    }
}
