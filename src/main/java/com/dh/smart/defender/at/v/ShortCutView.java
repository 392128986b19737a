/*
 * Inflates a layout into a FrameLayout and spins its background image when startAnimation is
 * called. The spin runs as a Runnable on a main-looper Handler. It starts 500 ms after the call,
 * adds 16 degrees every 20 ms until it reaches 2160 degrees (six turns), then resets and notifies
 * an optional OnRotateEndListener.
 */
package com.dh.smart.defender.at.v;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dh.smart.defender.R;

import org.zennolix.MainPageEvents;

public class ShortCutView extends FrameLayout {
    private ViewGroup container = null;
    private Context context = null;
    private ImageView bgImage = null;
    float rotation = 0;

    private OnRotateEndListener listener = null;


    /**
     * Bound to the main looper, so rotateTask runs on the UI thread where setRotation is allowed,
     * whichever thread calls startAnimation.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    Runnable rotateTask = new Runnable() {

        @Override
        public void run() {

            rotation += 16;

            // At 16 degrees per step, the 135th step reaches 2160 and ends the spin. That gives
            // 134 visible steps, at least about 2.7 s after the initial delay.
            if (rotation < 2160) {
                bgImage.setRotation(rotation);
                handler.postDelayed(rotateTask, 20);
            } else {
                rotation = 0;
                if (listener != null) {
                    listener.onRotateEnd();
                }
                onAnimationDone();
            }
        }

    };

    public ShortCutView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ShortCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ShortCutView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {

        // Passing this as the root attaches the inflated children directly to this view. The
        // short_cut_bg ImageView must be in that layout, because rotateTask uses bgImage without a
        // null check.
        container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.short_cut_view, this);
        bgImage = (ImageView) container.findViewById(R.id.short_cut_bg);

        // rotation is also reset when a spin ends, so a later startAnimation spins again.
        rotation = 0;
        // Called from every constructor, so it fires once each time a view is created, not on a
        // tap.
        MainPageEvents.reportOnetapClick();
    }

    private void onAnimationDone() {

    }

    public void startAnimation() {
        // Each call starts its own posting chain. All chains add to the same rotation field, so
        // overlapping calls make the spin faster and end it sooner.
        handler.postDelayed(rotateTask, 500);
    }

    /**
     * The listener may stay null; rotateTask checks for it before calling.
     */
    public void setInterface(OnRotateEndListener listener) {
        this.listener = listener;
    }

    public interface OnRotateEndListener {
        public void onRotateEnd();
    }


}
