package org.zennolix;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Time spans from the dates the app stores as text ("yyyy-MM-dd", optionally with "HH:mm:ss"). */
public class TimeUtils {

    private static Date parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Milliseconds from the stored date until now; 0 for a missing or unreadable date. */
    public static long elapsedSince(String date) {
        Date d = parse(date);
        return d == null ? 0L : System.currentTimeMillis() - d.getTime();
    }

    /**
     * Calendar days from the stored date to today (0 on the same day). A missing or unreadable
     * date counts as long ago, so a first daily reset happens.
     */
    public static long daysSince(String date) {
        Date d = parse(date);
        if (d == null) {
            return Long.MAX_VALUE;
        }
        return (startOfDay(System.currentTimeMillis()) - startOfDay(d.getTime()) + 12 * 60 * 60 * 1000L) / (24 * 60 * 60 * 1000L);
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Whole days only; the caller adds 12 h before dividing to absorb a daylight-saving hour.
        return c.getTimeInMillis();
    }

    /** A span as "1d 02h 05m" (days left out while zero). */
    public static String formatDuration(long millis) {
        long minutes = Math.max(millis, 0) / 60000L;
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        long mins = minutes % 60;
        String hm = String.format(Locale.US, "%02dh %02dm", hours, mins);
        return days > 0 ? days + "d " + hm : hm;
    }
}
