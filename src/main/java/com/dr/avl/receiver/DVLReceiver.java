package com.dr.avl.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dr.avl.DALConstants;

import org.zennolix.AvlConfigManager;
import org.zennolix.AvlFileConfigManager;
import org.zennolix.WhiteBlackManager;

/**
 * Receives the virus-data alarms of AvlAlarmScheduler and asks for the matching update.
 */
public class DVLReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DALConstants.Action.avlConfigFile.equals(action)) {
            AvlFileConfigManager.refreshConfig(context);
        } else if (DALConstants.Action.configAvl.equals(action)) {
            AvlConfigManager.updateConfigIfNeeded(context);
        } else if (DALConstants.Action.configWhiteBlack.equals(action)) {
            WhiteBlackManager.refresh(context);
        }
    }
}
