/*
 * A full-screen lock overlay for one app package or for one of four system targets ("WIFI",
 * "BLUE_TEETH", "RECENT_APPS", "CLEAN"). The constructor inflates the layout, builds a header
 * pager with one first page, adds a PIN or pattern locker chosen from the stored lock type, and
 * then fills in the target's icon, label and background. Locker and fingerprint callbacks pass
 * results to the ILockerInterface listener and, on success, run onUnlocked, which may open a
 * follow-up activity. showAd drives an ad step through message 1000 on a main-looper handler, and
 * a loaded ad becomes a second header page. destroyView tears down handler work, pages, lockers,
 * bitmaps, camera and fingerprint, and the listener must be set before the back key or the
 * settings or forgot-password clicks, because those paths call it with no null check.
 */
package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.smart.defender.at.locker.act.FingerprintActivity;
import com.dh.smart.defender.at.locker.act.PermissionRemindActivity;
import com.dh.smart.defender.at.locker.act.SetSecurityQuestionActivity;
import com.dh.smart.defender.at.locker.act.SettingActivity;
import com.dh.smart.defender.at.locker.act.SnooperInfoActivity;
import com.lorbevik.applock.Iterface.ILockerInterface;
import com.lorbevik.applock.Iterface.IPatternLocker;
import com.lorbevik.applock.Iterface.IPinLocker;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.entity.AlbumInfo;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.view.PatternLocker;
import com.lorbevik.applock.view.PinLocker;
import com.lorbevik.applock.widget.AdViewPager;

import java.util.ArrayList;
import java.util.List;

public class LockerView extends LinearLayout implements View.OnClickListener {
    /**
     * Context used to inflate the layout, read resources, build lockers and start every follow-up
     * activity.
     */
    private Context mContext = null;
    /**
     * Icon of the locked target. It is the source of the blurred background for app packages and
     * of the header icon for system targets, and destroyView clears it.
     */
    private Drawable iconDrawable = null;
    private String label = null;
    /**
     * Holds the result of inflating with this view as the parent, so it is this LinearLayout and
     * every lookup searches the inflated children.
     */
    private ViewGroup rootView = null;
    private ImageView appIcon = null;
    private View settingView = null;
    private View giftView = null;
    private View headDivider = null;
    private TextView appNameText = null;
    /**
     * Header pager. Page 0 is firstPageView, and page 1 is added only when setAd receives an ad.
     */
    private AdViewPager headPager = null;
    /**
     * Holds the main locker added by addContentLocker.
     */
    private FrameLayout contentContainer = null;
    private TextView sysSetNameText = null;
    private ImageView sysSetIcon = null;
    private View sysSetLayout = null;
    private SurfaceView cameraSurface;
    LinearLayout backLayout;
    private LockerHeadView firstPageView = null;
    private AdHeadView adView = null;
    private String pkgName = null;
    private ILockerInterface lockerListener = null;
    private HeadPagerAdapter pagerAdapter = null;
    private List<View> pageViews = null;
    /**
     * Ordinal of Constant.LOCK_TYPE. PIN is only the starting value, because addContentLocker
     * overwrites it from preferences before initViews reads it again.
     */
    private int lockType = Constant.LOCK_TYPE.PIN.ordinal();
    /**
     * Set true only in destroyView, so fingerprint callbacks that arrive after teardown show no
     * toast and unlock nothing.
     */
    private boolean fingerprintCancelled = false;
    /**
     * False for the four system targets, which hide the pager and show the plain system header.
     */
    private boolean showHeadPager = true;
    /**
     * Upper bound checked against fingerprintErrorCount when authentication reports a cancel. With
     * 5, a restart is allowed while the count is 5 or less.
     */
    private int maxAttempts = 5;
    /**
     * Blur radius passed to BitmapUtils.blur when the background is built from the app icon.
     */
    private int blurRadius = 15;
    private ImageView backgroundView = null;
    private View menuView = null;
    private RelativeLayout contentRoot;
    private RelativeLayout fingerprintLayout;
    private View notLockerView = null;
    private View changePwdView = null;
    private View forgetPwdLayout = null;
    private View forgetPwdButton;
    private View forgetTipView = null;
    private View outLockDiv = null;
    private View outLockTip = null;
    private View pathView = null;
    private View outLockDiv2 = null;
    /**
     * Holds the second locker that toggleCancel adds and hideContent removes.
     */
    private FrameLayout cancelContainer;
    FrameLayout adContainer = null;
    /**
     * Records whether the menu was visible at the moment the settings icon was clicked.
     */
    private boolean menuToggled = false;
    /**
     * Index of the last selected header page. onPageScrolled uses it to decide whether the header
     * fades out or fades in.
     */
    private int pageIndex = 0;
    /**
     * Creation time in milliseconds, set first in initViews and used to ignore back presses during
     * the first 300 ms.
     */
    private long createTime = 0;
    /**
     * Extra key under which onUnlocked passes the package name to the permission reminder.
     */
    private String packageExtraKey = "PACKAGENAME";
    /**
     * Counts calls to startFingerprint, not failed scans. Nothing in this class resets it, so it
     * caps restarts over the whole life of the view.
     */
    private int fingerprintErrorCount = 0;
    private CheckBox pathCheckBox = null;
    /**
     * Main pattern locker only. addCancelLocker builds its pattern locker in a local variable, so
     * setPathEnable never reaches the cancel copy.
     */
    public PatternLocker patternLocker = null;
    /**
     * Signal for the running fingerprint scan. Each start replaces it, and stopFingerprint cancels
     * it and sets it to null.
     */
    private CancellationSignal fingerprintCancel;

