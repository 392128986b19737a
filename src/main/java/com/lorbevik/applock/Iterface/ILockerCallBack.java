package com.lorbevik.applock.Iterface;

import com.lorbevik.applock.entity.AppInfo;

/**
 * Host callbacks given to LockerSdk.initLocker: a locked app came to the front, an app the locker
 * knows left the front, and the host's own screens were entered.
 */
public interface ILockerCallBack {
    void onAppLuncher(String pkg);

    void onAppExit(AppInfo app);

    void onAppEnter();
}
