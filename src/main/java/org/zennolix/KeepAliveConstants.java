package org.zennolix;

import android.content.Context;
import android.content.Intent;

/**
 * Action suffixes (ProcessKeeper prefixes them with Callbacks.getPrefix()), extras and system
 * names of the keep-alive service.
 */
public class KeepAliveConstants {

    public static final String ACTION_PING = "PING";
    public static final String ACTION_RESCHEDULE = "RESCHEDULE";
    public static final String ACTION_SERVICE_CHANGED = "SERVICE_CHANGED";
    public static final String ACTION_SCREEN_STATE = "SCREEN_STATE";
    public static final String ACTION_START_DELAYED = "START_DELAYED";
    public static final String ACTION_START_SERVICE = "START_SERVICE";
    public static final String ACTION_SWITCH_APP = "SWITCH_APP";
    public static final String ACTION_APP_CHANGED = "APP_CHANGED";
    public static final String ACTION_START_WITH_INTENT = "START_WITH_INTENT";
    public static final String ACTION_STOP_SERVICE = "STOP_SERVICE";

    public static final String EXTRA_SCREEN_ON = "screen_on";
    public static final String EXTRA_PREV_PKG = "prev_pkg";
    public static final String EXTRA_CURRENT_PKG = "current_pkg";
    public static final String EXTRA_FORCE = "force";
    public static final String EXTRA_SERVICE_CLASS = "service_class";
    public static final String EXTRA_DELAY = "delay";
    public static final String EXTRA_INTENT = "intent";

    /** Service.attach(Context, ActivityThread, String, IBinder, Application, Object), found by reflection. */
    public static final String ATTACH_METHOD = "attach";
    public static final String ATTACH_CONTEXT_CLASS = "android.app.ActivityThread";

    public static final String ACTIVITY_SERVICE = Context.ACTIVITY_SERVICE;
    public static final String USAGE_STATS_SERVICE = "usagestats";

    public static final String ACTION_SCREEN_ON = Intent.ACTION_SCREEN_ON;
    public static final String ACTION_SCREEN_OFF = Intent.ACTION_SCREEN_OFF;
}