    /**
     * Runs on the main looper, so message 1000 reaches onAdTimeout on the UI thread even when an
     * ad callback posts it from another thread.
     */
    final Handler handler;

    {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000:
                        onAdTimeout();
                        break;
                }
            }
        };
    }

    /**
     * Reports that no cached ad was there and then sends message 1000, which ends the ad step
     * through onAdTimeout.
     */
    Runnable adShowDelayed = new Runnable() {
        @Override
        public void run() {
            DebugLog.log("cache no ad delay");
            postAdTick();
            EventTracker.getInstance().sendCategoryEvent("SHOW_LOCKER_AD", "" + Constant.LockerAdResult.CACHE_DELAY);
        }
    };
    /**
     * Sends message 1000 and reports a timeout result for the locker ad.
     */
    Runnable adTimeout = new Runnable() {
        @Override
        public void run() {
            postAdTick();
            EventTracker.getInstance().sendCategoryEvent("SHOW_LOCKER_AD", "" + Constant.LockerAdResult.TIMEOUT);
        }
    };
    /**
     * True once onAdTimeout has handled the ad step with a checker attached. showAd and
     * destroyView reset it.
     */
    boolean adShown = false;

    /**
     * One shared toast, so a new message replaces the text of the one on screen instead of queuing
     * another.
     */
    private Toast toast = null;
    /**
     * Scale factor passed to BitmapUtils.scale after blurring.
     */
    private float blurScale = 0.7f;
    /**
     * Background chain: raw icon bitmap, then the blurred copy, then the scaled copy that is
     * shown. destroyView recycles all three.
     */
    private Bitmap rawBitmap = null;
    private Bitmap blurredBitmap = null;
    private Bitmap scaledBitmap = null;
    /**
     * Checked by onAdTimeout and cleared in destroyView.
     */
    ReadyChecker readyChecker;

    /**
     * pkgName must be set before initViews because the header page and the locker both receive it
     * there. initViews must run before setLockPkg because setLockPkg writes to views that
     * initViews looks up.
     */
    public LockerView(Context context, String pkg, ReadyChecker readyChecker) {
        super(context);
        mContext = context;
        pkgName = pkg;
        this.readyChecker = readyChecker;
        initViews();
        setLockPkg(pkg);
    }

    /**
     * Page 0 shows the SDK icon (the drawable resource id held in LockerSdk.versionCode) with
     * LockerSdk.sdkTag. Page 1 shows the target's own icon and label, and any other index changes
     * nothing.
     */
    private void updatePageAppearance(int pageIdx) {
        if (pageIdx == 0) {
            appIcon.setImageDrawable(getResources().getDrawable(LockerSdk.versionCode.intValue()));
            appNameText.setText(LockerSdk.sdkTag);
        } else if (pageIdx == 1) {
            appIcon.setImageDrawable(iconDrawable);
            appNameText.setText(label);
        }
    }

    /**
     * Showing the tip requires a saved security question, and showing it also hides the menu.
     * Hiding it needs no condition.
     */
    private void setForgetTipVisible(boolean visible) {
        if (visible) {
            String question = PreferenceManager.getInstance().getSecurityQuestion();
            if (!TextUtils.isEmpty(question)) {
                forgetTipView.setVisibility(VISIBLE);
                menuView.setVisibility(GONE);
            }
        } else {
            forgetTipView.setVisibility(GONE);
        }
    }

    /**
     * Removes both runnables and any queued message 1000 first, so ticks that arrive back to back
     * are handled once and no stale callback fires later.
     */
    private void onAdTimeout() {
        handler.removeCallbacks(adTimeout);
        handler.removeCallbacks(adShowDelayed);
        handler.removeMessages(1000);
        // Marks the ad step as handled only once a checker is attached
        if (!adShown && readyChecker != null) {
            if (readyChecker.isReady()) {

            }
            // Later ticks skip this block until showAd resets the flag.
            adShown = true;
        }
    }

    /**
     * Sends message 1000 at once. The handler then calls onAdTimeout on the main thread.
     */
    private void postAdTick() {
        Message tmsg = new Message();
        tmsg.what = 1000;
        handler.sendMessage(tmsg);
    }

    /**
     * If an ad is ready, it is loaded into a card sized from LockerSdk and the callbacks below
     * finish the ad step; otherwise a load is only queued for a later locker.
     */
    private void loadAd() {
        if (AdManager.getInstance().isAdReady("applock")) {
            AdManager.getInstance().loadNativeAdInto("applock",
                    null,
                    R.layout.applocker_item_card_ad_content_layout,
                    LockerSdk.getInstance().getCardHeight(),
                    LockerSdk.getInstance().getCardWidth(), new AdCallback<AdData>() {
                        @Override
                        public void onAdImpression(AdData filled) {
                        }

                        @Override
                        public void onAdFailed(AdData filled, int from, String error, Object data) {
                            // A failed load passes null, so setAd only preloads the next ad, and
                            // the tick then closes the ad step.
                            super.onAdFailed(filled, from, error, data);
                            setAd(null);
                            postAdTick();
                        }

                        @Override
                        public void onAdClicked(AdData filled) {
                            // Clicking the ad closes the locker: the listener is told first, and
                            // then destroyView tears the view down.
                            super.onAdClicked(filled);
                            if (lockerListener != null) {
                                lockerListener.onDestroyView();
                            }
                            destroyView();
                        }

                        @Override
                        public void onAdShown(AdData filled) {
                            super.onAdShown(filled);
                        }

                        @Override
                        public void onAdLoaded(AdData filled) {
                            super.onAdLoaded(filled);
                            // The ad is shown as header page 1 before the tick marks the step as
                            // handled.
                            setAd(filled);
                            postAdTick();
                        }

                        @Override
                        public void onAdClosed(AdData filled) {
                            // A new native ad is requested once this one is closed.
                            super.onAdClosed(filled);
                            AdManager.getInstance().loadNativeAd("applock",
                                    R.layout.applocker_item_card_ad_content_layout, null);
                        }
                    }, false);
        } else {
            // No ad is ready, so one is requested for a later locker.
            AdManager.getInstance().loadNativeAd("applock",
                    R.layout.applocker_item_card_ad_content_layout, null);
        }
    }


    /**
     * Looks up every child view, wires the click handlers, builds the header pager and the main
     * locker, and then sets the pattern-path row from the lock type that addContentLocker stored.
     */
    private void initViews() {
        Log.d("AppLockerView", "Create view");
        // Recorded first so the back-key guard in dispatchKeyEvent measures from the start of
        // construction.
        createTime = System.currentTimeMillis();
        rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.locker_view_supo_locker, this);
        unlockContainer = rootView.findViewById(R.id.unlock_lv);
        // The cancel-locker area starts hidden, and toggleCancel shows it.
        unlockContainer.setVisibility(INVISIBLE);
        settingButton = rootView.findViewById(R.id.rl_setting);
        settingButton.setOnClickListener(this);
        backLayout = rootView.findViewById(R.id.locker_back_lv);
        backLayout.setOnClickListener(this);
        cameraSurface = rootView.findViewById(R.id.camera_surfaceview);
        headPager = (AdViewPager) rootView.findViewById(R.id.locker_head_vp);
        contentContainer = (FrameLayout) rootView.findViewById(R.id.locker_content);
        cancelContainer = (FrameLayout) rootView.findViewById(R.id.cancle_locker_content);
        appIcon = (ImageView) rootView.findViewById(R.id.locker_icon);
        appNameText = (TextView) rootView.findViewById(R.id.locker_app_name);
        settingView = rootView.findViewById(R.id.locker_set);
        giftView = rootView.findViewById(R.id.locker_gift);
        sysSetNameText = (TextView) rootView.findViewById(R.id.sys_set_name);
        sysSetIcon = (ImageView) rootView.findViewById(R.id.sys_set_icon);
        sysSetLayout = rootView.findViewById(R.id.locker_sys_set);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_bg);
        menuView = rootView.findViewById(R.id.locker_menu);
        changePwdView = rootView.findViewById(R.id.locker_change_pwd);
        notLockerView = rootView.findViewById(R.id.not_locker_lv);
        forgetPwdLayout = rootView.findViewById(R.id.locker_forget_pwd);
        forgetPwdButton =  rootView.findViewById(R.id.forget_pwd);
        forgetTipView = rootView.findViewById(R.id.lock_forget_tip);
        pathView = rootView.findViewById(R.id.locker_path);
        pathCheckBox = (CheckBox) rootView.findViewById(R.id.pattern_path_check);
        headDivider = rootView.findViewById(R.id.locker_head_div);
        outLockDiv = rootView.findViewById(R.id.out_lock_div);
        outLockDiv2 = rootView.findViewById(R.id.out_lock_div2);
        adContainer = rootView.findViewById(R.id.locker_ad_container);
        contentRoot = rootView.findViewById(R.id.rl_view);
        fingerprintLayout = rootView.findViewById(R.id.rl_finger_view);

        settingView.setOnClickListener(this);
        giftView.setOnClickListener(this);
        notLockerView.setOnClickListener(this);
        changePwdView.setOnClickListener(this);
        forgetTipView.setOnClickListener(this);
        headDivider.setOnClickListener(this);

        // The forgot-password entries only get click handlers when a security question exists,
        // because launchSecurityQuestion opens the answer screen for that question.
        String question = PreferenceManager.getInstance().getSecurityQuestion();
        if (!TextUtils.isEmpty(question)) {
            forgetPwdLayout.setVisibility(VISIBLE);
            forgetPwdButton.setVisibility(VISIBLE);
            outLockDiv.setVisibility(GONE);
            forgetPwdLayout.setOnClickListener(this);
            forgetPwdButton.setOnClickListener(this);
        } else {
            forgetPwdLayout.setVisibility(GONE);
            forgetPwdButton.setVisibility(GONE);
            outLockDiv.setVisibility(GONE);
        }

        setupPager();

        // This must run before the lockType check below, since lockType is only read from
        // preferences inside addContentLocker.
        addContentLocker();

        // The checkbox is inverted: checked means the pattern path is hidden. For example, if the
        // path is enabled in preferences, the box stays unchecked.
        if (lockType == Constant.LOCK_TYPE.PATTERN.ordinal()) {
            pathView.setVisibility(VISIBLE);
            pathView.setOnClickListener(this);
            boolean pathEnable = PreferenceManager.getInstance().isLockPatternEnabled();
            if (pathEnable) {
                pathCheckBox.setChecked(false);
            } else {
                pathCheckBox.setChecked(true);
            }
            outLockDiv2.setVisibility(GONE);
        } else {
            pathView.setVisibility(GONE);
            outLockDiv2.setVisibility(GONE);
        }
    }


    /**
     * Starts the header with a single page. The offscreen limit of 2 keeps both the first page and
     * a later ad page built. Any exception while adding the listener or building the ad page is
     * logged and construction goes on.
     */
    private void setupPager() {
        pageViews = new ArrayList<>();
        pagerAdapter = new HeadPagerAdapter();
        headPager.setAdapter(pagerAdapter);
        headPager.setOffscreenPageLimit(2);
        headPager.setPageTransformer(true, new PageFadeTransformer());
        firstPageView = new LockerHeadView(mContext, pkgName);
        // Tapping the first header page closes the menu and the forgot-password tip.
        firstPageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                menuView.setVisibility(GONE);
                setForgetTipVisible(false);
            }
        });
        pageViews.add(firstPageView);
        pagerAdapter.notifyDataSetChanged();
        try {
            headPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
                    if (pageIndex == 0) {
                        if (positionOffset > 0.0f) {
                            appIcon.setAlpha(1.0f - positionOffset);
                            appNameText.setAlpha(1.0f - positionOffset);
                        } else if (positionOffset == 0.0f) {
                            appIcon.setAlpha(1.0f);
                            appNameText.setAlpha(1.0f);
                        }
                    } else if (pageIndex == 1) {
                        if (positionOffset > 0.0f) {
                            appIcon.setAlpha(positionOffset);
                            appNameText.setAlpha(positionOffset);
                        } else if (positionOffset == 0.0f) {
                            appIcon.setAlpha(1.0f);
                            appNameText.setAlpha(1.0f);
                        }
                    }
                }

                @Override
                public void onPageSelected(int page) {
                    // The icon and name are swapped before pageIndex changes, so the fade in
                    // onPageScrolled still uses the page just left.
                    updatePageAppearance(page);
                    pageIndex = page;
                }
            });
            adView = new AdHeadView(mContext);
            adView.setBackClickInterface(new AdHeadView.BackClickInterface() {
                @Override
                public void onBackClick() {
                    if (headPager != null) {
                        headPager.setCurrentItem(0);
                    }
                }
            });
            adView.setQuitLockerToAdInterface(new AdHeadView.QuitLockerToAdInterface() {

            });
            hideGift();
        } catch (Exception e) {
            Log.e("AppLockerView", "APPLOCKER erorr : " + e.toString());
            e.printStackTrace();
        }
    }

    private void hideGift() {
        giftView.setVisibility(GONE);
    }

    /**
     * Builds the second locker inside cancelContainer with the same styling as the main one. On
     * success it also unlocks the package through LockManager. hideContent empties the container,
     * so each reopen builds one fresh locker.
     */
    private void addCancelLocker() {
        if (lockType == Constant.LOCK_TYPE.PIN.ordinal()) {
            PinLocker pinLocker = new PinLocker(mContext);
            pinLocker.setHintTextVisible(false);
            pinLocker.setKeyBoardTextColor(getResources().getColor(R.color.applock_white));
            pinLocker.setDeleteIcon(R.drawable.out_delete);
            pinLocker.setIndicatorDefaultColor(R.color.transparent);
            pinLocker.setLockPkgName(pkgName);
            pinLocker.setInterface(new IPinLocker() {
                @Override
                public void onDestroyView() {
                    // Here the locker's destroy callback only closes the menu.
                    menuView.setVisibility(GONE);
                }

                @Override
                public void onErrorTooMore() {
                    if (lockerListener != null) {
                        lockerListener.onErrorTooMore();
                    }
                }

                @Override
                public void onInputting() {
                    menuView.setVisibility(GONE);
                }

                @Override
                public void onJumpToMain() {

                }

                @Override
                public void onPwdCorrect() {
                    if (lockerListener != null) {
                        lockerListener.onPwdCorrect();
                    }
                    // onUnlocked runs before LockManager records the unlock for this package.
                    onUnlocked();
                    LockManager.getInstance().unlockAppByPkg(pkgName);
                }

                @Override
                public void onPwdError() {
                    if (lockerListener != null) {
                        lockerListener.onPwdError();
                    }
                }

                @Override
                public void onSavePhoto() {

                }

                @Override
                public void onTakePhoto() {
                }
            });
            cancelContainer.addView(pinLocker);
        } else if (lockType == Constant.LOCK_TYPE.PATTERN.ordinal()) {
            // A local variable, so the field patternLocker keeps pointing at the main locker.
            PatternLocker patternLocker = new PatternLocker(mContext);
            patternLocker.setLockPkgName(pkgName);
            patternLocker.setLineStyle(mContext.getResources()
                            .getColor(R.color.lock_line_default_color),
                    mContext.getResources()
                            .getColor(R.color.lock_line_error_color),
                    (int) getResources().getDimension(R.dimen.lock_head_out_line_width));
            patternLocker.setNodeDrawables(R.drawable.pattern_default,
                    R.drawable.pattern_right,
                    R.drawable.pattern_error);
            patternLocker.setInterface(new IPatternLocker() {
                @Override
                public void onDestroyView() {
                    menuView.setVisibility(GONE);
                }

                @Override
                public void onErrorTooMore() {
                    if (lockerListener != null) {
                        lockerListener.onErrorTooMore();
                    }
                    setForgetTipVisible(true);
                }

                @Override
                public void onJumpToMain() {

                }

                @Override
                public void onPwdCorrect() {
                    if (lockerListener != null) {
                        lockerListener.onPwdCorrect();
                    }
                    onUnlocked();
                    LockManager.getInstance().unlockAppByPkg(pkgName);
                }

                @Override
                public void onPwdError() {
                    if (lockerListener != null) {
                        lockerListener.onPwdError();
                    }
                }

                @Override
                public void onSavePhoto() {

                }

                @Override
                public void onStart() {
                    menuView.setVisibility(GONE);
                }

                @Override
                public void onTakePhoto() {

                }
            });
            cancelContainer.addView(patternLocker);
        }
    }

    /**
     * Reads the lock type from preferences and adds a matching locker. A stored type that is
     * neither PIN nor PATTERN adds nothing, and contentContainer stays empty. In the main locker,
     * errors above the limit show the forgot-password tip, and the photo callbacks drive the
     * camera for intruder shots.
     */
    private void addContentLocker() {
        lockType = PreferenceManager.getInstance().getLockType();
        if (lockType == Constant.LOCK_TYPE.PIN.ordinal()) {
            PinLocker pinLocker = new PinLocker(mContext);
            pinLocker.setHintTextVisible(false);
            pinLocker.setKeyBoardTextColor(getResources().getColor(R.color.applock_white));
            pinLocker.setDeleteIcon(R.drawable.out_delete);
            pinLocker.setIndicatorDefaultColor(R.color.transparent);
            pinLocker.setLockPkgName(pkgName);
            pinLocker.setInterface(new IPinLocker() {
                @Override
                public void onDestroyView() {
                }

                @Override
                public void onErrorTooMore() {
                    if (lockerListener != null) {
                        lockerListener.onErrorTooMore();
                    }
                    setForgetTipVisible(true);
                }

                @Override
                public void onInputting() {
                    menuView.setVisibility(GONE);
                }

                @Override
                public void onJumpToMain() {
                }

                @Override
                public void onPwdCorrect() {
                    if (lockerListener != null) {
                        lockerListener.onPwdCorrect();
                    }
                    // Unlike the cancel locker, the main locker leaves the unlock record in
                    // LockManager to the listener.
                    onUnlocked();
                }

                @Override
                public void onPwdError() {
                    if (lockerListener != null) {
                        lockerListener.onPwdError();
                    }
                }

                @Override
                public void onSavePhoto() {
                    // Saves the photo the camera has already taken.
                    CameraManager.getInstance().savePhoto();
                }

                @Override
                public void onTakePhoto() {
                    // Takes an intruder photo for the current target through takePhoto.
                    takePhoto();
                }
            });
            contentContainer.addView(pinLocker);
        } else if (lockType == Constant.LOCK_TYPE.PATTERN.ordinal()) {
            patternLocker = new PatternLocker(mContext);
            patternLocker.setLockPkgName(pkgName);
            patternLocker.setLineStyle(mContext.getResources()
                            .getColor(R.color.lock_line_default_color),
                    mContext.getResources()
                            .getColor(R.color.lock_line_error_color),
                    (int) getResources().getDimension(R.dimen.lock_head_out_line_width));
            patternLocker.setNodeDrawables(R.drawable.pattern_default,
                    R.drawable.pattern_right,
                    R.drawable.pattern_error);
            patternLocker.setInterface(new IPatternLocker() {
                @Override
                public void onDestroyView() {
                }

                @Override
                public void onErrorTooMore() {

                    if (lockerListener != null) {
                        lockerListener.onErrorTooMore();
                    }
                    setForgetTipVisible(true);
                }

                @Override
                public void onJumpToMain() {

                }

                @Override
                public void onPwdCorrect() {
                    if (lockerListener != null) {
                        lockerListener.onPwdCorrect();
                    }
                    onUnlocked();
                }

                @Override
                public void onPwdError() {
                    if (lockerListener != null) {
                        lockerListener.onPwdError();
                    }
                }

                @Override
                public void onSavePhoto() {
                    CameraManager.getInstance().savePhoto();
                }

                @Override
                public void onStart() {
                    menuView.setVisibility(GONE);
                }

                @Override
                public void onTakePhoto() {
                    takePhoto();
                }
            });
            contentContainer.addView(patternLocker);
        }
        // Requests a redraw after a locker has been added.
        invalidate();
    }

    /**
     * Builds the background as icon bitmap, blur at radius 15, then scale 0.7. A missing icon, a
     * null blur result, or a scaled bitmap that is null or recycled all fall back to the bundled
     * default background.
     */
    private void loadBackground() {
        if (iconDrawable == null) {
            backgroundView.setImageResource(R.drawable.out_locker_bg);
        } else {
            rawBitmap = BitmapUtils.drawableToBitmap(iconDrawable);
            blurredBitmap = BitmapUtils.blur(rawBitmap, blurRadius);
            if (blurredBitmap != null) {
                scaledBitmap = BitmapUtils.scale(blurredBitmap, mContext, blurScale);
            }
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                backgroundView.setImageBitmap(scaledBitmap);
            } else {
                backgroundView.setImageResource(R.drawable.out_locker_bg);
            }
        }
    }

    /**
     * Tells the listener first, then opens the security-question screen in answer mode on a
     * cleared new task. The listener must be non-null here.
     */
    private void launchSecurityQuestion() {
        EventReporter.reportOutPwdClick();
        lockerListener.onJumpToMain();
        Intent security_intent = new Intent(mContext, SetSecurityQuestionActivity.class);
        security_intent.putExtra("EXTRA_QUESTION_TYPE", SetSecurityQuestionActivity.QUESTION_TYPE.ANSWER.ordinal());
        security_intent.putExtra("TYPE_FROM", Constant.SET_PWD_FROM.FROM_OUT_RESET.ordinal());
        security_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(security_intent);
    }

    /**
     * Tells the listener first, then opens settings on a cleared new task with the lock action
     * set. The listener must be non-null.
     */
    private void launchSettings() {
        EventReporter.reportOutSetClick();
        lockerListener.onJumpToMain();
        Intent intent = new Intent(mContext, SettingActivity.class);
        intent.putExtra("TYPE_FROM", Constant.SET_PWD_FROM.FROM_OUT_RESET.ordinal());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction("com.lorbevik.applock.ACTION_LOCK");
        mContext.startActivity(intent);
    }

    /**
     * With all permissions, it opens the intruder screen only when intruder selfies are on and a
     * new snooper is recorded. Without them, it opens the permission reminder only when AdManager
     * allows it and passes the package under packageExtraKey. Otherwise nothing opens.
     */
    private void onUnlocked(){
        if (PermissionUtils.hasAllPermissions(mContext)){
            if (PreferenceManager.getInstance().isIntruderSelfieEnabled() && PreferenceManager.getInstance().hasNewSnooper()) {
                Intent intent = new Intent(mContext, SnooperInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            }
        }else {
            if (AdManager.getInstance().shouldShowPermissionTip()){
                Intent intent = new Intent(mContext, PermissionRemindActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra(packageExtraKey,pkgName);
                mContext.startActivity(intent);
            }
        }
    }


    /**
     * The toast is created once and then only has its text replaced, so quick repeats do not
     * stack.
     */
    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }


    /**
     * Resets adShown and then either ends the ad step at once, when skipAd is set or ads are off,
     * or starts loadAd. The cached and uncached branches both tick right away and differ only in
     * the event they report. A later load callback ticks again, and onAdTimeout ignores that tick
     * once adShown is set.
     */
    public void showAd(boolean skipAd) {
        adShown = false;
        if (skipAd || !AdManager.getInstance().isAdEnabled("applock")) {
            onAdTimeout();
            EventTracker.getInstance().sendCategoryEvent("SHOW_LOCKER_AD", "" + Constant.LockerAdResult.AD_DISABLED);
        } else {
            loadAd();
            if (AdManager.getInstance().hasCachedAd("applock")) {
                DebugLog.log("have cached");
                EventTracker.getInstance().sendCategoryEvent("SHOW_LOCKER_AD", "" + Constant.LockerAdResult.CACHED);
                postAdTick();
            } else {
                EventTracker.getInstance().sendCategoryEvent("SHOW_LOCKER_AD", "" + Constant.LockerAdResult.NOT_CACHED);
                postAdTick();
                DebugLog.log("have no cached");

            }
        }
    }

    /**
     * Asks LockManager whether the lock feature is on for this package.
     */
    public boolean isLocked() {
        return LockManager.getInstance().isFeatureEnabled(pkgName);
    }

    /**
     * Removing the cancel locker means the next toggleCancel builds a new one instead of showing a
     * stale one.
     */
    void hideContent() {
        unlockContainer.setVisibility(INVISIBLE);
        cancelContainer.removeAllViews();
    }


    /**
     * The four system tokens use bundled icons and labels. Any other value is treated as a
     * package: its icon, label and blurred background are loaded, and if that throws, the values
     * stay as they were. The header always starts with the SDK icon and tag to match page 0.
     * System targets hide the pager and show the plain header with the target's icon, and a tap on
     * the ad container closes the menu and tip.
     */
    public void setLockPkg(String pkg) {
        showHeadPager = false;
        if ("WIFI".equals(pkg)) {
            iconDrawable = getResources().getDrawable(R.drawable.locker_wifi);
            label = getResources().getString(R.string.wifi);
        } else if ("BLUE_TEETH".equals(pkg)) {
            iconDrawable = getResources().getDrawable(R.drawable.locker_blueteeth);
            label = getResources().getString(R.string.blueteeth);
        } else if ("RECENT_APPS".equals(pkg)) {
            iconDrawable = getResources().getDrawable(R.drawable.locker_menu);
            label = getResources().getString(R.string.recent);
        } else if ("CLEAN".equals(pkg)) {
            iconDrawable = getResources().getDrawable(R.drawable.lock_usage_icon);
            label = getResources().getString(R.string.clean);
        } else {
            try {
                showHeadPager = true;
                iconDrawable = PackageResources.getAppIcon(pkg);
                label = PackageResources.getAppLabel(pkg);
                loadBackground();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        appIcon.setImageDrawable(getResources().getDrawable(LockerSdk.versionCode.intValue()));
        appNameText.setText(LockerSdk.sdkTag);
        if (showHeadPager) {
            headPager.setVisibility(VISIBLE);
            sysSetLayout.setVisibility(GONE);
        } else {
            headPager.setVisibility(GONE);
            sysSetLayout.setVisibility(VISIBLE);
            adContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuView.setVisibility(GONE);
                    setForgetTipVisible(false);
                }
            });
            sysSetIcon.setImageDrawable(iconDrawable);
            sysSetNameText.setText(label);
        }
    }


    /**
     * Each call makes a new cancellation signal and raises fingerprintErrorCount, and
     * authentication runs only on API 23 and above. The callbacks do nothing after destroyView. A
     * lockout shows a toast for the lock type, hides the fingerprint row and cancels. A cancel
     * restarts through updateFingerprintState while the count is 5 or less: counts 1 to 5 each
     * restart, and at count 6 the scan stops and the row is hidden. Any exception, for example
     * while building the cipher, stops the scan and hides the row.
     */
    public void startFingerprint(boolean needLaunchIntent) {
        try {
            FingerprintCipher fingerprintCipher = new FingerprintCipher();
            fingerprintCancel = new CancellationSignal();
            fingerprintErrorCount++;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                FingerprintManagerCompat authenticator = FingerprintManagerCompat.from(mContext);
                authenticator.authenticate(fingerprintCipher.getCryptoObject(), 0, fingerprintCancel, new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                        if (!fingerprintCancelled) {
                            showToast(mContext.getResources().getString(R.string.fingerprint_error_text));
                        }
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                        if (!fingerprintCancelled) {
                            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
                                if (lockType == Constant.LOCK_TYPE.PIN.ordinal()) {
                                    showToast(mContext.getResources().getString(R.string.fingerprint_pin_error_text));
                                } else {
                                    showToast(mContext.getResources().getString(R.string.fingerprint_pattern_error_text));
                                }
                                fingerprintLayout.setVisibility(INVISIBLE);
                                stopFingerprint();
                            }
                            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                                if (fingerprintErrorCount <= maxAttempts) {
                                    // The original needLaunchIntent is passed on, so a restart may
                                    // open FingerprintActivity instead of scanning in place.
                                    updateFingerprintState(needLaunchIntent);
                                } else {
                                    stopFingerprint();
                                    fingerprintLayout.setVisibility(INVISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                        // A match counts as a correct password, but unlike the cancel locker it
                        // does not record the unlock in LockManager.
                        if (!fingerprintCancelled) {
                            if (lockerListener != null) {
                                lockerListener.onPwdCorrect();
                            }
                            onUnlocked();
                        }
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        super.onAuthenticationHelp(helpCode, helpString);
                    }
                }, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopFingerprint();
            fingerprintLayout.setVisibility(INVISIBLE);
        }
    }


    /**
     * Shows the cancel-locker area and adds a locker when it is hidden, and empties it when it is
     * visible.
     */
    void toggleCancel() {
        if (unlockContainer.getVisibility() == VISIBLE) {
            hideContent();
        } else {
            unlockContainer.setVisibility(VISIBLE);
            addCancelLocker();
        }
    }

    /**
     * If fingerprint is on but no longer usable, the row is hidden and the preference is turned
     * off, so later calls skip fingerprint entirely. If it is usable, the row is shown and, on API
     * 23 and above, either FingerprintActivity is opened or the scan starts in this view.
     */
    public void updateFingerprintState(boolean needLaunchIntent) {
        if (FingerprintHelper.getInstance().isFingerprintEnabled()) {
            if (!FingerprintHelper.getInstance().isFingerprintUsable()) {
                fingerprintLayout.setVisibility(GONE);
                FingerprintHelper.getInstance().setFingerprintEnabled(false);
            } else {
                fingerprintLayout.setVisibility(VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (needLaunchIntent) {
                        launchFingerprint();
                    } else {
                        startFingerprint(false);
                    }
                }
            }
        } else {
            fingerprintLayout.setVisibility(GONE);
        }

    }

    /**
     * Opens the fingerprint screen on a cleared new task.
     */
    public void launchFingerprint(){
        Intent intent = new Intent(mContext, FingerprintActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Inside the guard, back closes the menu first. Only a back press with the menu closed tells
     * the listener and tears the view down. The event is always passed to the parent afterwards.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Ignore back presses right after the view was created
                if ((System.currentTimeMillis() - createTime) > 300) {
                    if (menuView.getVisibility() == VISIBLE) {
                        menuView.setVisibility(GONE);
                    } else {
                        lockerListener.onDestroyView();
                        destroyView();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sends each clicked child to its action by view id. All three forgot-password entries lead to
     * the security-question screen.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.locker_back_lv) {
            hideContent();
        } else if (id == R.id.locker_gift) {
            menuView.setVisibility(GONE);
            setForgetTipVisible(false);
        } else if (id == R.id.locker_set) {
            // menuToggled holds the state before the click, so the menu's visibility is flipped.
            menuToggled = (menuView.getVisibility() == VISIBLE);
            menuView.setVisibility(menuToggled ? GONE : VISIBLE);
            setForgetTipVisible(false);
        } else if (id == R.id.locker_change_pwd) {
            launchSettings();
        } else if (id == R.id.not_locker_lv) {
            toggleCancel();
        } else if (id == R.id.locker_forget_pwd) {
            launchSecurityQuestion();
        } else if (id == R.id.lock_forget_tip) {
            launchSecurityQuestion();
        } else if (id == R.id.forget_pwd) {
            launchSecurityQuestion();
        } else if (id == R.id.locker_head_div) {
            menuView.setVisibility(GONE);
            setForgetTipVisible(false);
        } else if (id == R.id.locker_path) {
            // Inverted checkbox: the preference and the locker receive the old checked state. For
            // example, a checked box (path hidden) becomes unchecked, and path display is enabled
            // with true.
            boolean isCheck = pathCheckBox.isChecked();
            pathCheckBox.setChecked(!isCheck);
            PreferenceManager.getInstance().setLockPatternEnable(isCheck);
            if (patternLocker != null) {
                patternLocker.setPathEnable(isCheck);
            }
        } else if (id == R.id.rl_setting) {

        }
    }

    /**
     * Only logs. The teardown lives in destroyView, which must be called explicitly.
     */
    @Override
    protected void onDetachedFromWindow() {
        Log.d("AppLockerView", "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }


    /**
     * When the menu is open, the first call only closes it, so full teardown needs a second call.
     * The teardown sets fingerprintCancelled before anything else so that late fingerprint
     * callbacks are ignored. It clears handler work, empties the pages and lockers, recycles and
     * nulls the three bitmaps, releases the camera and cancels fingerprint.
     */
    public void destroyView(){
        DebugLog.log("eee appLockView   destroy");
        if (menuView.getVisibility() == VISIBLE) {
            menuView.setVisibility(GONE);
        }else {
            fingerprintCancelled = true;
            if (handler != null){
                handler.removeMessages(1000);
                handler.removeCallbacks(adTimeout);
                handler.removeCallbacks(adShowDelayed);
                handler.removeCallbacksAndMessages(null);
            }
            if (firstPageView != null){
                firstPageView.release();
            }
            stopFingerprint();
            readyChecker = null;
            // Clearing the list and notifying the adapter makes the pager remove its page views.
            pageViews.clear();
            pagerAdapter.notifyDataSetChanged();
            contentContainer.removeAllViews();
            cancelContainer.removeAllViews();
            adShown = false;
            iconDrawable = null;
            if (blurredBitmap != null){
                blurredBitmap.recycle();
                blurredBitmap = null;
            }
            if (scaledBitmap != null){
                scaledBitmap.recycle();
                scaledBitmap = null;
            }
            if (rawBitmap != null){
                rawBitmap.recycle();
                rawBitmap = null;
            }
            if (handler != null){
                handler.removeCallbacksAndMessages(null);
            }
            CameraManager.getInstance().release();
            stopFingerprint();
        }
    }

    /**
     * Cancels the running scan once. The field is then set to null, so repeated calls do nothing.
     */
    public void stopFingerprint(){
        Log.e("eee", "appLockView   destoryFingerprint"  );
        if (fingerprintCancel != null) {
            fingerprintCancel.cancel();
            fingerprintCancel = null;
        }
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Full-screen, top-left, translucent, portrait overlay flags that let the locker show over the
     * keyguard. The type set in the constructor is replaced below: TYPE_SYSTEM_ERROR on KitKat and
     * above, TYPE_SYSTEM_ALERT before it.
     */
    public WindowManager.LayoutParams getViewLayoutParams(){
        WindowManager.LayoutParams lParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                PixelFormat.TRANSLUCENT);
        lParam.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            lParam.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            lParam.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        lParam.gravity = Gravity.LEFT | Gravity.TOP;
        lParam.x = 0;
        lParam.y = 0;
        return lParam;
    }

    public String getViewPkg() {
        return pkgName;
    }

    /**
     * Checked by onAdTimeout before it marks the ad step as handled.
     */
    public interface ReadyChecker {
        boolean isReady();
    }

    private View settingButton;
    /**
     * Cancel-locker area. toggleCancel uses its visibility to decide between showing and hiding.
     */
    private ViewGroup unlockContainer;

    /**
     * Builds the photo record and lets CameraManager capture it through the hidden surface. With
     * timestamp 1234, the files are <external storage>/<LockerSdk.lockerPackage>/album/1234.jpg
     * and 1234thumbnail.jpg. The state is "0", the name is the target label, and the type is
     * "system" for the four system tokens and "app" for anything else.
     */
    public void takePhoto() {
        AlbumInfo info = new AlbumInfo();
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/" + LockerSdk.lockerPackage + "/album/";
        long timeStamp = System.currentTimeMillis();
        info.setPath(filePath + timeStamp + ".jpg");
        info.setThumbnailPath(filePath + timeStamp + "thumbnail" + ".jpg");
        info.setPkgName(pkgName);
        info.setState("0");
        info.setTime(timeStamp + "");
        info.setName(label);
        if (pkgName.equals("WIFI") || pkgName.equals("BLUE_TEETH") || pkgName.equals("RECENT_APPS") || pkgName.equals("CLEAN")) {
            info.setType("system");
        } else {
            info.setType("app");
        }
        CameraManager.getInstance().takePhoto(cameraSurface, info, mContext,contentRoot);
    }

    /**
     * The header pages come straight from pageViews. The count is 0 while the list is null, and no
     * pager state is saved or restored.
     */
    class HeadPagerAdapter extends PagerAdapterBase {
        @Override
        public int getCount() {
            return (pageViews != null) ? pageViews.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return v == o;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }


    /**
     * Always preloads the next ad, and a null ad does nothing more. A real ad is bound to the
     * single adView, which is appended only while there are fewer than 2 pages, so later ads reuse
     * page 1. The pager then moves to page 1 and the show time is saved under
     * "OUT_LOCKER_HEAD_AD_TIME".
     */
    void setAd(AdData ad) {
        AdManager.getInstance().preloadAd("applock");
        if (ad != null) {
            adView.setAd(ad);
            if (pageViews != null) {
                if (pageViews.size() < 2) {
                    pageViews.add(adView);
                }
                LockEventTracker.trackMainHeadAdPv();
                pagerAdapter.notifyDataSetChanged();
                headPager.setCurrentItem(1);
                adView.onShown();
                PrefUtils.putLong(mContext, "OUT_LOCKER_HEAD_AD_TIME", System.currentTimeMillis());
            }
        }
    }

    public void setLockerInterface(ILockerInterface lockerInterface) {
        // This listener receives every unlock, error and close event, and several paths call it
        // without a null check.
        this.lockerListener = lockerInterface;
    }


    /**
     * Reaches only the main pattern locker, and does nothing for a PIN locker.
     */
    public void setPathEnable(boolean flag){
        if (patternLocker != null){
            patternLocker.setPathEnable(flag);
        }
    }


}
