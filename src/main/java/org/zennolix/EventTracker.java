/*
 * Forwards analytics events to the ILockerStatics sink given in init and logs each one through
 * DebugLog. Detailed events carry a parameter map with the sink's sid and an optional extra
 * string. Countable events send only category, action and label. Before init, every send does
 * nothing.
 */
package org.zennolix;

import android.content.Context;
import android.text.TextUtils;

import com.lorbevik.applock.Iterface.ILockerStatics;

import java.util.concurrent.ConcurrentHashMap;

public class EventTracker {
    static EventTracker instance;
    private Context appContext;
    /**
     * One map reused for every detailed event. It is cleared and refilled each time, so the sink
     * receives the same object on every call.
     */
    ConcurrentHashMap eventParams = new ConcurrentHashMap();
    private ILockerStatics lockerStatics;

    private EventTracker() {
    }

    /**
     * Lazy, with no locking.
     */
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
     * An empty sid or extra is left out, so the map can end up empty. It calls lockerStatics
     * directly, so callers check it for null first.
     */
    void addEventParams(String extra) {
        eventParams.clear();
        if (!TextUtils.isEmpty(lockerStatics.getsid())) {
            eventParams.put("sid", lockerStatics.getsid());
        }
        if (!TextUtils.isEmpty(extra)) {
            eventParams.put("extra", extra);
        }
    }

    public void sendEvent(String action, String label) {
        // Empty category, with no value and no extra.
        sendDetailedEvent("", action, label, null, null);
    }

    public void sendEventWithValue(String action, String label, Long value) {
        sendDetailedEvent("", action, label, value, null);
    }

    public void sendCountableEvent(String category, String action, String label) {
        if (lockerStatics != null) {
            DebugLog.log(category + "  " + action + "  " + label);
            lockerStatics.sendCountableEvent(category, action, label);
        }
    }

    public void sendDetailedEvent(String category, String action, String label, Long value, String extra) {
        if (lockerStatics != null) {
            addEventParams(extra);
            DebugLog.log(category + "  " + action + "  " + label + "  " + value + "  " + extra);
            lockerStatics.sendEvent(category, action, label, value, eventParams);
        }
    }

    /**
     * Sends a countable event with an empty category.
     */
    public void sendCategoryEvent(String action, String label) {
        sendCountableEvent("", action, label);
    }
}
