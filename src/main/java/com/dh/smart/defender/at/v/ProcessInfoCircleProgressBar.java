/*
 * Draws a 270-degree gauge ring that is open at the bottom and starts at 135 degrees. First comes
 * a thinner, translucent track with rounded ends, then a progress arc over it whose angle and
 * colour follow setProgess. pointAt turns an angle along the gauge into canvas coordinates so the
 * ends can be capped with circles. The diameter comes from onMeasure; paint, density, viewWidth
 * and viewHeight are inherited from BaseDrawView.
 */
package com.dh.smart.defender.at.v;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import org.zennolix.BaseDrawView;

public class ProcessInfoCircleProgressBar extends BaseDrawView {

    /**
     * The track and its caps are drawn at two thirds of the progress stroke width.
     */
    float scale = 2F / 3;//view统一放大系数

    private float maxValue = 100f;

    /**
     * density must already be set by the superclass constructor when this field initializer runs;
     * with density 3 the stroke is 18 px.
     */
    private float strokeWidth = 6 * density;//设置圆环的宽度
    private float diameter;//画出来的圆的直径
    private float sweepAngle = 0;//进度扫过的角度
    private int trackColor = 0x40FFFFFF; //默认背景颜色
    private int progressColor;
    private int typeColor = 0xFF7ED321;

    public ProcessInfoCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /*
     * @param angle 相对圆弧起点的角度
     * @return 该角度在圆环上的位置
     * */
    private float[] pointAt(float angle) {
        // Adds 135 so that 0 maps to the gauge start. For example, 270 becomes 405, which wraps to
        // 45 degrees at the bottom-right end. The y value uses sin, so growing angles move
        // clockwise, as Android arcs do.
        float[] array = new float[2];
        float x = 0;
        float y = 0;
        if (angle + 135 > 360) {
            angle = (angle + 135) % 360;
        } else {
            angle += 135;
        }
        // Degrees are converted to radians for sin and cos, and the point is placed on a circle of
        // half the diameter around the view centre.
        y = (float) ((viewHeight / 2.0F) + Math.sin(angle / 180 * Math.PI) * diameter / 2.0);
        x = (float) ((viewWidth / 2.0F) + Math.cos(angle / 180 * Math.PI) * diameter / 2.0);
        array[0] = x;
        array[1] = y;
        return array;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = (viewWidth - diameter) / 2;
        float t = (viewHeight - diameter) / 2;
        float r = (viewWidth + diameter) / 2;
        float b = (viewHeight + diameter) / 2;
        RectF rectF = new RectF(l, t, r, b);//画圆弧

        /** 画背景圆弧 */
        paint.setStrokeWidth(strokeWidth * scale);
        paint.setColor(trackColor);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawArc(rectF, 135, 270, false, paint);

        paint.setStyle(Paint.Style.FILL);
        float[] trackStart = pointAt(0);
        // Rounds the start of the track with a filled circle the width of the track stroke.
        canvas.drawCircle(trackStart[0], trackStart[1], strokeWidth / 2 * scale, paint);

        float[] trackEnd = pointAt(270);
        RectF pointRect = new RectF(trackEnd[0] - strokeWidth / 2 * scale
                , trackEnd[1] - strokeWidth / 2 * scale
                , trackEnd[0] + strokeWidth / 2 * scale
                , trackEnd[1] + strokeWidth / 2 * scale);
        // The end of the track is capped with a filled wedge of 182 degrees starting at 43
        // degrees, not a full circle.
        canvas.drawArc(pointRect, 43, 182, true, paint);

        /** 画进度圆弧 */
        paint.setStrokeWidth(strokeWidth);
        // The progress arc uses the full stroke width, so it covers the thinner track beneath it.
        paint.setColor(progressColor);//设置圆弧的颜色
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawArc(rectF, 135, sweepAngle, false, paint);//画圆弧
        paint.setStyle(Paint.Style.FILL);
        float[] progressEnd = pointAt(sweepAngle);
        // The start cap is redrawn in the progress colour, so a dot shows at the start even at
        // zero progress.
        canvas.drawCircle(trackStart[0], trackStart[1], strokeWidth / 2, paint);
        canvas.drawCircle(progressEnd[0], progressEnd[1], strokeWidth / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The diameter is the smaller side minus one stroke, keeping the stroke inside the view; a
        // 300x200 view with an 18 px stroke gives 182.
        float min = viewHeight > viewWidth ? viewWidth : viewHeight;
        diameter = min - strokeWidth;//画出来的圆的直径
    }

    public void setProgess(float progess) {
        // For example, 50 out of 100 gives a 135-degree sweep in the type colour. The colour
        // switches at 0.6 and 0.9 of maxValue, so 60 takes the second colour and 90 the third.
        this.sweepAngle = (progess / maxValue) * 270;
        if (progess < (0.6 * maxValue)) {
            progressColor = typeColor;
        } else if (progess < (0.9 * maxValue)) {
            progressColor = 0xFFF5A623;
        } else {
            progressColor = 0xFFF55223;
        }
        invalidate();
    }

    public void setTypeColor(int typeColor) {
        // Takes effect on the next setProgess call.
        this.typeColor = typeColor;
    }
}
