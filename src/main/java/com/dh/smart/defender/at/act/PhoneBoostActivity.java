/*
 * Runs a scripted memory-boost screen. onCreate binds the views and starts a vertical scan sweep.
 * While the sweep plays, startScan records RAM use, counts the percentage up on memorySizeText and
 * loads icons of non-whitelisted launchable apps on a worker thread. When the sweep's five passes
 * end, the same non-whitelisted processes are killed on another thread, and a rotating line plays
 * while RAM use is read again and counted down, with the background fading between blue and yellow
 * around 75%. The memory card then slides, and two ring pops run in order through the shared
 * handler; the second opens ResultSafetyActivity with the before and after figures.
 */
package com.dh.smart.defender.at.act;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.event.ScanResultEvent;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.dragonboy.alog.ALog;
import org.zennolix.IntentSourceActivity;
import org.zennolix.AdvertisementManager;
import org.zennolix.AppManager;
import org.zennolix.AppSettings;
import org.zennolix.AppUtils;
import org.zennolix.Analytics;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import org.zennolix.AnimatorUtil;
import org.zennolix.EventBus;
import org.zennolix.MainPageEvents;
import org.zennolix.RunningAppUtil;
import org.zennolix.ProcessWhitelist;
import org.zennolix.MemoryInfo;
import org.zennolix.DensityUtil;
import org.zennolix.ColorUtils;

public class PhoneBoostActivity extends IntentSourceActivity {
    private RelativeLayout scanLayout;
    private RelativeLayout memoryUseLayout;
    private View scanLine;
    private TextView dotsText;
    private View analysisText;
    private RelativeLayout mainLayout;
    private RelativeLayout mainTwoLayout;
    private ImageView scanImage;
    private ImageView icon1Image, icon2Image, icon3Image, icon4Image, icon5Image, icon6Image, icon7Image;
    private TextView memorySizeText;
    private ArrayList<Drawable> iconDrawables = new ArrayList<>();
    private ImageView roundImage1;
    private ImageView roundImage2;
    private ImageView roundImage3;
    /**
     * Used-RAM percentages measured in startScan and animateMemoryDrop; they are also the end
     * points of the on-screen count-up and count-down.
     */
    private int memoryPercentBefore = 0;
    private int memoryPercentAfter = 0;
    /**
     * Length of the count-up in ms. pickAnimationDuration sets it before animateMemoryPercent
     * reads it, and startBoostSequence overwrites it later.
     */
    private int durationMillis = 0;
    private int iconCount = 1;
    private ObjectAnimator scanAnimator;
    private CountDownTimer countUpTimer;
    /**
     * One-shot guards, so each colour fade (blue to yellow going up, yellow to blue going down)
     * runs at most once even though several 100 ms ticks fall inside the trigger band.
     */
    private boolean lowMemoryAnimShown = false;
    private boolean highMemoryAnimShown = false;
    private boolean backPressed = false;
    /**
     * Cycles 1, 2, 3 to choose how many dots dotsRunnable writes next.
     */
    private int animationPhase = 1;
    /**
     * Used RAM in bytes before and after the kill; their difference feeds the cleaned amount
     * passed to the result page.
     */
    private long memoryUsedBefore;
    private long memoryUsedAfter;
    private UsageStats2 statusInfo;
    /**
     * Maps the icon count to a count-up length: 7 or more gives 4000 ms, 6 gives 3500, 5 gives
     * 3200, and anything lower, including an empty list, gives 2500. On a fresh activity,
     * startScan calls this before loadAppIcons has queued any icon, so that path takes the 2500 ms
     * branch.
     */
    private void pickAnimationDuration() {
        if (iconDrawables.size() >= 7) {
            durationMillis = 4000;
            iconCount = 7;
        } else if (iconDrawables.size() >= 6) {
            durationMillis = 3500;
            iconCount = 6;
        } else if (iconDrawables.size() == 5) {
            durationMillis = 3200;
            iconCount = 5;
        } else if (iconDrawables.size() == 4) {
            durationMillis = 2500;
            iconCount = 4;
        } else {
            if (iconDrawables.size() == 3) {
                durationMillis = 2500;
                iconCount = 3;
            } else {
                durationMillis = 2500;
                iconCount = -1;
            }
        }

    }

