/*
 * A button that fills from the left with a rounded progress bar and latches into a finished state
 * at the maximum. init reads colours, corner radius and a flag from styleable attributes by index
 * and builds a pressed/normal StateListDrawable as the background. setProgress swaps in a plain
 * track drawable and redraws. onDraw paints the progress drawable over a width proportional to
 * progress / maxProgress. When progress equals maxProgress, onDraw makes the progress drawable the
 * whole background, marks the button finished and calls the listener. After that, setProgress is
 * ignored.
 */
package com.dh.smart.defender.at.v.w;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.dh.smart.defender.R;

import org.zennolix.BaseButton;
import org.zennolix.ColorUtils;

public class ProgressButton extends BaseButton {
    private StateListDrawable stateDrawable;
    private GradientDrawable progressDrawable;
    private GradientDrawable backgroundDrawable;


    private int maxProgress = 100;
    private int minProgress = 0;
    private int progress;

    /**
     * Once true it stays true: setProgress stops updating, and onDraw no longer paints the bar.
     */
    private boolean finished;
    private boolean animated;
    private float cornerRadius;
    private OnFinishListener finishListener;


    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private Drawable createNormalDrawable(TypedArray ta) {
        GradientDrawable gradientDrawable =
                (GradientDrawable) getResources().getDrawable(R.drawable.rect_normal).mutate();
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable
                .setColor(ta.getColor(2, ColorUtils.getColor(getContext(), R.color.blue_normal)));
        return gradientDrawable;
    }

    private void init(Context context, AttributeSet attrs) {
        stateDrawable = new StateListDrawable();
        progressDrawable =
                (GradientDrawable) getResources().getDrawable(R.drawable.rect_progress).mutate();
        backgroundDrawable =
                (GradientDrawable) getResources().getDrawable(R.drawable.rect_progressbg).mutate();
        // Recycled in the finally block, so the array is released even if a lookup throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.progressbutton);

        try {
            // Indexes are positions in R.styleable.progressbutton. Index 4 gives the corner
            // radius, which defaults to the corner_radius dimension. The radius is read first
            // because the pressed and normal drawables built below use it.
            cornerRadius =
                    ta.getDimension(4, getResources()
                            .getDimension(R.dimen.corner_radius));
            animated = ta.getBoolean(5, true);
            // The pressed state is added before the empty state set. A StateListDrawable uses the
            // first match, and an empty set matches everything, so the reverse order would hide
            // the pressed look.
            stateDrawable.addState(new int[]{android.R.attr.state_pressed},
                    createPressedDrawable(ta));
            stateDrawable.addState(new int[]{}, createNormalDrawable(ta));
            int pointColor = ta.getColor(0,
                    ColorUtils.getColor(getContext(), R.color.purple_progress));
            progressDrawable.setColor(pointColor);
            // 设置背景色
            int bgColor = ta.getColor(1,
                    ColorUtils.getColor(getContext(), R.color.blue_normal));
            backgroundDrawable.setColor(bgColor);
        } finally {
            ta.recycle();
        }
        finished = false;
        progressDrawable.setCornerRadius(cornerRadius);
        backgroundDrawable.setCornerRadius(cornerRadius);
        setBackgroundCompat(stateDrawable);
    }

    private Drawable createPressedDrawable(TypedArray ta) {
        GradientDrawable gradientDrawable =
                (GradientDrawable) getResources().getDrawable(R.drawable.rect_pressed).mutate();
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(ta.getColor(3, ColorUtils.getColor(getContext(), R.color.blue_pressed)));
        return gradientDrawable;
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundCompat(Drawable drawable) {
        // Setting a background can replace the view's padding with the drawable's padding. Saving
        // and restoring the four values keeps the layout's padding.
        int pL = getPaddingLeft();
        int pT = getPaddingTop();
        int pR = getPaddingRight();
        int pB = getPaddingBottom();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
        setPadding(pL, pT, pR, pB);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only for progress in (minProgress, maxProgress], so 0 draws no bar. A value above
        // maxProgress draws nothing and never triggers the finished state.
        if (progress > minProgress && progress <= maxProgress
                && !finished) {
            // Example: progress 40, max 100, width 300 px gives a bar 120 px wide.
            float rectWidth =
                    (float) getProgress() / (float) maxProgress
                            * getMeasuredWidth();
            progressDrawable.setBounds(0, 0, (int) rectWidth, getMeasuredHeight());
            progressDrawable.draw(canvas);


            // Setting the background here schedules another draw. By then finished is true, so the
            // bar is skipped and the listener is called only once.
            if (progress == maxProgress) {
                setBackgroundCompat(progressDrawable);
                finished = true;
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        }
        // The superclass draws after the bar, so the button's text stays on top of the fill.
        super.onDraw(canvas);
    }

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    /**
     * Each call replaces the pressed/normal state list with the plain track drawable, so pressed
     * feedback no longer shows once progress has been set.
     */
    public void setProgress(int progress) {
        if (!finished) {
            this.progress = progress;
            setBackgroundCompat(backgroundDrawable);
            invalidate();
        }
    }

    interface OnFinishListener {
        void onFinish();
    }
}
