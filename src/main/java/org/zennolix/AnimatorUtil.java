package org.zennolix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Small factories for the property animations of the home screen's scan. The factories only build
 * an animator; the caller starts it. The set* helpers change the views at once.
 */
public class AnimatorUtil {

    public static void setViewsVisibility(int visibility, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    public static void setViewsAlpha(float alpha, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setAlpha(alpha);
            }
        }
    }

    /**
     * Starts a fade of each view from its current alpha to the given one (default duration).
     */
    public static void setAlphaAnimator(float alpha, View... views) {
        for (View v : views) {
            if (v != null) {
                v.animate().alpha(alpha);
            }
        }
    }

    /**
     * Cancels each animator that is not null.
     */
    public static void cancelAnimators(Animator... animators) {
        for (Animator a : animators) {
            if (a != null) {
                a.cancel();
            }
        }
    }

    public static AnimatorSet playTogether(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        return set;
    }

    public static AnimatorSet playSequentially(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(animators);
        return set;
    }

    public static Animator withInterpolator(Animator animator, TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
        return animator;
    }

    /**
     * A zero-length step that runs the runnable when it is reached.
     */
    public static Animator runnableAnimator(final Runnable runnable) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                runnable.run();
            }
        });
        return animator;
    }

    /**
     * A zero-length step that sets the views' visibility.
     */
    public static Animator visibilityAnimator(final int visibility, final View... views) {
        return runnableAnimator(new Runnable() {
            @Override
            public void run() {
                setViewsVisibility(visibility, views);
            }
        });
    }

    /**
     * A zero-length step that shows the views again untransformed, at alpha 0, ready to fade in.
     */
    public static Animator resetViewsAnimator(final View... views) {
        return runnableAnimator(new Runnable() {
            @Override
            public void run() {
                for (View v : views) {
                    v.setVisibility(View.VISIBLE);
                    v.setTranslationX(0);
                    v.setTranslationY(0);
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    v.setAlpha(0f);
                }
            }
        });
    }

    /**
     * Animates the alpha of the views through the given values.
     */
    public static ValueAnimator keyframeAlphaAnimator(long duration, float[] values, final View... views) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setViewsAlpha((Float) animation.getAnimatedValue(), views);
            }
        });
        return animator;
    }

    public static ValueAnimator createAlphaAnimator(long duration, float[] values, View[] views) {
        return keyframeAlphaAnimator(duration, values, views);
    }

    public static ValueAnimator fadeAnimator(long duration, float from, float to, View... views) {
        return keyframeAlphaAnimator(duration, new float[]{from, to}, views);
    }

    /**
     * Fades the views from the alpha they have when the animation starts to the given alpha.
     */
    public static ValueAnimator alphaAnimator(long duration, final float to, final View... views) {
        final float[] from = new float[views.length];
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (int i = 0; i < views.length; i++) {
                    from[i] = views[i].getAlpha();
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                for (int i = 0; i < views.length; i++) {
                    views[i].setAlpha(from[i] + (to - from[i]) * f);
                }
            }
        });
        return animator;
    }

    public static ValueAnimator animateTo(long duration, float alpha, View view) {
        return alphaAnimator(duration, alpha, view);
    }

    /**
     * Scales the views (both axes) through the given values.
     */
    public static ValueAnimator keyframeAnimator(long duration, float[] values, final View... views) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (Float) animation.getAnimatedValue();
                for (View v : views) {
                    v.setScaleX(scale);
                    v.setScaleY(scale);
                }
            }
        });
        return animator;
    }

    /**
     * Turns the view by values[0] degrees per run, from where it stands; each repeat turns it
     * further, so an infinite repeat spins it steadily.
     */
    public static ValueAnimator rotateAnimator(long duration, final float[] values, final View view) {
        final float[] base = new float[1];
        ValueAnimator animator = ValueAnimator.ofFloat(0f, values[0]);
        animator.setDuration(duration);
        animator.setInterpolator(new android.view.animation.LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                base[0] = view.getRotation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                base[0] += values[0];
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setRotation((base[0] + (Float) animation.getAnimatedValue()) % 360f);
            }
        });
        return animator;
    }

    /**
     * Moves the view vertically from one offset to another.
     */
    public static ValueAnimator translateAnimator(long duration, float from, float to, final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY((Float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    /**
     * Moves the view vertically from where it stands when the animation starts to the offset.
     */
    public static ValueAnimator translateToAnimator(long duration, final float to, final View view) {
        final float[] from = new float[1];
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                from[0] = view.getTranslationY();
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY(from[0] + (to - from[0]) * animation.getAnimatedFraction());
            }
        });
        return animator;
    }

    /**
     * Shakes the view sideways through the given offsets.
     */
    public static ValueAnimator shakeAnimator(long duration, float[] values, final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationX((Float) animation.getAnimatedValue());
            }
        });
        return animator;
    }

    public static ValueAnimator progressAnimator(long duration, int[] values, final ProgressBar bar) {
        ValueAnimator animator = ValueAnimator.ofInt(values);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bar.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        return animator;
    }
}