    /**
     * Reveals one icon after index × 50 ms, so showIcons staggers the reveals at 0, 50, 100 ms and
     * so on. Each list index goes to a fixed slot: 0 to icon2, 1 to icon3, 2 to icon6, 3 to icon4,
     * 4 to icon5, 5 to icon1 and 6 to icon7. Indexes above 6 do nothing. The list is read when the
     * runnable fires, not when it is queued.
     */
    public void showIconAt(final int index) {
        handler.postDelayed(new Runnable() {
            public void run() {
                switch (index) {
                    case 0:
                        showIconWithAnimation(icon2Image, iconDrawables.get(index));
                        break;
                    case 1:
                        showIconWithAnimation(icon3Image, iconDrawables.get(index));
                        break;
                    case 2:
                        showIconWithAnimation(icon6Image, iconDrawables.get(index));
                        break;
                    case 3:
                        showIconWithAnimation(icon4Image, iconDrawables.get(index));
                        break;
                    case 4:
                        showIconWithAnimation(icon5Image, iconDrawables.get(index));
                        break;
                    case 5:
                        showIconWithAnimation(icon1Image, iconDrawables.get(index));
                        break;
                    case 6:
                        showIconWithAnimation(icon7Image, iconDrawables.get(index));
                        break;
                }
            }
        }, index * 50);
    }

