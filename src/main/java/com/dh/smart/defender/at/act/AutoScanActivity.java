/*
 * Shows the real-time protection status screen: time protected since install, a live risk count, a
 * sweeping light, a native ad, and four icon slots that pop up in turn with random installed-app
 * icons. onCreate registers with EventBus so onEventMainThread can refresh the count. onDestroy
 * unregisters, sets mDestroyed to end the icon chain, and clears view animations. initView wires
 * views before building the popup, dialog, ad and animations, and resList must be loaded before
 * the first initIconAnimation call. The toolbar arrow and the back key share one rule: close the
 * menu popup if it is open, otherwise finish.
 */
package com.dh.smart.defender.at.act;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.event.ScreenStatusBean;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dr.avl.entity.info.VirusEntity;

import java.util.List;
import java.util.Random;

import org.zennolix.AdData;
import org.zennolix.AdCallback;
import org.zennolix.AdvertisementManager;
import org.zennolix.AppIconHelper;
import org.zennolix.AppSettings;
import org.zennolix.AppUtils;
import org.zennolix.AutoScanFaqDialog;
import org.zennolix.AutoScanManager;
import org.zennolix.BaseActivity;
import org.zennolix.DimensUtils;
import org.zennolix.LightEffect;
import org.zennolix.TimeUtils;
import org.zennolix.EventBus;

public class AutoScanActivity extends BaseActivity implements View.OnClickListener {

    Toolbar toolbar;
    ImageView btnMore;
    TextView tvTitle;
    TextView tvDesc;
    TextView tvNum;
    LinearLayout adLayout;
    View light;

    ImageView vIcon1;
    ImageView vIcon2;
    ImageView vIcon3;
    ImageView vIcon4;

    ImageView vTick1;
    ImageView vTick2;
    ImageView vTick3;
    ImageView vTick4;

    RelativeLayout vRlIcon1;
    RelativeLayout vRlIcon2;
    RelativeLayout vRlIcon3;
    RelativeLayout vRlIcon4;

    /**
     * Overflow menu with FAQ, disable and record entries, built in initPopupWindow. The back
     * handlers query it, so it must exist before any click or key arrives.
     */
    private PopupWindow menuPopup;
    private AutoScanFaqDialog mDialog;

