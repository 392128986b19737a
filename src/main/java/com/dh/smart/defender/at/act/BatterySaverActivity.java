/*
 * Scans running apps, turns their icons into scaled bitmaps for a radar animation, and builds the
 * list of battery entries the next screen shows. onCreate starts the scan with this activity as
 * listener, and onScanned passes the result to loadBatteryApps. That method does its work on a
 * worker thread, then posts to the UI thread to start the animations and publish the entries to
 * BatteryCleanState. The scanning view holds the animators and particles, and this activity drives
 * them by writing its public fields. When the view reports onRingsEnd, the activity opens either
 * the result page or the selection screen and finishes.
 */
package com.dh.smart.defender.at.act;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.BatteryBean;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.v.w.RadoScanningView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.zennolix.RunningAppInfo;
import org.zennolix.BatteryCleanState;
import org.zennolix.BatteryEvents;
import org.zennolix.BatteryUtils;
import org.zennolix.DensityUtil;
import org.zennolix.IntentSourceActivity;
import org.zennolix.Analytics;
import org.zennolix.PackageUtil;

public class BatterySaverActivity extends IntentSourceActivity implements RadoScanningView.OnRingsEndListener, BatteryUtils.OnScanListener {
    /**
     * Set in onDestroy and checked in onRingsEnd, so a ring callback that arrives after teardown
     * does not start another activity.
     */
    private boolean destroyed;
    RadoScanningView scanningView;
    ProgressBar progressBar;
    TextView percentageText;
    ValueAnimator progressAnimator;

    /**
     * Reuses the bitmap already held by a BitmapDrawable, so in that case the returned object is
     * the drawable's own bitmap. Any other drawable is drawn onto a new ARGB_8888 canvas at its
     * intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        Bitmap bitmap;
        // Drawables with no intrinsic size report -1 or 0, and createBitmap rejects dimensions
        // below 1, so a 1x1 bitmap is used instead.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, because a drawable paints only inside its bounds and
        // would otherwise draw into an empty rect.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Animates a fraction that is multiplied by 100 and truncated for the bar; for example, 0.537
     * becomes 53. The text and the view read the value back from the bar, so all three show the
     * same integer, already clamped to the bar's range.
     */
    public final ValueAnimator createProgressAnimator(float from, float to, long duration) {
        ValueAnimator animator = ObjectAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(valueAnimator -> {
            progressBar.setProgress((int) (((Float) valueAnimator.getAnimatedValue()).floatValue() * 100.0f));
            percentageText.setText(String.valueOf(progressBar.getProgress()));
            scanningView.setCurrentProgress(progressBar.getProgress());
        });
        return animator;
    }

