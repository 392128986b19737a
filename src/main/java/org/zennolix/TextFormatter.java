package org.zennolix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.View;

import com.ixvidex.security.Iface.GetAppSizeListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Texts and measures of the process-detail dialog and the result pages. */
public class TextFormatter {

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /** CPU time in ms as "MM:SS" (or "H:MM:SS"). */
    public static String formatCpuTime(Context context, long cpuTimeMs) {
        return DateUtils.formatElapsedTime(Math.max(cpuTimeMs, 0) / 1000L);
    }

    public static String formatDate(long time, String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale).format(new Date(time));
    }

    /** Reads the size of the package's APK off the UI thread and hands it to the listener. */
    public static void queryAppSize(final String packageName, Object processInfo, final PackageManager pm,
                                    final GetAppSizeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long size = 0;
                try {
                    ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                    size = new File(info.sourceDir).length();
                } catch (Exception ignored) {
                }
                if (listener != null) {
                    listener.onSuccess(size);
                }
            }
        }, "app-size").start();
    }

    public static float toPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * How far the list's first row has scrolled out: 0 at the top, up to 1 once the first row is
     * gone.
     */
    public static float getScrollPercent(Context context, RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return 0f;
        }
        int first = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        if (first > 0) {
            return 1f;
        }
        View top = lm.findViewByPosition(0);
        if (top == null || top.getHeight() == 0) {
            return 0f;
        }
        return Math.min(1f, -top.getTop() / (float) top.getHeight());
    }

}
