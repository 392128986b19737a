/*
 * Shows progress as a rotation of the image about its own centre. setProgress maps value /
 * maxProgress to a fraction of a full turn. For example, value 25 with max 100 gives 90 degrees.
 * onLayout keeps the pivot at the measured centre. setMaxProgress only changes later setProgress
 * calls.
 */
package com.dh.smart.defender.at.v;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateView extends ImageView implements Runnable {

    private final String tag = "RotateView";
    private float rotation = 0;


    private int maxProgress = 100;


    private Context context = null;

    public RotateView(Context context) {
        super(context);
        this.context = context;
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs with the default max of 100, so the view starts unrotated.
        setProgress(0);
        this.context = context;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setPivotX(getMeasuredWidth() / 2);
        setPivotY(getMeasuredHeight() / 2);
    }

    public void setMaxProgress(int max) {
        maxProgress = max;
    }

    public void setProgress(float value) {
        // Float arithmetic keeps fractional angles. A maxProgress of 0 gives an infinite or NaN
        // angle.
        rotation = 1.0f * value / maxProgress * 360;
        setRotation(rotation);
    }


    @Override
    public void run() {

    }

}
