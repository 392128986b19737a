package org.zennolix;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Coloured parts of pop-up and notification texts, and values turned into event text. */
public class SpanUtil {

    /** The text with chars [start, end) in color; a range outside the text is clamped. */
    public static SpannableStringBuilder highlight(Context context, String text, int start, int end, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        int from = Math.max(0, Math.min(start, builder.length()));
        int to = Math.max(from, Math.min(end, builder.length()));
        if (to > from) {
            builder.setSpan(new ForegroundColorSpan(color), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static String toText(Object value) {
        return String.valueOf(value);
    }

    public static String asString(Object value) {
        return String.valueOf(value);
    }

    public static String toTag(Object value) {
        return String.valueOf(value);
    }
}
