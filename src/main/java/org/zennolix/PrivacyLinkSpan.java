package org.zennolix;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable, underlined link in the given colour that hands the tap to a click listener.
 */
public class PrivacyLinkSpan extends ClickableSpan {

    private final View.OnClickListener listener;
    private final int color;

    public PrivacyLinkSpan(View.OnClickListener listener, int colorResId, Context context) {
        this.listener = listener;
        this.color = ContextCompat.getColor(context, colorResId);
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(true);
    }
}
