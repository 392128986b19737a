/*
 * Reports analytics events through a shared reporter; sendOncePerDay limits each event name to one
 * report per UTC day by storing the last day number in preferences.
 */
package org.zennolix;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class DailyNotificationGate {
    public static void sendOncePerDay(Context context, String event, String label, Long value) {
        // The default 0 never equals a real day of year, which starts at 1, so the first call for
        // an event always reports.
        int lastDay = SettingsStore.getPreferences(context).getInt("noti_last_send_day" + event, 0);
        int nowDay = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.CHINA).get(Calendar.DAY_OF_YEAR);
        if (nowDay == lastDay) return;
        send(event, label, value);
        SettingsStore.getPreferences(context)
                .edit()
                .putInt("noti_last_send_day" + event, nowDay)
                .apply();
    }
    /**
     * The event is dropped when no reporter has been set.
     */
    public static void send(String event, String label, Long value) {
        if (DeviceUtils.eventReporter != null) {
            DeviceUtils.eventReporter.send(event, label, value);
        }
    }
}
