/*
 * Offers the user a one-tap home screen shortcut when the remote OneTapConfig enables it.
 * handleLaunchEvent checks for an existing shortcut, then, for the START event, creates it once
 * and afterwards only shows a toast. For the MAIN event it creates the shortcut at most once every
 * twelve hours, tracked by a stored show time, and otherwise shows the toast.
 */
package org.zennolix;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.act.ShortCutAnimActivity;

import dr.security.drlibrary.config.jsonbean.AppConfigBean;

public class OneTapManager {

    public static OneTapManager instance = null;
    /**
     * Twelve hours: 12 * 60 * 60 * 1000 = 43,200,000 ms.
     */
    private final long showIntervalMs = 12 * 60 * 60 * 1000;
    public AppConfigBean.OneTapConfig oneTapConfig = null;

    public static OneTapManager getInstance() {
        if (instance == null) instance = new OneTapManager();
        return instance;
    }

    public OneTapManager() {
    }

    //检测配置信息
    private boolean isOneTapEnabled() {
        // Re-reads the config on each call and keeps it in the public oneTapConfig field.
        oneTapConfig = AppConfigManager.getConfig(App.getAppContext()).getOneTapConfig();
        if (oneTapConfig != null) {
            Log.d("OneTapManager ", " isEnable ： " + oneTapConfig.isEnable() + " oneTapVersion :" + oneTapConfig.getOneTapVersion());
        }
        return oneTapConfig != null && oneTapConfig.isEnable();
    }

    public void handleLaunchEvent(Context context, String event) {
        ShortcutHelper mShortcutHelper = new ShortcutHelper(context);
        String action = mShortcutHelper.getShortcutAction();
        String oneTapName = context.getString(R.string.one_tap_name);
        // The shortcut lookup runs before the config check, so it happens even when the feature is
        // off; events other than START and MAIN are ignored.
        boolean shortcutExist = mShortcutHelper.hasShortcut(context, oneTapName, action);
        if (isOneTapEnabled()) {
            if ("START".equals(event)) {
                /*首次添加*/
                if (!PrefsUtil.getBoolean(context, "ONE_TAP_CREATED", false)) {
                    // If the flag is unset but the shortcut already exists, nothing happens and
                    // the flag stays unset, so a later START goes through this check again.
                    if (!shortcutExist) {
                        mShortcutHelper.createShortcut(context, ShortCutAnimActivity.class, R.drawable.one_tap_logo, oneTapName);
                        PrefsUtil.putBoolean(context, "ONE_TAP_CREATED", true);
                    }
                } else {
                    //提示用户
                    Toast.makeText(context, R.string.one_tap_toast, Toast.LENGTH_SHORT).show();
                }
            } else if ("MAIN".equals(event)) {
                // A missing show time reads as 0, so the first MAIN event always passes the
                // interval test.
                if (System.currentTimeMillis() - PrefsUtil.getLong(context, "ONE_TAP_SHOW_TIME", 0L) > showIntervalMs) {
                    if (!shortcutExist) {
                        mShortcutHelper.createShortcut(context, ShortCutAnimActivity.class, R.drawable.one_tap_logo, oneTapName);
                        PrefsUtil.putBoolean(context, "ONE_TAP_CREATED", true);
                        // The show time is only updated when a shortcut is actually created; if it
                        // already exists, nothing is recorded and no toast is shown.
                        PrefsUtil.putLong(App.getAppContext(), "ONE_TAP_SHOW_TIME", System.currentTimeMillis());
                    }
                } else {
                    // Shown whenever the twelve-hour window has not yet passed, whether or not the
                    // shortcut exists.
                    Toast.makeText(context, R.string.one_tap_toast, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