    View mLightView;
    LightEffect mLightEffect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_scan);
        // Paired with EventBus.getInstance().unregister(this) in onDestroy.
        EventBus.getInstance().register(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        // Setting the flag makes onAnimationEnd return early, so no further slot animation is
        // chained once the screen is destroyed.
        mDestroyed = true;
        if (mLightEffect != null) {
            mLightEffect.stop();
        }
        // Clears the light sweep, which repeats forever, and any view animation left on the icon
        // slots and ticks.
        light.clearAnimation();
        vRlIcon1.clearAnimation();
        vRlIcon2.clearAnimation();
        vRlIcon3.clearAnimation();
        vRlIcon4.clearAnimation();
        vTick1.clearAnimation();
        vTick2.clearAnimation();
        vTick3.clearAnimation();
        vTick4.clearAnimation();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnMore = (ImageView) findViewById(R.id.btn_more);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvNum = (TextView) findViewById(R.id.tv_num);
        adLayout = (LinearLayout) findViewById(R.id.ad_layout);
        light = findViewById(R.id.light);

        vIcon1 = (ImageView) findViewById(R.id.icon1);
        vIcon2 = (ImageView) findViewById(R.id.icon2);
        vIcon3 = (ImageView) findViewById(R.id.icon3);
        vIcon4 = (ImageView) findViewById(R.id.icon4);

        vTick1 = (ImageView) findViewById(R.id.tick1);
        vTick2 = (ImageView) findViewById(R.id.tick2);
        vTick3 = (ImageView) findViewById(R.id.tick3);
        vTick4 = (ImageView) findViewById(R.id.tick4);

        vRlIcon1 = (RelativeLayout) findViewById(R.id.rl_icon1);
        vRlIcon2 = (RelativeLayout) findViewById(R.id.rl_icon2);
        vRlIcon3 = (RelativeLayout) findViewById(R.id.rl_icon3);
        vRlIcon4 = (RelativeLayout) findViewById(R.id.rl_icon4);

        tvTitle.setText("Powered By " + getResources().getString(R.string.app_name));

        // getInstallTime is multiplied by 1000L, so its value is treated as seconds and turned
        // into milliseconds with long arithmetic. The difference from the current time is the
        // protected duration in milliseconds.
        long times = System.currentTimeMillis() - AppIconHelper.getInstallTime(App.getAppContext()) * 1000L;
        tvDesc.setText("Pretect Time:" + TimeUtils.formatDuration(times));

        // Appending "" turns the count into a String, so setText shows it as text rather than
        // treating the int as a resource id.
        tvNum.setText(AutoScanManager.getInstance(App.getAppContext()).getRiskCount() + "");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // menuPopup is created further down this method, but this listener runs only on a
                // click, after initPopupWindow has finished.
                if (menuPopup.isShowing()) {
                    menuPopup.dismiss();
                } else {
                    finish();
                }
            }
        });
        btnMore.setOnClickListener(this);
        findViewById(R.id.top_layout).setOnClickListener(this);
        findViewById(R.id.anim_layout).setOnClickListener(this);

        initPopupWindow();
        initDialog();
        initAdData();
        initLightAnimation();
        // Must be filled before the first initIconAnimation call, which picks icons from this
        // list.
        resList = AppUtils.getInstalledApps(getApplicationContext());

        // Starts the chain at slot one; each slot's end callback launches the next slot.
        initIconAnimation(vRlIcon1, vIcon1, vTick1);
    }

    /**
     * Installed apps used as the pool of icons shown in the four slots.
     */
    private List<ApplicationInfo> resList;

    private void initDialog() {
        mDialog = new AutoScanFaqDialog(this);
    }

    /**
     * Index of the slot currently animating, from 0 to 3. onAnimationEnd advances it and wraps 3
     * back to 0 with slot one.
     */
    private int mPosition;
    private boolean mDestroyed;

    // 图标上下滚动动画
    private void initIconAnimation(final RelativeLayout layout, final ImageView icon, final ImageView tick) {
        // If no installed apps are returned, nothing animates and the chain never starts.
        if (resList.size() > 0) {
            Random random = new Random();
            // Picks any installed app at random, so the same icon may appear in consecutive slots.
            int nextInt = random.nextInt(resList.size());
            Drawable loadIcon = resList.get(nextInt).loadIcon(getPackageManager());
            if (loadIcon == null) {
                icon.setImageResource(R.drawable.default_trojan_icon);
            } else {
                icon.setImageDrawable(loadIcon);
            }
            // Posted so the work runs after layout, when getY returns the slot's laid-out
            // position, which serves as its resting point.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    final float size = DimensUtils.dpToPx(40);
                    final float y = layout.getY();
                    // Six evenly spaced keyframes over 2000 ms give five 400 ms steps. The slot
                    // fades in over 0–400 ms, stays fully shown until 1600 ms, and fades out over
                    // the last 400 ms.
                    ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(layout, "alpha", 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f);
                    alphaAnimator1.setDuration(2000);
                    alphaAnimator1.setInterpolator(new LinearInterpolator());
                    alphaAnimator1.start();

                    // Four keyframes over 1200 ms give three 400 ms steps. With the 400 ms delay,
                    // the tick fades in at 400–800 ms, holds until 1200 ms and is gone by 1600 ms,
                    // inside the icon's visible window.
                    ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(tick, "alpha", 0.0f, 1.0f, 1.0f, 0.0f);
                    alphaAnimator2.setDuration(1200);
                    alphaAnimator2.setInterpolator(new LinearInterpolator());
                    alphaAnimator2.setStartDelay(400);
                    alphaAnimator2.start();

                    // Uses the same timing as the alpha animator: the value climbs from 0 to 1 in
                    // the first 400 ms, holds at 1 until 1600 ms, then goes from 1 to 2 in the
                    // last 400 ms.
                    ValueAnimator mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 2.0f); // 0-1为上移, 1-2为下移
                    mAnimator.setInterpolator(new LinearInterpolator());
                    mAnimator.setDuration(2000);
                    mAnimator.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animator) {
                            layout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Hides the slot between turns so only the active slot shows.
                            layout.setVisibility(View.INVISIBLE);
                            if (mDestroyed) {
                                return;
                            }
                            switch (mPosition) {
                            case 0:
                                mPosition++;
                                initIconAnimation(vRlIcon2, vIcon2, vTick2);
                                break;
                            case 1:
                                mPosition++;
                                initIconAnimation(vRlIcon3, vIcon3, vTick3);
                                break;
                            case 2:
                                mPosition++;
                                initIconAnimation(vRlIcon4, vIcon4, vTick4);
                                break;
                            case 3:
                                mPosition = 0;
                                initIconAnimation(vRlIcon1, vIcon1, vTick1);
                                break;
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }
                    });
                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            float animatedValue = (float) valueAnimator.getAnimatedValue();
                            // A value of exactly 1 takes this branch, placing the slot size pixels
                            // above its resting y.
                            if (animatedValue <= 1) {
                                // 0-1上移动画
                                float offset = animatedValue * size;
                                // Example: at 0.5 the slot is raised by half of size, and the clip
                                // leaves only its top half-size pixels visible, so it appears to
                                // rise out of a slot.
                                float finalY = y - offset;
                                layout.setY(finalY);
                                Rect r = new Rect(0, 0, layout.getWidth(), (int) offset);
                                // Clip bounds exist only from API 18; on older versions the slot
                                // moves but is not clipped.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    layout.setClipBounds(r);
                                }
                            } else if (animatedValue <= 2) {
                                // 1-2下移动画
                                float offset = (animatedValue - 2) * size;
                                // Here offset runs from minus size at 1 to 0 at 2, so y + offset
                                // returns the slot to its resting y while the clip height,
                                // -offset, shrinks to zero. For example, at 1.5 the slot sits half
                                // of size above rest with half of size visible.
                                float finalY = y + offset;
                                layout.setY(finalY);
                                Rect r = new Rect(0, 0, layout.getWidth(), -(int) offset);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    layout.setClipBounds(r);
                                }
                            }
                        }
                    });
                    mAnimator.start();
                }
            });
        }
    }

    private void initLightAnimation() {
        // Screen width in dp minus 24 is taken as the parent width, and 200 divided by it is the
        // start offset as a fraction of the parent. Example: a 360 dp screen gives 336 and about
        // 0.6, so the light starts about 0.6 parent widths to the left and sweeps to one full
        // width to the right.
        float parent = DimensUtils.px2dip(DimensUtils.getScreenWidth()) - 24;
        float mTo = 200 / parent;
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -mTo, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(3500);
        // Reverse mode with infinite repeats keeps the light sweeping back and forth until
        // onDestroy clears it.
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Each reversal toggles the light between 0 and 180 degrees, mirroring it for the
                // new direction of travel.
                if (light.getRotation() == 180) {
                    light.setRotation(0);
                } else {
                    light.setRotation(180);
                }
            }
        });
        light.startAnimation(animation);
    }

    private void initAdData() {
        // The ad size is passed in dp: the height is the dimension resource converted from pixels,
        // and the width is the screen width in dp minus 30.
        int mHeight = DimensUtils.px2dip(getResources().getDimension(R.dimen.auto_scan_ad_height));
        int mWidth = DimensUtils.px2dip(DimensUtils.getScreenWidth()) - 30;
        AdvertisementManager.getInstance().showNativeAd("realtime", adLayout, R.layout.auto_scan_ad_content_layout, mWidth, mHeight, new AdCallback<AdData>() {

            @Override
            public void onAdLoaded(AdData adData) {

                // The light view is looked up inside the inflated ad content, so the effect runs
                // only if that ad layout contains it.
                mLightView = adLayout.findViewById(R.id.light);
                if (mLightView != null) {
                    // A single LightEffect is created and reused, so a later load restarts the
                    // same effect instead of adding another.
                    if (mLightEffect == null) {
                        mLightEffect = new LightEffect(mLightView);
                    }
                    mLightEffect.start();
                }
            }

            @Override
            public void onAdFailed(AdData adData, int position, String cause, Object o) {
                super.onAdFailed(adData, position, cause, o);
                // After the base callback runs, the failure cause is only logged.
                Log.e("ad_msg", "msg" + "：" + cause);
            }
        }, true);
    }

    private void initPopupWindow() {
        View mView = LayoutInflater.from(this).inflate(R.layout.auto_scan_menu_layout, null);
        menuPopup = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuPopup.setOutsideTouchable(true);
        // A background drawable is set along with outside-touchable so that a touch outside the
        // popup dismisses it, which older platform versions require.
        menuPopup.setBackgroundDrawable(new BitmapDrawable());

        TextView tvFaq = (TextView) mView.findViewById(R.id.tv_faq);
        TextView tvDis = (TextView) mView.findViewById(R.id.tv_dis);
        TextView tvRecord = (TextView) mView.findViewById(R.id.tv_record);

        // Each menu entry dismisses the popup before acting, so the popup never stays over the
        // dialog or the next screen.
        tvFaq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
                mDialog.show();
            }
        });
        tvDis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
                // Turns off real-time protection through AppSettings; this screen stays open
                // afterwards.
                AppSettings.getInstance().setRealTimeProtection(false);
            }
        });
        tvRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
                gotoResultPage();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_more:
            // The more button toggles the popup, which is anchored below the button.
            if (menuPopup.isShowing()) {
                menuPopup.dismiss();
            } else {
                menuPopup.showAsDropDown(btnMore);
            }
            break;
        case R.id.top_layout:
            gotoResultPage();
            break;
        case R.id.anim_layout:
            gotoResultPage();
            break;
        }
    }

    /**
     * EventBus calls this on the main thread for risk-count events. The count is reread from
     * AutoScanManager rather than taken from the bean.
     */
    public void onEventMainThread(ScreenStatusBean.RiskCountBean bean) {
        tvNum.setText(AutoScanManager.getInstance(App.getAppContext()).getRiskCount() + "");
    }

    private void gotoResultPage() {
        // A SAFETY level opens the safety result page; any other level opens the general result
        // page flagged as a security scan. Both suppress the transition animation.
        if (ScanManager.getInstance().getSecurityLevel() == VirusEntity.SecurityLevel.SAFETY) {
            Intent intent = new Intent(this, ScanResultSafetyActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        } else {
            Intent intent = new Intent(this, ScanResultActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back closes an open popup first and finishes the activity only when none is showing.
            // Returning true marks the back key as handled, while other keys go to the default
            // handling.
            if (menuPopup.isShowing()) {
                menuPopup.dismiss();
            } else {
                finish();
            }
            break;
        default:
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }
}
