package org.zennolix;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

/**
 * A shine that sweeps across an ad or button: the light view moves from left of its parent to
 * past its right edge, over and over, until stopped. A null view does nothing.
 */
public class LightEffect {

    private final View light;
    private ObjectAnimator animator;
    private boolean running;

    public LightEffect(View light) {
        this.light = light;
    }

    public void start() {
        if (light == null) {
            return;
        }
        stop();
        running = true;
        light.setVisibility(View.VISIBLE);
        light.post(new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                int width = light.getWidth();
                int travel = light.getParent() instanceof ViewGroup
                        ? ((ViewGroup) light.getParent()).getWidth() : width * 4;
                animator = ObjectAnimator.ofFloat(light, "translationX", -width, travel);
                animator.setDuration(1500);
                animator.setStartDelay(500);
                animator.setInterpolator(new LinearInterpolator());
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.start();
            }
        });
    }

    public void stop() {
        running = false;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
