/*
 * Base activity for the check screens. While resumed, it registers itself on the app's EventBus
 * and a receiver for system-dialog closes. It also refreshes data on every resume and on every
 * theme-settings event. Unless a subclass opts out, it wraps each content view in a vertical
 * layout that starts with a colored spacer of status-bar height. onResume and onPause must stay
 * paired, because onPause undoes the registrations made in onResume.
 */
package org.zennolix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvidex.security.entity.AppEntity;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import dr.security.drlibrary.LibConstants;
import dr.security.drlibrary.push.PushConstants;

public abstract class BaseCheckActivity extends BaseActivity {

    protected View statusBarView;
    /**
     * True only when onResume did the registration itself. If the activity was already registered
     * elsewhere, this stays false and onPause leaves that registration alone.
     */
    protected boolean registeredForEvents;

    /**
     * Subclasses return true to skip the status-bar spacer in setContentView; the default always
     * adds it on KitKat and later.
     */
    protected boolean useStatusBarPadding() {
        return false;
    }

    /**
     * Empty hook run on each onResume and on each theme-settings event; subclasses put their
     * reload logic here.
     */
    protected void refreshData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.apply(this);
    }

    /**
     * Reached through the EventBus registration made in onResume, so theme changes only refresh
     * the screen while it is resumed.
     */
    public void onEventMainThread(AppEntity.ThemeSettingsEntity themeSettings) {
        refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (registeredForEvents) {
            EventBus.getInstance().unregister(BaseCheckActivity.this);
            registeredForEvents = false;
        }
        // Relies on onResume having registered the receiver. Unregistering a receiver that is not
        // registered makes Android throw IllegalArgumentException.
        unregisterReceiver(homeKeyReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
        // Registered on every resume and dropped on every pause, so home presses are only seen
        // while this screen is in front.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);
        // The isRegistered check avoids a second registration when the activity is already on the
        // bus.
        if (!EventBus.getInstance().isRegistered(this)) {
            EventBus.getInstance().register(BaseCheckActivity.this);
            registeredForEvents = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Listens for system-dialog close broadcasts. Only a "reason" extra equal to "homekey" leads
     * to the toast tip; any other reason, or none, is ignored.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";
        final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // getStringExtra returns null when the extra is absent, and isEmpty covers that
                // before equals is called.
                if (!TextUtils.isEmpty(reason)) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        PushManager.getInstance(context).handleTipText(PushConstants.TipType.TOAST, "PUSH_DAILY_FIRST_EXIST");
                    }
                }
            }
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent so the view can be placed inside the wrapper in the other
        // overload. Root layout params from the XML are not applied this way.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // The wrapper is used only when padding is not requested and the SDK is KitKat or later.
        // Otherwise the view is set directly.
        if (!useStatusBarPadding() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            statusBarView = new View(this);
            statusBarView.setBackgroundColor(ColorUtils.getColor(App.getAppContext(), R.color.blue_main));
            // Spacer height equals the status-bar height, so the real content begins just below
            // the system bar area.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getStatusBarHeight(this)
            );
            layout.addView(statusBarView, lp);
            // Added after the spacer, so in the vertical layout the content sits beneath it.
            layout.addView(view, LibConstants.matchParams);
            super.setContentView(layout);
        } else {
            super.setContentView(view);
        }
    }
}
