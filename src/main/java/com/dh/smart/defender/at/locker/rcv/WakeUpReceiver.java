/*
 * Alarm-driven receiver that makes sure LockerService is running and otherwise passes the
 * broadcast action on to it.
 */
package com.dh.smart.defender.at.locker.rcv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lorbevik.applock.service.LockerService;

public class WakeUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("WakeUpReceiver", "Alarm call Service");
        if(intent==null || context==null){
            return;
        }
        String action = intent.getAction();
        if(TextUtils.isEmpty(action)){
            return;
        }
        // A stopped service is started with no action; a running one gets the reboot action turned
        // into an alarm start on KitKat and later, or any other action forwarded with an empty
        // extra.
        if(!LockerService.isRunning()){
            LockerService.start(context,null,null);
        }else{
            if ("com.lorbevik.locker.REBOOT_SERVICE".equals(action) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                LockerService.start(context,null,LockerService.EXTRA_START_ALARM);
            } else {
                LockerService.start(context,action,"");
            }
        }
    }
}
