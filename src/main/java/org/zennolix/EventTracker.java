package org.zennolix;

import android.content.Context;
import android.text.TextUtils;

import com.lorbevik.applock.Iterface.ILockerStatics;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton that forwards analytics events to the ILockerStatics given to init. Until init has
 * run, every send is silently dropped.
 */
public class EventTracker {
    static EventTracker instance;
    private Context appContext;
    ConcurrentHashMap eventParams = new ConcurrentHashMap();
    private ILockerStatics lockerStatics;

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void init(Context context, ILockerStatics iLockerStatics) {
        lockerStatics = iLockerStatics;
        appContext = context.getApplicationContext();
    }

    /**
     * The same map is reused and cleared on each call, so it holds only this event's sid and
     * extra. Empty values are left out rather than stored.
     */
    void addEventParams(String str) {
        eventParams.clear();
        if (!TextUtils.isEmpty(lockerStatics.getsid())) {
            eventParams.put("sid", lockerStatics.getsid());
        }
        if (!TextUtils.isEmpty(str)) {
            eventParams.put("extra", str);
        }
    }

    public void sendEvent(String str, String str2) {
        sendDetailedEvent("", str, str2, null, null);
    }

    public void sendEventWithValue(String str, String str2, Long l) {
        sendDetailedEvent("", str, str2, l, null);
    }

    public void sendCountableEvent(String str, String str2, String str3) {
        if (lockerStatics != null) {
            DebugLog.log(str + "  " + str2 + "  " + str3);
            lockerStatics.sendCountableEvent(str, str2, str3);
        }
    }

    /**
     * The convenience senders above pass an empty string as the first argument.
     */
    public void sendDetailedEvent(String str, String str2, String str3, Long l, String str4) {
        if (lockerStatics != null) {
            addEventParams(str4);
            DebugLog.log(str + "  " + str2 + "  " + str3 + "  " + l + "  " + str4);
            lockerStatics.sendEvent(str, str2, str3, l, eventParams);
        }
    }

    public void sendCategoryEvent(String str, String str2) {
        sendCountableEvent("", str, str2);
    }
}