    @Override
    protected void onSourceIntent(Intent intent) {
        super.onSourceIntent(intent);
        // Ads for the result screen are requested here, well before openResultPage leaves this
        // screen.
        AppManager.getInstance().preloadResultAd("result_page");
        AdvertisementManager.getInstance().loadAd("result_int", R.layout.dialog_result_ad_layout,null);
    }
    /**
     * Pops a ring from nothing to 1.5× its size around its centre over 600 ms, then hides it. When
     * finishAfter is true, the end of this animation is what moves on to the result page, so the
     * last ring in the handler sequence must pass true.
     */
    void animateViewIn(final View view, final boolean finishAfter) {
        view.setVisibility(View.VISIBLE); // 设置为可见
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.5f, 0, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(600);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE); // 设置为可见
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                view.setVisibility(View.INVISIBLE); // 隐藏
                if (finishAfter) {
                    openResultPage();
                }
            }
        });
        view.startAnimation(scaleAnimation);
    }
    /**
     * Sets the image, then scales it from 0 to full size about its centre over 300 ms.
     */
    public void showIconWithAnimation(ImageView icon, Drawable drawable) {
        icon.setVisibility(View.VISIBLE);
        icon.setImageDrawable(drawable);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        icon.startAnimation(scaleAnimation);
    }
    /**
     * Fades mainLayout's background between two colour ints over 600 ms. ArgbEvaluator blends each
     * channel separately, so the midpoints are real colour mixes rather than interpolated ints.
     */
    public void animateBackgroundColor(Integer start, Integer end) {
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int integer = (Integer) valueAnimator.getAnimatedValue();
                mainLayout.setBackgroundColor(integer);
            }
        });
        valueAnimator.setDuration(600);
        valueAnimator.start();
    }
    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }
    /**
     * num must not exceed the list size, because each queued runnable calls
     * iconDrawables.get(index).
     */
    public void showIcons(int num) {
        for (int i = 0; i < num; i++) {
            showIconAt(i);
        }
    }
    public void startScanAnimation() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(scanImage, "alpha", 0f, 1f);
        objectAnimator.setDuration(600);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.start();
        // The sweep travels 70% of the screen height. With repeatCount 4 and REVERSE it makes five
        // 1200 ms passes (down, up, down, up, down), 6000 ms in all, before onAnimationEnd fires.
        float height = DensityUtil.getScreenHeight(this) * 0.7f;
        scanAnimator = ObjectAnimator.ofFloat(scanImage, "translationY", 0, height);
        scanAnimator.setRepeatCount(4);
        scanAnimator.setDuration(1200);
        scanAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scanAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                scanImage.setVisibility(View.VISIBLE);
                // Starts the self-reposting dots loop, which stops only when onDestroy clears the
                // handler.
                handler.postDelayed(dotsRunnable, 100);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                scanImage.clearAnimation();
                scanImage.setVisibility(View.INVISIBLE);
                // The kill runs on a worker thread and returns at once, so the finish animation
                // and the second RAM reading can happen while processes are still being killed.
                killBackgroundProcesses();
                playScanFinishAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.start();
        // Runs right after the sweep starts, so the count-up and icon loading overlap the 6 s
        // sweep.
        startScan();
    }
    /**
     * Counts the text from 0 up to memoryPercentBefore in 100 ms ticks. With durationMillis 2500
     * and a reading of 80, there are 25 steps of 3.2 each; after 1000 ms elapsed, the text shows
     * (1000 / 100) × 3.2 = 32.
     */
    public void animateMemoryPercent() {
        int totalSteps = durationMillis / 100;
        double incrementPerStep = (double) memoryPercentBefore / totalSteps;
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The elapsed time is divided by 100 as a long first, so the value moves in whole
                // steps; the trailing × 100 / 100 leaves the int as it is.
                int currentPercentage = (int) ((durationMillis - millisUntilFinished) / 100 * incrementPerStep) * 100 / 100;
                memorySizeText.setText(currentPercentage + "");

                // Only readings of 75 or more fade blue to yellow, once the count enters 73–76. If
                // the step size jumps over that band, onFinish still runs the fade because the
                // flag is unset.
                if (memoryPercentBefore >= 75) {
                    if (currentPercentage >= 73 && currentPercentage < 77) {
                        if (memoryPercentBefore >= 75 && !highMemoryAnimShown) {
                            animateBackgroundColor(ColorUtils.getColor(PhoneBoostActivity.this, R.color.blue_main), ColorUtils.getColor(PhoneBoostActivity.this, R.color.yellow_main));
                        }
                        highMemoryAnimShown = true;
                    }
                }
            }

            @Override
            public void onFinish() {
                memorySizeText.setText(memoryPercentBefore + "");
                if (memoryPercentBefore >= 75 && !highMemoryAnimShown) {
                    animateBackgroundColor(ColorUtils.getColor(PhoneBoostActivity.this, R.color.blue_main), ColorUtils.getColor(PhoneBoostActivity.this, R.color.yellow_main));
                }
            }
        };
        // Kept so onDestroy can cancel the count-up.
        countUpTimer = timer;
        timer.start();
    }
    /**
     * Reads RAM use again and counts the text down from memoryPercentBefore to the new value over
     * 1000 ms.
     */
    public void animateMemoryDrop() {
        try {
            long totalRam = MemoryInfo.getTotalMemory();
            long availableRam = MemoryInfo.getAvailableMemory(this);
            memoryUsedAfter = totalRam - availableRam;
            memoryPercentAfter = (int) (memoryUsedAfter * 100 / totalRam);
            ALog.d("nowValue", 2, memoryPercentAfter + "");
            statusInfo.setAfterUsage(memoryPercentAfter + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The drop shown is at least 3 points: a before of 80 and an after of 79 becomes an after
        // of 77. If the reading above threw, memoryPercentAfter keeps its earlier value (0 on a
        // first run), so the count goes down to that value and afterUsage stays unset.
        if (memoryPercentBefore - memoryPercentAfter < 3) {
            memoryPercentAfter = memoryPercentBefore - 3;
        }
        // Despite its name, this is the whole drop in points, spread linearly over 1000 ms. With a
        // drop of 10, at 500 ms nowValue is before − 5.
        double incrementPerStep = memoryPercentBefore - memoryPercentAfter;
        CountDownTimer timer = new CountDownTimer(1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                int nowValue = memoryPercentBefore - (int) ((1000 - millisUntilFinished) * incrementPerStep / 1000);
                memorySizeText.setText(nowValue + "");
                ALog.d("BaseActivity", 2, "nowValue:" + nowValue);
                // The yellow-to-blue fade runs only when the count crosses from 75 or above to
                // below 75, at the first tick where nowValue is between 74 and 78.
                if (memoryPercentAfter < 75) {
                    if (nowValue <= 78 && nowValue > 73) {
                        if (memoryPercentBefore >= 75 && (memoryPercentAfter < 75) && !lowMemoryAnimShown) {
                            System.out.println(
                                    "lastMemoryUseProportion " + memoryPercentAfter + "  " + (memoryPercentBefore - (int) ((1000 - millisUntilFinished) / 100 * incrementPerStep) * 100 / 100));
                            animateBackgroundColor(ColorUtils.getColor(PhoneBoostActivity.this, R.color.yellow_main), ColorUtils.getColor(PhoneBoostActivity.this, R.color.blue_main));
                        }
                        lowMemoryAnimShown = true;
                    }
                }
            }

            @Override
            public void onFinish() {
                memorySizeText.setText(memoryPercentAfter + "");
                ALog.d("BaseActivity", 2, "nowValue last:" + memoryPercentAfter);
                // Removes the rotation, which has fillAfter set, and hides the line before the
                // card starts to slide.
                scanLine.clearAnimation();
                scanLine.setVisibility(View.GONE);
                moveMemoryCardUp();
            }
        };
        timer.start();
    }
    /**
     * Runs 300 ms after the finish animation starts, by which time the worker from loadAppIcons
     * has had time to queue icons. It reveals between 3 and 7 icons depending on the list size;
     * with fewer than three icons, none are shown.
     */
    public void startBoostSequence() {
        if (iconDrawables.size() >= 7) {
            durationMillis = 3800;
            showIcons(7);
        } else if (iconDrawables.size() >= 6) {
            durationMillis = 3400;
            showIcons(6);
        } else if (iconDrawables.size() == 5) {
            durationMillis = 3000;
            showIcons(5);
        } else if (iconDrawables.size() == 4) {
            durationMillis = 2600;
            showIcons(4);
        } else if (iconDrawables.size() == 3) {
            durationMillis = 2200;
            showIcons(3);
        } else {
            durationMillis = 1000;
        }
    }
    /**
     * Slides the memory card by an absolute y offset that puts its centre at half the screen
     * height. For a 1920 px screen, a top of 300 and a height of 400, the offset is 960 − 300 −
     * 200 = 460 px. fillAfter keeps the card there after the 600 ms slide.
     */
    void moveMemoryCardUp() {
        float height = DensityUtil.getScreenHeight(this) / 2 - memoryUseLayout.getTop() - memoryUseLayout.getHeight() / 2;
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, height);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            translateAnimation.setFillEnabled(true);
        }
        translateAnimation.setDuration(600);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                analysisText.setVisibility(View.INVISIBLE);
                // Message 3 pops the first ring, and 150 ms later message 4 pops the second, whose
                // end opens the result page.
                handler.sendEmptyMessage(3);
                handler.sendEmptyMessageDelayed(4, 150);
            }
        });
        memoryUseLayout.startAnimation(translateAnimation);
    }
    public void playScanFinishAnimation() {
        scanAnimator.cancel();
        // Before layout the width can be 0, so the measured width is used as the fallback.
        int lineWidth = scanLine.getWidth() == 0 ? scanLine.getMeasuredWidth() : scanLine.getWidth();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scanLine.getLayoutParams();
        // This left margin puts the line's right edge at the horizontal centre of the screen. The
        // rotation below pivots on the line's bottom-right corner (1, 1 relative to itself), so
        // the line sweeps a full circle around that point.
        layoutParams.setMargins(DensityUtil.getScreenWidth(this) / 2 - lineWidth, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        scanLine.setLayoutParams(layoutParams);
        scanLine.setVisibility(View.VISIBLE);
        AnimatorUtil.animateTo(400, 0f, analysisText).start();
        Animation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(800);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The count-down starts together with the rotation, not after it.
                animateMemoryDrop();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        scanLine.startAnimation(rotateAnimation);
        // Message 0 runs startBoostSequence once the 300 ms delay has passed.
        handler.sendEmptyMessageDelayed(0, 300);
    }
    public void startScan() {
        ScanManager.getInstance().markProcessType(AppEntity.ProcessType.PHONE_BOOST);
        long totalRam = MemoryInfo.getTotalMemory();
        long availableRam = MemoryInfo.getAvailableMemory(this);
        memoryUsedBefore = totalRam - availableRam;
        // The multiplication is done in long before dividing, and the result is truncated: 4 GiB
        // total with 1 GiB available gives 3 GiB used, and 3 × 100 / 4 = 75.
        memoryPercentBefore = (int) (memoryUsedBefore * 100 / totalRam);
        pickAnimationDuration();
        statusInfo.setBeforeUsage(memoryPercentBefore + "");
        animateMemoryPercent();
        loadAppIcons();
    }
    /**
     * Collects the launch icons of running launchable apps that are not on the whitelist, looking
     * up each process name as a package name on a new thread. A name that fails the lookup is
     * logged and skipped.
     */
    public void loadAppIcons() {
        final PackageManager packageManager = getPackageManager();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取原始进程列表
                List<String> processes = RunningAppUtil.getLaunchableProcesses(PhoneBoostActivity.this);
                // 获取白名单
                Set<String> whiteList = ProcessWhitelist.getWhitelist();

                // 筛选出不在白名单中的进程
                for (String processName : processes) {
                    if (!whiteList.contains(processName)) {
                        // 处理不在白名单中的进程
                        try {
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(processName, 0);
                            final Drawable icon = applicationInfo.loadIcon(packageManager);
                            // Adds on the main thread, where the list is read.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iconDrawables.add(icon);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        thread.start();
    }
    /**
     * Writes one, two, then three dots in turn, and reposts itself every 300 ms with no end
     * condition of its own.
     */
    Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            if (animationPhase == 1) {
                dotsText.setText(".");
                animationPhase = 2;
            } else if (animationPhase == 2) {
                dotsText.setText("..");
                animationPhase = 3;
            } else if (animationPhase == 3) {
                dotsText.setText("...");
                animationPhase = 1;
            }
            handler.postDelayed(dotsRunnable, 300);
        }
    };
    public void initViews() {
        scanLayout = (RelativeLayout) findViewById(R.id.rl_scan);
        memoryUseLayout = (RelativeLayout) findViewById(R.id.rl_memory_use);
        scanLine = findViewById(R.id.line1);
        scanLine.setVisibility(View.INVISIBLE);
        dotsText = (TextView) findViewById(R.id.battery_dot);
        analysisText = findViewById(R.id.tv_analy);
        roundImage1 = (ImageView) findViewById(R.id.iv_round);
        roundImage2 = (ImageView) findViewById(R.id.iv_round_2);
        roundImage3 = (ImageView) findViewById(R.id.iv_round_3);
        roundImage1.setVisibility(View.INVISIBLE);
        roundImage2.setVisibility(View.INVISIBLE);
        roundImage3.setVisibility(View.INVISIBLE);
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        mainTwoLayout = (RelativeLayout) findViewById(R.id.rl_main_two);
        scanImage = (ImageView) findViewById(R.id.img_scan);
        icon1Image = (ImageView) findViewById(R.id.img_icon1);
        icon2Image = (ImageView) findViewById(R.id.img_icon2);
        icon3Image = (ImageView) findViewById(R.id.img_icon3);
        icon4Image = (ImageView) findViewById(R.id.img_icon4);
        icon5Image = (ImageView) findViewById(R.id.img_icon5);
        icon6Image = (ImageView) findViewById(R.id.img_icon6);
        icon7Image = (ImageView) findViewById(R.id.img_icon7);
        memorySizeText = (TextView) findViewById(R.id.tv_memory_size);
        statusInfo = new UsageStats2();
        // The first boost is recorded as "1", and the flag is written false straight after, so
        // later runs record "0".
        boolean isFirstBoost = AppSettings.getInstance().getBoolean("IS_FIRST_BOOST", true);
        if (isFirstBoost) {
            statusInfo.setFirstBoost("1");
        } else {
            statusInfo.setFirstBoost("0");
        }
        AppSettings.getInstance().putBoolean("IS_FIRST_BOOST", false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's navigation button leaves the screen the same way as the back key in
        // onKeyDown.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MainPageEvents.reportBoostBack();
                backPressed = true;
                finishFromSource();
            }
        });
    }
    /**
     * Called from animateViewIn when finishAfter is true. It saves the after percentage and the
     * time, reports statusInfo as JSON, fades mainTwoLayout and starts the result screen.
     */
    public void openResultPage() {
        ScanResultEvent.HideSafeResultActivity passed = new ScanResultEvent.HideSafeResultActivity();
        EventBus.getInstance().post(passed);
        AppManager.getInstance().saveProgress(memoryPercentAfter);
        AppSettings.getInstance().putLong(("PHONE_BOOST_LAST_TIME"), System.currentTimeMillis());
        AppUtils.applyIconState(App.getAppContext(), AppUtils.isUpdateDue());
        String statusJson = new Gson().toJson(statusInfo);
        MainPageEvents.reportBoostInfo(statusJson);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mainTwoLayout, "alpha", 1f, 0f);
        animator.setDuration(200);
        animator.start();
        Intent intent = new Intent(this, ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, processType);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
        // The bytes passed on are the measured drop plus 200–299 MiB from randomBelow(100) + 200.
        // A drop of 100 MiB and a draw of 50 gives 350 × 1024 × 1024 = 367,001,600. The MiB term
        // is computed in int and fits, since 299 MiB is 313,524,224.
        long cleanedBytes = (memoryUsedBefore - memoryUsedAfter) + (randomBelow(100) + 200) * 1024 * 1024;
        intent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, cleanedBytes);
        intent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, memoryPercentAfter);
        startActivity(intent);
        // Passing 0, 0 turns off the window transition for this switch.
        overridePendingTransition(0, 0);
        finish();
    }
    /**
     * Applies the same whitelist filter as loadAppIcons on its own thread, then asks
     * RunningAppUtil to kill each process that remains.
     */
    public void killBackgroundProcesses() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取原始进程列表
                List<String> processes = RunningAppUtil.getLaunchableProcesses(getApplicationContext());
                // 获取白名单
                Set<String> whiteList = ProcessWhitelist.getWhitelist();

                // 筛选出不在白名单中的进程
                for (String processName : processes) {
                    if (!(whiteList.contains(processName))) {
                        // 处理不在白名单中的进程
                        RunningAppUtil.killProcess(PhoneBoostActivity.this, processName);
                    }
                }
            }
        });
        thread.start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_boost);
        initViews();
        Analytics.getInstance().logEvent("phonebooster_page_show ");
        startScanAnimation();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clearing everything stops the endless dots loop and drops pending icon reveals, ring
            // messages and queued icon adds.
            handler.removeCallbacksAndMessages(null);
        }
        if (scanAnimator != null) {
            // Listeners are removed first, because cancel also reaches onAnimationEnd, which would
            // start the kill and the finish animation on a destroyed screen.
            scanAnimator.removeAllListeners();
            scanAnimator.cancel();
        }
        if (countUpTimer != null) {
            countUpTimer.cancel();
        }
    }
    /**
     * Created with the activity on the main thread, so its messages and posted runnables run
     * there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    startBoostSequence();
                    break;
                case 3:
                    animateViewIn(roundImage1, false);
                    break;
                case 4:
                    animateViewIn(roundImage2, true);
                    break;
                case 5:
                    animateViewIn(roundImage3, true);
                    break;
            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so no key reaches the default handling. Back reports the
        // event and leaves through finishFromSource.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                MainPageEvents.reportBoostBack();
                backPressed = true;
                finishFromSource();
                break;
            default:
                break;
        }
        return true;
    }
    // Serialized with Gson; the JSON keys are the short ones.
    class UsageStats2 {
        /**
         * The before-usage percentage as text, filled in by startScan.
         */
        @SerializedName("a")
        public String beforeUsage;
        @SerializedName("b")
        public String firstBoost;
        /**
         * Set only when the second RAM reading succeeds; otherwise it stays null, and Gson's
         * default settings leave the key out of the JSON.
         */
        @SerializedName("c")
        public String afterUsage;
        public void setBeforeUsage(String beforeUsage) {
            this.beforeUsage = beforeUsage;
        }
        public void setFirstBoost(String firstBoost) {
            this.firstBoost = firstBoost;
        }
        public void setAfterUsage(String afterUsage) {
            this.afterUsage = afterUsage;
        }
    }
    Random random = new Random();
    /**
     * Returns 0 for a bound of 0 or less; otherwise returns a value from 0 to bound − 1.
     */
    private int randomBelow(int bound) { return bound <= 0 ? 0 : random.nextInt(bound); }
}