    /**
     * Turns up to maxParticles bitmaps into particles, then restarts the pulse, the ring-reset set
     * and a 2.5 s progress run. A null or empty list adds no particles, but all the animations
     * still start.
     */
    public void startScanAnimation(List<Bitmap> list) {
        int count;
        Bitmap bitmap;
        if (!(list == null || list.isEmpty())) {
            // Takes the smaller of the list size and maxParticles; for example, 12 bitmaps with a
            // limit of 8 gives 8, and the loop stops at i = 8. A null bitmap is skipped but still
            // uses up its index, so fewer than count particles may be added.
            count = scanningView.maxParticles > list.size() ? list.size() : scanningView.maxParticles;
            for (int i = 0; i < list.size() && scanningView.maxParticles > i; i++) {
                bitmap = list.get(i);
                if (bitmap != null) {
                    RadoScanningView.Particle particle = new RadoScanningView.Particle(scanningView, bitmap, i, count);
                    // Adds while holding the particle list's monitor, so code that iterates the
                    // list under the same lock sees it either before or after the add.
                    synchronized (scanningView.particles) {
                        scanningView.particles.add(particle);
                    }
                }
            }
        }
        scanningView.running = true;
        // Cancels a running pulse first, so calling this again does not leave two animators
        // writing particleTime.
        if (scanningView.pulseAnimator != null && scanningView.pulseAnimator.isRunning()) {
            scanningView.pulseAnimator.cancel();
        }
        scanningView.pulseAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        scanningView.pulseAnimator.setDuration(1000L);
        scanningView.pulseAnimator.setInterpolator(new DecelerateInterpolator());
        scanningView.pulseAnimator.addUpdateListener(valueAnimator -> {
            scanningView.particleTime = (float) valueAnimator.getAnimatedValue();
            scanningView.invalidate();
        });
        scanningView.pulseAnimator.start();
        // Cancels the previous reset set for the same reason before a new set replaces the field.
        if (scanningView.resetAnimatorSet != null && scanningView.resetAnimatorSet.isRunning()) {
            scanningView.resetAnimatorSet.cancel();
        }
        scanningView.resetAnimatorSet = new AnimatorSet();
        // The four ring scales run together: center from 0.5 to 1 over 700 ms with overshoot,
        // outer over 1000 ms with overshoot, middle over 500 ms, and inner over 333 ms. The set
        // ends when the 1000 ms outer ring finishes.
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.5f, 1.0f);
        ofFloat.setInterpolator(new OvershootInterpolator());
        ofFloat.setDuration(700L);
        ofFloat.addUpdateListener(valueAnimator -> {
            scanningView.centerRingScale = (float) valueAnimator.getAnimatedValue();
            scanningView.invalidate();
        });
        ValueAnimator ofFloat2 = ObjectAnimator.ofFloat(0.0f, 1.0f);
        ofFloat2.setInterpolator(new OvershootInterpolator());
        ofFloat2.setDuration(1000L);
        ofFloat2.addUpdateListener(valueAnimator -> {
            scanningView.outerRingScale = (float) valueAnimator.getAnimatedValue();
            scanningView.invalidate();
        });
        ValueAnimator ofFloat3 = ObjectAnimator.ofFloat(0.0f, 1.0f);
        ofFloat3.setDuration(500L);
        ofFloat3.setInterpolator(new DecelerateInterpolator());
        ofFloat3.addUpdateListener(valueAnimator -> {
            scanningView.middleRingScale = (float) valueAnimator.getAnimatedValue();
            scanningView.invalidate();
        });
        ValueAnimator ofFloat4 = ObjectAnimator.ofFloat(0.0f, 1.0f);
        ofFloat4.setDuration(333L);
        ofFloat4.setInterpolator(new DecelerateInterpolator());
        ofFloat4.addUpdateListener(valueAnimator -> {
            scanningView.innerRingScale = (float) valueAnimator.getAnimatedValue();
            scanningView.invalidate();
        });
        scanningView.resetAnimatorSet.playTogether(ofFloat, ofFloat2, ofFloat3, ofFloat4);
        scanningView.resetAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationCancel(animator);
                // Once every ring has reached full scale, the view moves on to its own scanning
                // phase.
                scanningView.startScanning();
            }
        });
        scanningView.resetAnimatorSet.start();
        // The bar goes from 0 to 100 over 2.5 s on its own clock, apart from the ring animations.
        progressAnimator = createProgressAnimator(0.0f, 1.0f, 2500L);
        progressAnimator.start();
    }

    @Override
    public void onScanned(List<RunningAppInfo> list) {
        loadBatteryApps(list);
    }

    /**
     * Cancels the progress animator and each of the view's six animator fields that is running,
     * then recycles the particles. onDestroy calls it.
     */
    public final void cancelAnimations() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (scanningView.pulseAnimator != null && scanningView.pulseAnimator.isRunning()) {
            scanningView.pulseAnimator.cancel();
        }
        if (scanningView.sweepAnimator != null && scanningView.sweepAnimator.isRunning()) {
            scanningView.sweepAnimator.cancel();
        }
        if (scanningView.introAnimatorSet != null && scanningView.introAnimatorSet.isRunning()) {
            scanningView.introAnimatorSet.cancel();
        }
        if (scanningView.finishAnimatorSet != null && scanningView.finishAnimatorSet.isRunning()) {
            scanningView.finishAnimatorSet.cancel();
        }
        if (scanningView.resetAnimatorSet != null && scanningView.resetAnimatorSet.isRunning()) {
            scanningView.resetAnimatorSet.cancel();
        }
        if (scanningView.ringAnimatorSet != null && scanningView.ringAnimatorSet.isRunning()) {
            scanningView.ringAnimatorSet.cancel();
        }
        scanningView.recycleParticles();
    }

    /**
     * Created while the activity is constructed on the main thread, so posts from the worker
     * thread run on the UI thread.
     */
    Handler uiHandler = new Handler();
    /**
     * Filled by the worker thread, then handed to BatteryCleanState and checked by onRingsEnd to
     * choose the next screen.
     */
    List<BatteryBean> batteryBeans = new ArrayList<>();

    /**
     * For each running app, the worker makes a square icon bitmap of random size and, if the
     * package is installed, a pre-selected BatteryBean. An exception for one app is printed and
     * that app is skipped, so the loop goes on.
     */
    public void loadBatteryApps(List<RunningAppInfo> list) {
        new Thread(new Runnable() {
            public void run() {
                final List arrayList = new ArrayList();
                for (RunningAppInfo appInfo2 : list) {
                    try {
                        Bitmap drawableToBitmap = BatterySaverActivity.drawableToBitmap(PackageUtil.getIcon(BatterySaverActivity.this, appInfo2.getPackageName()));
                        if (drawableToBitmap != null) {
                            // nextInt(20) returns 0 to 19, so the side is 25 to 44 dp; a draw of 7
                            // gives 32 dp, converted to px for both width and height.
                            int nextInt = new Random().nextInt(20) + 25;
                            arrayList.add(Bitmap.createScaledBitmap(drawableToBitmap, DensityUtil.dpToPx(BatterySaverActivity.this, nextInt), DensityUtil.dpToPx(BatterySaverActivity.this, nextInt), false));
                        }
                        if (PackageUtil.isInstalled(BatterySaverActivity.this, appInfo2.getPackageName())) {
                            BatteryBean batteryBean = new BatteryBean();
                            batteryBean.setPackageName(appInfo2.getPackageName());
                            batteryBean.setAppName(appInfo2.getAppName());
                            // The bean gets its own Drawable from a separate getIcon call, not the
                            // scaled bitmap.
                            batteryBean.setAppIcon(PackageUtil.getIcon(BatterySaverActivity.this, appInfo2.getPackageName()));
                            batteryBean.setSelected(true);
                            batteryBeans.add(batteryBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both steps touch views and animators, so they run on the UI thread through
                // uiHandler.
                uiHandler.post(new Runnable() {
                    public void run() {
                        try {
                            startScanAnimation(arrayList);
                        } catch (ClassCastException ignored) {
                        }
                        BatteryCleanState.getInstance().setBatteries(batteryBeans);
                    }
                });
            }
        }).start();
    }

    /**
     * Sends the screen's source processType on, marks the process as BATTERY with scan type 1, and
     * adds the saved hours (index 0) and minutes (index 1) from getSaveTime plus the phone, wifi
     * and video time-on values.
     */
    public void openResultPage() {
        Intent intent = new Intent(BatterySaverActivity.this, ResultSafetyActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, processType);
        List<Integer> saveTime = BatteryUtils.getSaveTime(BatterySaverActivity.this);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
        intent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 1);
        intent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, saveTime.get(0));
        intent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, saveTime.get(1));
        intent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryUtils.getPhoneTimeOn(BatterySaverActivity.this));
        intent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryUtils.getWifiTimeOn(BatterySaverActivity.this));
        intent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryUtils.getVideoTimeOn(BatterySaverActivity.this));
        BatterySaverActivity.this.startActivity(intent);
    }

    /**
     * With no entries the result page opens directly; otherwise the selection screen opens and
     * reads the entries from BatteryCleanState. finish() then takes this scan screen off the back
     * stack.
     */
    @Override
    public void onRingsEnd() {
        if (!destroyed) {
            if (batteryBeans == null || batteryBeans.size() == 0) {
                openResultPage();
            } else {
                startActivity(new Intent(BatterySaverActivity.this, BatterySaverSelectActivity.class));
            }
            finish();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_battery_saver);
        progressBar = findViewById(R.id.battery_progress);
        scanningView = findViewById(R.id.scanning_view);
        percentageText = findViewById(R.id.tv_percentage);
        Analytics.getInstance().logEvent("battery_page_show ");
        BatteryUtils.scanBatteries(this, this);
        scanningView.setListener(this);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatteryEvents.reportBatteryBack();
                finishFromSource();
            }
        });
    }

    /**
     * destroyed is set before cancelAnimations, so any onRingsEnd delivered from here on does
     * nothing.
     */
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        cancelAnimations();
    }
}
