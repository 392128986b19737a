package com;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that tells a callback whenever its image is set, so a view that mirrors it (such as a
 * blurred background) can follow.
 */
public class CallbackImageView extends ImageView {

    public interface ImageCallback {
        void onImageResource(@DrawableRes int resId);

        void onImageDrawable(@Nullable Drawable drawable);
    }

    private ImageCallback imageCallback;

    public CallbackImageView(Context context) {
        super(context);
    }

    public CallbackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageCallback(ImageCallback callback) {
        this.imageCallback = callback;
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        if (imageCallback != null) {
            imageCallback.onImageResource(resId);
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if (imageCallback != null) {
            imageCallback.onImageDrawable(drawable);
        }
    }
}
