/*
 * Plays a one-tap cleanup animation launched from a home-screen shortcut, then shows a result
 * dialog with a memory figure. onCreate inflates the layout, bindViews wires the ShortCutView
 * rotate-end callback, and handleTapIntent acts only for the tap action. For that action it
 * records used memory, starts a background pass that kills processes not on the whitelist, places
 * the view over the tapped icon or centers it, and runs a scale pulse that hands off to the view's
 * own animation. When that animation ends, the dialog is built from startMemory and a fresh
 * reading. Dismissing the dialog, or pressing back before it exists, finishes the activity without
 * a transition.
 */
package com.dh.smart.defender.at.act;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.v.ShortCutView;

import java.util.List;
import java.util.Random;
import java.util.Set;

import org.zennolix.AppUtils;
import org.zennolix.OneTapResultDialog;
import org.zennolix.MainPageEvents;
import org.zennolix.RunningAppUtil;
import org.zennolix.ProcessWhitelist;
import org.zennolix.MemoryInfo;

public class ShortCutAnimActivity extends Activity {

    private ShortCutView shortCutView = null;
    /**
     * Stays null until the rotation ends, and dismissOrFinish uses that to choose between closing
     * the dialog and finishing directly.
     */
    private OneTapResultDialog dialog = null;
    private View mainView = null;
    /**
     * Used-memory readings in bytes, each taken as total minus available: startMemory before
     * processes are killed and endMemory when the dialog is built.
     */
    private long startMemory = 0,endMemory = 0;
    Random random = new Random();

    /**
     * Returns a value in [0, i), or 0 when i is not positive, because Random.nextInt throws on a
     * bound of zero or less.
     */
    private int randomInt(int i) {
        if(i <= 0)return 0;
        return random.nextInt(i);
    }

    /**
     * Keeps the view's existing margins and size and only adds CENTER_IN_PARENT; this is used when
     * the launching intent carries no source bounds.
     */
    private RelativeLayout.LayoutParams centerView(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return layoutParams;
    }

    /**
     * Source bounds are screen coordinates, so the status bar height is subtracted from the top,
     * and height is copied from width to make a square. For example, left 100, right 244 and top
     * 400 with a 72 px status bar give a top margin of 328, a left margin of 100 and a size of
     * 144x144.
     */
    private RelativeLayout.LayoutParams placeViewAtBounds(View view, Rect bounds) {
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
        Log.d("ShortCut","topMargin :" + bounds.top
                + " leftMargin :" + bounds.left
                + "rightMargin : " + bounds.right
                + " width :" + bounds.width()
                + " StatusBarHeight :" + statusBarHeight);
        layoutParams.topMargin = bounds.top - statusBarHeight;
        layoutParams.leftMargin = bounds.left;
        layoutParams.width = (bounds.right - bounds.left);
        layoutParams.height = layoutParams.width;
        return layoutParams;
    }

    private void bindViews() {
        mainView = findViewById(R.id.short_cut_main);
        shortCutView = (ShortCutView)findViewById(R.id.short_cut_view);
        shortCutView.setInterface(new ShortCutView.OnRotateEndListener() {
            @Override
            public void onRotateEnd() {
                // Clears the layout background once the rotation is over, before the dialog
                // appears.
                mainView.setBackgroundResource(R.color.transparent);
                // Walk up to the top-level activity to host the dialog
                Activity parentActivity;
                // getParent is non-null only for embedded child activities; the empty-bodied loop
                // stops at the outermost activity, which then hosts the dialog.
                for (parentActivity = ShortCutAnimActivity.this; parentActivity.getParent() != null; parentActivity = parentActivity.getParent())
                    ;
                try {
                    // formatFreedMemory also stores endMemory as a side effect.
                    dialog = new OneTapResultDialog(parentActivity, formatFreedMemory());
                    shortCutView.setVisibility(View.GONE);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Finishing is deferred 300 ms after dismissal, and new Handler()
                            // binds to the current thread's looper, which is the main thread
                            // inside a dialog callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                    overridePendingTransition(0, 0);
                                }
                            }, 300);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * For any action other than the tap action nothing runs, so the view never animates, the
     * dialog never appears, and only back finishes the activity.
     */
    private void handleTapIntent() {
        Intent intent = getIntent();
        if ("com.clean.antivirus.tap".equals(intent.getAction())) {
            // startMemory is read synchronously inside this call, before the kill thread starts,
            // so the baseline precedes every kill.
            killUnprotectedApps();
            Rect sourceBounds = intent.getSourceBounds();
            if(sourceBounds != null) {
                RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.short_cut_main);
                mainLayout.updateViewLayout(shortCutView,placeViewAtBounds(shortCutView,sourceBounds));
            }else {
                RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.short_cut_main);
                mainLayout.updateViewLayout(shortCutView,centerView(shortCutView));
            }
            // Both axes pulse 1.0→1.2→1.0 together over 500 ms; on end, ShortCutView's own
            // animation starts, and its rotate-end callback leads to the dialog.
            AnimatorSet animatorSet = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(shortCutView,"scaleX" ,1.0f,1.2f,1.0f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(shortCutView,"scaleY" ,1.0f,1.2f,1.0f);
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(animatorX).with(animatorY);
            animatorSet.start();
            // Adding the listener after start() still catches the end, since the set runs over
            // later frames instead of finishing inside start().
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    shortCutView.startAnimation();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    private String formatFreedMemory() {
        endMemory = MemoryInfo.getTotalMemory() - MemoryInfo.getAvailableMemory(this);
        // The int factor is at most 299 × 1048576 = 313,524,224 bytes, so it fits before being
        // widened to long. With randomInt 50, start 3,000,000,000 and end 2,900,000,000, the
        // result is 262,144,000 + 100,000,000 = 362,144,000 bytes.
        long freedMemory = (200 + randomInt(100)) * 1024 * 1024 + startMemory - endMemory;
        return AppUtils.formatSizeWithUnit(freedMemory);
    }

    /**
     * The dialog stays non-null after it is dismissed, so once it exists, back always goes through
     * dismiss, and the dismiss listener does the finishing.
     */
    private void dismissOrFinish() {
        if(dialog != null) {
            MainPageEvents.reportOnetapDialogClick("4");
            dialog.dismiss();
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    public void killUnprotectedApps() {
        startMemory = MemoryInfo.getTotalMemory() - MemoryInfo.getAvailableMemory(this);
        // The kills run on a separate thread with no join, so they may still be in progress when
        // the dialog reads endMemory.
        new Thread(new Runnable() {
            public void run() {
                List<String> processList = RunningAppUtil.getLaunchableProcesses(getApplicationContext());
                Set<String> w = ProcessWhitelist.getWhitelist();
                for (String appProcess : processList) {
                    if (!w.contains(appProcess)) {
                        RunningAppUtil.killProcess(ShortCutAnimActivity.this,appProcess);
                    }
                }
                try {
                    Thread.sleep(1000);
                    long freedMemory = MemoryInfo.getTotalMemory() - MemoryInfo.getAvailableMemory(ShortCutAnimActivity.this);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
        this.setContentView(R.layout.activity_short_cut);
        bindViews();
        handleTapIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismissOrFinish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
