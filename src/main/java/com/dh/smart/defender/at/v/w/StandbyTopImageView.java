/*
 * A LinearLayout that inflates layout_battery_view into itself and exposes four of its child views
 * as public fields for callers to update directly. overlay, animator and animationState are never
 * assigned here, so they keep their null or 0 start values unless a caller sets them.
 */
package com.dh.smart.defender.at.v.w;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dh.smart.defender.R;

public class StandbyTopImageView extends LinearLayout {
    public ImageView batteryIcon;
    public ImageView batteryPercent;
    public ImageView vrImage;
    public View batteryFill;
    public View overlay = null;
    public ValueAnimator animator = null;
    public int animationState = 0;

    public StandbyTopImageView(Context context) {
        super(context);
        initViews();
    }

    public StandbyTopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void initViews() {
        // Passing this as the root attaches the layout's children directly to this view. The
        // generic findViewById calls cast to each field's type, so a view with a matching id but a
        // different type would throw ClassCastException.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout
                .layout_battery_view,this);
        batteryIcon = mView.findViewById(R.id.iv_battery);
        batteryPercent = mView.findViewById(R.id.iv_battery_percent);
        batteryFill = mView.findViewById(R.id.view_battery_fill);
        vrImage = mView.findViewById(R.id.vr);
    }

}
