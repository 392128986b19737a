/*
 * Paints a text view, then an animated highlight over it. The highlight is a scaled bitmap plus a
 * rounded rectangle, both drawn inside a saved layer, and the rectangle's paint carries a
 * transparent-white-transparent horizontal gradient. init decodes and rescales the bitmap once.
 * onMeasure rebuilds the bounds and the gradient from the measured size and installs the gradient
 * on the shared paint. onDraw then shifts the gradient's local matrix each frame and schedules the
 * next frame, so the white band sweeps across. onDraw depends on onMeasure having run first,
 * because bounds and gradient are only created there.
 */
package com.dh.smart.defender.at.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.dh.smart.defender.R;

import org.zennolix.CompatTextView;

public class GradientView extends CompatTextView {
    private LinearGradient gradient;
    private Matrix gradientMatrix;
    private Paint paint;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int offset = 0;
    private boolean animating = true;
    private int frameDelay = 50;
    PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

    Bitmap bitmap;
    RectF bounds;

    public GradientView(Context context) {
        super(context);
        init();
    }

    public GradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        paint = new Paint();
        gradientMatrix = new Matrix();
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.light_img_ad);
        Matrix matrix = new Matrix();
        // Scales the decoded image to half its width and 1.2 times its height; for example,
        // 200x100 pixels becomes 100x120.
        matrix.postScale(0.5f, 1.2f); //长和宽放大缩小的比例
        // Replaces the decoded bitmap with the scaled copy; the filter flag smooths the
        // resampling.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Everything drawn until restoreToCount lands in an offscreen layer. The SRC_ATOP draw
        // below therefore blends with the bitmap in this layer and not with the text that
        // super.onDraw already painted.
        int layer = canvas.saveLayer(0, 0, bounds.right, bounds.bottom, paint, Canvas.ALL_SAVE_FLAG);

        if (animating && gradientMatrix != null) {
            // Moves the band one tenth of the width per frame and wraps it back to minus the width
            // once it passes twice the width. With width 100 the offset runs 10, 20, … 200, 210,
            // then resets to -100, so one sweep takes about 31 frames.
            offset += viewWidth / 10;
            if (offset > viewWidth * 2) {
                offset = -viewWidth;
            }

            gradientMatrix.setTranslate(offset, 0);
            // Stretches the whole scaled bitmap over the view bounds.
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), bounds, paint);

            // The new translation only reaches the shader once the matrix is set on the gradient,
            // which is before the rounded rectangle below uses it.
            gradient.setLocalMatrix(gradientMatrix);
            // Requesting the next frame here drives the loop at frameDelay (50 ms); with animating
            // false, no further frames are scheduled.
            postInvalidateDelayed(frameDelay);
        }

        // SRC_ATOP keeps the gradient only where the layer already has pixels, that is, over the
        // bitmap. The xfermode stays set on the shared paint afterwards.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawRoundRect(bounds,5,5, paint);

        // Composites the layer, bitmap and highlight, back onto the canvas above the text.
        canvas.restoreToCount(layer);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // bounds and gradient are rebuilt on every measure pass so they track the current size.
        bounds = new RectF(0, 0, viewWidth, viewHeight);

        // At offset zero the gradient spans only the last quarter of the width; for width 400 that
        // is 300 to 400. CLAMP extends the transparent edge colours, so only that band shows, and
        // the matrix translation in onDraw moves it.
        gradient = new LinearGradient(viewWidth * 0.75f, 0,
                viewWidth, 0,
                new
                        int[]{0x00FFFFFF, 0xffffffff, 0x00FFFFFF}, null,
                Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
