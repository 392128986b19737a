/*
 * Draws one stroked circle centred in the view and grows its radius with a ValueAnimator,
 * producing an expanding ring. The ring runs from innerRadius out to half the smaller side. The
 * animator's custom evaluator computes the radius as a side effect and posts a redraw, and onDraw
 * only strokes the circle at the current radius. Width and height come from onMeasure, and
 * innerRadius comes from setInnerRadius in density-independent units.
 */
package com.dh.smart.defender.at.v;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

public class HomeWaveView extends View{


    Paint paint;

    int radius;

    ValueAnimator animator;

    float width;

    float height;
    private float density;
    float innerRadius = 0;



    /**
     * Screen density from the default display scales the stroke width and the inner radius.
     */
    public HomeWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        density = outMetrics.density;

        paint = new Paint();
        paint.setColor(Color.parseColor("#FFFFFF"));
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width equals one density-independent pixel.
        paint.setStrokeWidth(density);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
    }

    public void stopAnimation(){
        // Cancelling keeps the animator, so a later startAnimation restarts it with the settings
        // from its first creation.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Only the first call configures the animator: sec goes to setDuration, which takes
     * milliseconds, and repeatCount to setRepeatCount. Later calls only restart the existing
     * animator when it is not running.
     */
    public void startAnimation(int sec, int repeatCount, int startInner, float ex) {
        if (animator == null) {
            animator = new ValueAnimator();
            animator.setDuration(sec);
            animator.setRepeatCount(repeatCount);
            animator.setObjectValues(new PointF());
            animator.setInterpolator(new LinearInterpolator());
            // The evaluator uses only fraction; it sets the radius and returns null rather than a
            // PointF.
            animator.setEvaluator(new TypeEvaluator<PointF>() {
                @Override
                public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
                    // Switches the ring to semi-transparent white on each step, and the colour
                    // stays that way afterwards.
                    paint.setColor(Color.parseColor("#55FFFFFF"));
                    // The radius runs linearly from innerRadius at fraction 0 to max at fraction
                    // 1. For a 200x300 view with innerRadius 40, max is 100 and exPoint is 0.6, so
                    // at fraction 0.5 the radius is 100 * 0.5 * 0.6 + 40 = 70.
                    float max = Math.min(width / 2, height / 2);
                    float exPoint = (max - innerRadius) / max;
                    radius = (int) (max * fraction * exPoint + innerRadius);
                    // postInvalidate works from any thread, unlike invalidate.
                    postInvalidate();
                    return null;
                }
            });
            // An exception from start is caught and ignored. A later call then sees the animator
            // not running and tries start again.
            try {
                animator.start();
            } catch (Exception e) {
            }
        } else {
            if (!animator.isRunning()) {
                animator.start();
            }
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(width / 2, height / 2, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    /**
     * Converts dp to pixels. The evaluator reads innerRadius on every step, so a change applies
     * from the next frame.
     */
    public void setInnerRadius(int inner) {
        innerRadius = inner * density;
    }
}
