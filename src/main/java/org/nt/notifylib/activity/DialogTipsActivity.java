/*
 * Bottom-anchored tip screen. 300 ms after creation its panel slides up, and this app's label and
 * icon are filled in as the slide starts. It slides the panel back down before finishing. onCreate
 * sizes the panel to the screen width and 184 dp tall and posts a delayed message whose handler
 * runs slideIn. A tap on the panel, or any finish call, runs slideOut, whose end callback calls
 * the real Activity.finish.
 */
package org.nt.notifylib.activity;

import com.dh.smart.defender.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;


public class DialogTipsActivity extends Activity {

    private RelativeLayout container;
    private TextView tipText;
    private ImageView iconView;
    private TextView appNameView;

    /**
     * Adds 0.5 before truncating, so it rounds to the nearest pixel: 184 dp at density 1.33 gives
     * 244.72 + 0.5, which truncates to 245.
     */
    public static int dpToPx(Context context, float f) {
        return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void slideIn() {
        // Moves from one panel height below the current offset up to that offset over 200 ms;
        // getHeight is 0 before layout, and then the panel would not move.
        ObjectAnimator appear = ObjectAnimator.ofFloat(this.container, "translationY", new float[]{this.container.getTranslationY() + ((float) this.container.getHeight()), this.container.getTranslationY()});
        appear.setDuration(200);
        appear.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
                DialogTipsActivity.this.container.setVisibility(View.VISIBLE);
                tipText = (TextView) findViewById(R.id.dialog_tips);
                appNameView = (TextView) findViewById(R.id.app_name);
                iconView = (ImageView) findViewById(R.id.icon_container);

                synchronized (DialogTipsActivity.class) {
                    Drawable icon = null;
                    String appName = "";
                    PackageManager manager = getApplicationContext().getPackageManager();
                    List systemlist;
                    try {
                        // Scans every installed package for this app's own entry; if the query
                        // throws, the list is empty, so the label stays empty and the icon null.
                        systemlist = manager.getInstalledPackages(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        systemlist = new ArrayList();
                    }


                    for (int i = 0; i < systemlist.size(); ++i) {
                        PackageInfo info = (PackageInfo) systemlist.get(i);
                        ApplicationInfo ai = info.applicationInfo;
                        if (info.packageName.equalsIgnoreCase(getPackageName())) {
                            try {
                                // If loadLabel throws, getApplicationLabel is tried; if that also
                                // throws, continue skips loading the icon for this entry.
                                appName = (String) ai.loadLabel(manager);
                            } catch (Exception e) {
                                try {
                                    appName = manager.getApplicationLabel(ai).toString();
                                } catch (Exception e2) {
                                    continue;
                                }
                            }
                            icon = ai.loadIcon(manager);
                        }
                    }

                    appNameView.setText(appName);
                    // The dialog_tips resource is used as a format string with the app label as
                    // its only argument.
                    tipText.setText(
                            String.format(
                                    getApplicationContext().getString(R.string.dialog_tips),
                                    appName));
                    iconView.setImageDrawable(icon);
                }

            }
        });
        appear.start();
    }

    private void slideOut() {
        // Mirror of slideIn: moves the panel down by its own height from its current offset.
        ObjectAnimator disappear = ObjectAnimator.ofFloat(this.container, "translationY", new float[]{this.container.getTranslationY(), this.container.getTranslationY() + ((float) this.container.getHeight())});
        disappear.setDuration(200);
        disappear.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                // Calls super.finish directly, because this class's finish starts slideOut and
                // would loop back here.
                DialogTipsActivity.super.finish();
            }

            public void onAnimationStart(Animator animation) {
                DialogTipsActivity.this.container.setVisibility(View.VISIBLE);
            }
        });
        disappear.start();
    }


    @Override
    public void finish() {
        // Overridden so every finish, including the panel tap, animates out first; the activity
        // ends only in slideOut's end callback.
        slideOut();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.container = (RelativeLayout) this.findViewById(R.id.packge_container);
        int width = ((WindowManager) this.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, this.dpToPx(this.getApplicationContext(), 184.0F));
        this.container.setLayoutParams(params);

        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // The handler ignores the message code, so this delayed message only triggers slideIn.
        handler.sendEmptyMessageDelayed(2, 300);
    }

    /**
     * Bound to the main looper, so slideIn runs on the UI thread that owns the animator and views.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            slideIn();
        }
    };

}
