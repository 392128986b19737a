/*
 * Listens for Wi-Fi, Bluetooth, system-dialog, screen and boot broadcasts and turns them into
 * LockerService actions, doing nothing unless locking is enabled. Wi-Fi turning on, Bluetooth
 * turning on and the recent-apps key each show their own lock top view when the matching lock
 * preference is on. The home key, and recent apps while its lock is off, close the top view.
 * Screen-off is forwarded through a Handler, while screen-on, boot and media-mounted start the
 * service with the screen-on action and preload an ad.
 */
package com.dh.smart.defender.at.locker.rcv;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.service.LockerService;

import org.zennolix.AdManager;
import org.zennolix.LockManager;
import org.zennolix.LockerSdk;

public class SysSetChangeReceiver extends BroadcastReceiver {

    private String tag = "SysSetChangeReceiver";

    final String reasonKey = "reason";
    final String recentAppsReason = "recentapps";
    final String homeKeyReason = "homekey";

    /**
     * Time of the last recent-apps event that passed the 1500 ms debounce; the initial 0 lets the
     * first one through.
     */
    private long lastMenuClickTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (LockManager.getInstance().isLockEnabled()) {
            String action = intent.getAction();
            // Only in screen-off relock mode does a temp-locked target suppress its lock screen;
            // in any other mode the temp-locked check is skipped.
            boolean isScreenOff = PreferenceManager.getInstance().getRelockMode()==PreferenceManager.RelockMode.SCREEN_OFF.ordinal();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {

                // A missing extra defaults to 1, which is WIFI_STATE_DISABLED, so such a broadcast
                // is handled as Wi-Fi turning off.
                int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 1);

                if (state == WifiManager.WIFI_STATE_ENABLED) {
                    if (PreferenceManager.getInstance().isWifiLockEnabled()) {
                        Log.d(tag, "WIFI Locker Appear!!");
                        boolean canShow = true;
                        if(isScreenOff && LockManager.getInstance().isTempLocked("WIFI")){
                            canShow = false;
                        }

                        // The Wi-Fi lock also requires the closed flag, which is set when Wi-Fi is
                        // disabled; this branch does not reset it.
                        if(canShow && PreferenceManager.getInstance().isWifiClosed()){
                            LockerService.start(context, LockerService.SHOW_TOPVIEW_WIFI_ACTION, "WIFI");
                        }
                    }
                } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                    PreferenceManager.getInstance().setWifiClosed(true);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing extra defaults to 0, which matches no case; only STATE_TURNING_ON
                // leads to any action.
                int extra = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (extra) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        if (PreferenceManager.getInstance().isBluetoothLockEnabled()) {
                            Log.d(tag, "BlueTooth Locker Appear!!");
                            boolean canShow = true;
                            if(isScreenOff && LockManager.getInstance().isTempLocked("BLUE_TEETH")){
                                canShow = false;
                            }

                            if(canShow){
                                LockerService.start(context, LockerService.SHOW_TOPVIEW_BLUETOOTH_ACTION, "BLUE_TEETH");
                            }
                        }
                        break;
                    case BluetoothAdapter.STATE_ON:
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        break;
                }
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(reasonKey);
                if (recentAppsReason.equals(reason)) {
                    if (PreferenceManager.getInstance().isRecentAppsLock()) {
                        // Debounce: with events at 0, 1000 and 1600 ms the first and third show
                        // the lock, since the timestamp only moves when an event passes.
                        if (System.currentTimeMillis() - lastMenuClickTime >= 1500) {
                            Log.d(tag, "Menu Click ~~~~");
                            lastMenuClickTime = System.currentTimeMillis();
                            boolean canShow = true;
                            if(isScreenOff && LockManager.getInstance().isTempLocked("RECENT_APPS")){
                                canShow = false;
                            }
                            if(canShow){
                                LockerService.start(context, LockerService.SHOW_TOPVIEW_RECENT_ACTION, "RECENT_APPS");
                            }
                        }
                    } else {
                        LockerService.start(context, LockerService.CLOSE_TOPVIEW_ACTION, "RECENT_APPS");
                    }
                } else if (homeKeyReason.equals(reason)) {
                    LockerService.start(context, LockerService.CLOSE_TOPVIEW_ACTION, "homekey");
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Screen-off is posted rather than handled inline; the runnable starts the service
                // with the SDK's application context, not this broadcast's context.
                handler.post(screenOffRunnable);
            } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)  ||
                    Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                LockerService.start(context, Intent.ACTION_SCREEN_ON, null);
                if (LockManager.getInstance().isAppLockEnabled()) {
                    AdManager.getInstance().preloadAd("applock");
                }
            }
        }

    }


    /**
     * Bound to the looper of the thread that constructs the receiver.
     */
    Handler handler = new Handler();
    Runnable screenOffRunnable = new Runnable() {
        @Override
        public void run() {
            // Removing pending copies of itself means several screen-off posts queued together
            // start the service only once.
            handler.removeCallbacks(this);
            LockerService.start(LockerSdk.getInstance().getAppContext(), Intent.ACTION_SCREEN_OFF, null);
        }
    };
}
