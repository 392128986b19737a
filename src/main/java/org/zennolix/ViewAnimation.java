package org.zennolix;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * A chain of property changes of one view, run together by start() (the view's
 * ViewPropertyAnimator).
 */
public class ViewAnimation {

    private final ViewPropertyAnimator animator;

    ViewAnimation(View view) {
        animator = view.animate();
    }

    public ViewAnimation translationX(float value) {
        animator.translationX(value);
        return this;
    }

    public ViewAnimation translationXBy(float value) {
        animator.translationXBy(value);
        return this;
    }

    public ViewAnimation translationY(float value) {
        animator.translationY(value);
        return this;
    }

    /**
     * Moves the view sideways by value from where it is.
     */
    public ViewAnimation offsetX(float value) {
        animator.translationXBy(value);
        return this;
    }

    public ViewAnimation alpha(float value) {
        animator.alpha(value);
        return this;
    }

    public ViewAnimation scaleX(float value) {
        animator.scaleX(value);
        return this;
    }

    public ViewAnimation scaleY(float value) {
        animator.scaleY(value);
        return this;
    }

    public ViewAnimation rotation(float value) {
        animator.rotation(value);
        return this;
    }

    public ViewAnimation setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public ViewAnimation setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    public ViewAnimation withEndAction(Runnable action) {
        animator.withEndAction(action);
        return this;
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }
}
