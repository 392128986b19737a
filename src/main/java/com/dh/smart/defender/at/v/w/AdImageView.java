/*
 * An ImageView that passes every drawable given to setImageDrawable to an optional
 * DrawableCallback, then displays it as usual.
 */
package com.dh.smart.defender.at.v.w;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.zennolix.DrawableCallback;

/**
 * 广告imageview
 *
 */

public class AdImageView extends ImageView {
    /**
     * Null until setOnImageDrawableSetListener is called. Passing null stops the callbacks.
     */
    private DrawableCallback imageDrawableListener;

    public AdImageView(Context context) {
        super(context);
    }

    public AdImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setDrawable listener
     *
     * @param drawable Drawable to set.
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // The callback runs before the superclass stores the drawable, so it sees each drawable,
        // null included, before the view shows it.
        if (imageDrawableListener != null) {
            imageDrawableListener.onDrawableLoaded(drawable);
        }
        super.setImageDrawable(drawable);
    }

    /**
     * set listener,for callback of drawable
     *
     * @param listener DrawableCallback listener
     */
    public void setOnImageDrawableSetListener(DrawableCallback listener) {
        this.imageDrawableListener = listener;
    }
}
