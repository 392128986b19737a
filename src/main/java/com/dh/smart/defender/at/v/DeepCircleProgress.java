/*
 * Draws a progress indicator as two arcs that start at 90 degrees (straight down) and sweep
 * clockwise by the same fraction of a full turn. One is an outlined white ring; the other is a
 * filled pie wedge inside it. onProgress stores the value, turns it into a ratio of maxValue,
 * redraws, and forwards the value to any listener set through setiProcessChange. Both paints and
 * the ring's inset are built once from each constructor via attachContext.
 */
package com.dh.smart.defender.at.v;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import org.zennolix.ColorUtils;
import org.zennolix.ProgressListener;

public class DeepCircleProgress extends View implements ProgressListener {
    ///总进度 可调
    private int maxValue = 100;
    ///当前进度占总进度的比例
    float sweepRatio;
    ///绘制图形画笔
    Paint strokePaint, fillPaint;
    ///线宽根据需求修改
    private int strokeWidth = 8, innerStrokeWidth = 18;
    ///需要的进度传入 注意不可超过maxvalue
    private float progress = 0, progressWidth = 0;
    private Context context = null;
    /**
     * Receives every value passed to onProgress after this view has stored it.
     */
    ProgressListener progressListener;
    private final String tag = "DeepCircleProgress";

    public DeepCircleProgress(Context context) {
        super(context);
        attachContext(context);
    }

    public DeepCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        attachContext(context);
    }

    public DeepCircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attachContext(context);
    }

    /***
     * 初始化画笔类型等
     */
    private void initPaints() {
        strokePaint = new Paint();
        fillPaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xffffffff);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint.setStyle(Paint.Style.FILL);
        // The fill colour comes from a colour resource, resolved through the application context.
        fillPaint.setColor(ColorUtils.getColor(App.getAppContext(), R.color.one_transparent));
        fillPaint.setStrokeWidth(innerStrokeWidth);
        // progressWidth is an extra inset of the outer ring from each edge, read in pixels from a
        // dimension resource.
        progressWidth = context.getResources().getDimension(R.dimen.progress_width);

    }

    /**
     * 绑定一个上下文
     *
     * @param context
     */
    private void attachContext(Context context) {
        this.context = context;
        // context must be stored before initPaints, which reads the inset dimension through it.
        initPaints();
    }

    @Override
    public void onProgress(float mark) {
        progress = mark;
        ///获取绘制比例
        sweepRatio = 1.0f * progress / maxValue;
        // invalidate must be called on the UI thread, so onProgress has to be called there.
        invalidate();
        if (progressListener != null) {
            progressListener.onProgress(mark);
        }
    }

    ///绘制动画
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int mWidth = getWidth();
        int mHeight = getHeight();
        int dd;
        // dd is the smaller side, so both rectangles are squares anchored at the top-left corner
        // rather than centred along the longer side.
        if (mWidth > mHeight) {
            dd = mHeight;
        } else {
            dd = mWidth;
        }

        RectF outerRect = new RectF();
        // strokeWidth / 2 is integer division (8 / 2 = 4). Insetting by half the stroke keeps the
        // stroke inside the view, and progressWidth adds further margin.
        outerRect.left = strokeWidth / 2 + progressWidth;
        outerRect.top = strokeWidth / 2 + progressWidth;
        outerRect.right = dd - strokeWidth / 2 - progressWidth;
        outerRect.bottom = dd - strokeWidth / 2 - progressWidth;

        //绘制背景,准备画圆形
        canvas.drawColor(Color.TRANSPARENT);

        RectF innerRect = new RectF();
        // The inner rectangle uses fixed pixel insets: left and top are 8 + 8 + 34 = 50, and right
        // and bottom are dd - 9 - 8 - 32 = dd - 49. For dd = 300 it spans 50 to 251.
        innerRect.left = strokeWidth + 8 + 34;
        innerRect.top = strokeWidth + 8 + 34;
        innerRect.right = dd - innerStrokeWidth / 2 - 8 - 32;
        innerRect.bottom = dd - innerStrokeWidth / 2 - 8 - 32;

        //绘制前景实现动态更新
        canvas.drawArc(innerRect, 90, sweepRatio * 360, true, fillPaint);
        // The fill arc above uses useCenter true, so it is a pie wedge; this arc is an open stroke
        // over the same angle.
        canvas.drawArc(outerRect, 90, sweepRatio * 360, false, strokePaint);

    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setiProcessChange(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
