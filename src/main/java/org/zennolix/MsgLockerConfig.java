package org.zennolix;

import android.content.Context;

import com.lorbevik.applock.entity.config.LockerConfig;

/** Whether the locker config lets the message locker and notification listener run. */
public class MsgLockerConfig {

    private static MsgLockerConfig instance;

    public static synchronized MsgLockerConfig getInstance() {
        if (instance == null) {
            instance = new MsgLockerConfig();
        }
        return instance;
    }

    public boolean isEnabled(Context context) {
        return LockerConfig.getConfig(context).msgLockerEnabled;
    }
}
