/*
 * Draws a radar-style scan: four translucent concentric circles, a needle with a rotating sweep
 * bitmap, and optional particle bitmaps around the ring. Nothing is drawn unless the public
 * running flag is true. startScanning grows the needle over 300 ms, then loopSweep repeats
 * one-second full turns. When a turn ends with currentProgress at 100 or more, finish plays one
 * 600 ms turn, shrinks the needle, and then calls startRings. startRings collapses the circles in
 * a staggered order and calls OnRingsEndListener. Detaching from the window cancels a running
 * sweep, and re-attaching starts a new one.
 */
package com.dh.smart.defender.at.v.w;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.dh.smart.defender.R;

import java.util.ArrayList;
import java.util.Random;

import org.zennolix.DensityUtil;

public class RadoScanningView extends View {

    private Paint circlePaint;

    private int outerRadius;
    private int middleRadius;
    private int innerRadius;
    private int centerRadius;
    private Paint centerPaint;
    private Paint needlePaint;
    private int centerX;
    private int centerY;

    /**
     * The ring scales start at 0, so the circles have zero radius until something assigns these
     * public fields. startRings only animates them from 1 down to 0.
     */
    public float outerRingScale = 0.0f;
    public float middleRingScale = 0.0f;
    public float innerRingScale = 0.0f;
    public float centerRingScale = 0.0f;
    /**
     * A fraction of outerRadius from 0 to 1. It sets the needle's drawn length and the sweep
     * bitmap's opacity.
     */
    public float needleLength = 0.0f;
    public float currentProgress = 0.0f;

    /**
     * Set in init to outerRadius * cos 45 degrees, about 0.707 of the outer radius. Particles are
     * placed relative to it.
     */
    public float diagonalOffset = 0.0f;

    private Camera camera;
    private Matrix matrix;
    private float sweepAngle = 0;
    private Paint sweepPaint;
    public Bitmap needleBitmap;
    public Rect needleBounds;
    public ValueAnimator sweepAnimator;
    public ValueAnimator pulseAnimator;
    public AnimatorSet resetAnimatorSet;
    public AnimatorSet introAnimatorSet;
    public AnimatorSet finishAnimatorSet;
    public AnimatorSet ringAnimatorSet;

    public boolean running = false;

    /**
     * Set when the ring collapse starts, and nothing in this class clears it, so particles stay
     * hidden afterwards.
     */
    private boolean particlesHidden;

    /**
     * Marks a sweep cancelled by detach. It tells the end listener to do nothing and tells
     * onAttachedToWindow to restart the loop.
     */
    private boolean sweepPaused;

    public static class Particle {
        Bitmap bitmap;
        RectF bounds;
        int angle;
        float scale;
        float alpha;

        /**
         * Places particle index of total on a circle at 0.9 * diagonalOffset from the centre,
         * using integer-divided angle steps measured clockwise from straight up. For example,
         * total 6 gives 60-degree steps, and total 7 gives 51. A view whose outerRadius is 282 px
         * puts particles about 179.5 px out.
         */
        public Particle(RadoScanningView view, Bitmap bitmap, int index, int total) {
            Random random = new Random();
            this.bitmap = bitmap;
            int angle = (360 / total) * index;
            this.angle = angle;

            float distance = view.diagonalOffset * 9.0f / 10.0f;
            float xOffset = (float) Math.sin(Math.toRadians(angle)) * distance;
            float yOffset = (float) Math.cos(Math.toRadians(angle)) * distance;

            float centerX = view.centerX + xOffset;
            float centerY = view.centerY - yOffset;


            // A random value from -9 to 9. onDraw reads only bounds.left and top, so this shifts
            // the particle by up to 9 px on each axis. A negative value gives an inverted RectF.
            float radius = (random.nextBoolean() ? 1 : -1) * random.nextInt(10);

            this.scale = 0.6f + random.nextFloat() * 0.2f;
            // One of 0, 0.15, 0.3, 0.45 or 0.6. onDraw uses it as a threshold: the particle shows
            // only once particleTime reaches it.
            this.alpha = random.nextInt(5)  * 0.15f;

            this.bounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        }
    }

    public int maxParticles = 6;

    public ArrayList<Particle> particles = new ArrayList<>();

    public float particleTime;

    public RadoScanningView(Context context) {
        super(context);
        init(context);
    }

    public RadoScanningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RadoScanningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        outerRadius = DensityUtil.dpToPx(context, 188) / 2;
        middleRadius = DensityUtil.dpToPx(context, 125) / 2;
        innerRadius = DensityUtil.dpToPx(context, 62) / 2;
        centerRadius = DensityUtil.dpToPx(context, 10) / 2;


        // Horizontal centre is half the screen width, not the view's width. The figure is centred
        // only when the view is as wide as the screen.
        centerX = DensityUtil.getScreenWidth(context) / 2;
        // Places the top of the outer circle 20dp below the top of the view.
        centerY = outerRadius +DensityUtil.dpToPx(context, 20);

        particlePaint = new Paint();
        particlePaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.FILL);
        centerPaint = new Paint();
        centerPaint.setAntiAlias(true);
        centerPaint.setColor(Color.WHITE);
        centerPaint.setStyle(Paint.Style.FILL);

        needlePaint = new Paint();
        needlePaint.setAntiAlias(true);
        needlePaint.setColor(Color.WHITE);
        needlePaint.setStrokeWidth(DensityUtil.dpToPx(context, 2));
        needlePaint.setStyle(Paint.Style.FILL);

        diagonalOffset = (float) (outerRadius * Math.cos(Math.toRadians(45)));

        camera = new Camera();
        matrix = new Matrix();

        needleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.scan_needle);

        // A square around the outer circle. The sweep bitmap is stretched into it.
        needleBounds = new Rect(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);

        sweepPaint = new Paint();

        sweepPaint.setAntiAlias(true);

    }

    private void loopSweep() {

        // Any running sweep is cancelled before the field is replaced, so only the new animator
        // drives sweepAngle.
        if (sweepAnimator != null && sweepAnimator.isRunning()) {
            sweepAnimator.cancel();
        }
        sweepAnimator = ObjectAnimator.ofFloat(0.0f, 360.0f);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.setDuration(1000);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        sweepAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                // A cancel from onDetachedFromWindow also delivers onAnimationEnd. This check
                // keeps that cancel from restarting the loop or finishing.
                if (sweepPaused) {
                    return;
                }
                // Progress is checked only when a turn ends, so reaching 100 takes effect after
                // the current one-second turn.
                if (currentProgress >= 100f) {
                    finish();
                } else {
                    loopSweep();
                }
            }

            @Override
            public final void onAnimationStart(Animator animation) {

            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }
        });
        sweepAnimator.start();
    }

    void finish() {
        if (finishAnimatorSet != null && finishAnimatorSet.isRunning()) {
            finishAnimatorSet.cancel();
        }

        finishAnimatorSet = new AnimatorSet();

        ValueAnimator sweepAnimator = ObjectAnimator.ofFloat(0.0f, 360.0f);
        sweepAnimator.setInterpolator(new LinearInterpolator());
        sweepAnimator.setDuration(600);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });


        ValueAnimator shrinkingAnimator = ObjectAnimator.ofFloat(1.0f, 0.0f);
        shrinkingAnimator.setDuration(300);
        shrinkingAnimator.setInterpolator(new DecelerateInterpolator());
        shrinkingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        needleLength = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                }
        );
        // The final turn runs first, then the 300 ms needle shrink. The rings start only after
        // both have ended.
        finishAnimatorSet.playSequentially(sweepAnimator, shrinkingAnimator);
        finishAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                startRings();
            }

            @Override
            public final void onAnimationStart(Animator animation) {

            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }
        });
        finishAnimatorSet.start();
    }

    public interface OnRingsEndListener {
        void onRingsEnd();
    }

    /**
     * All four collapses take 300 ms but start in order: inner at 0 ms, middle at 75 ms, outer at
     * 150 ms and the centre dot at 225 ms. The set ends at 525 ms. The inner ring decelerates, and
     * the others accelerate toward zero.
     */
    void startRings() {
        if (ringAnimatorSet != null && ringAnimatorSet.isRunning()) {
            ringAnimatorSet.cancel();
        }
        ringAnimatorSet = new AnimatorSet();

        ValueAnimator centerRingAnimator = ObjectAnimator.ofFloat(1.0f, 0.0f);
        centerRingAnimator.setInterpolator(new AccelerateInterpolator());
        centerRingAnimator.setDuration(300);
        centerRingAnimator.setStartDelay(225);
        centerRingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        centerRingScale = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                }
        );

        ValueAnimator outerRingAnimator = ObjectAnimator.ofFloat(1.0f, 0.0f);
        outerRingAnimator.setInterpolator(new AccelerateInterpolator());
        outerRingAnimator.setDuration(300);
        outerRingAnimator.setStartDelay(150);
        outerRingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        outerRingScale = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                }
        );

        ValueAnimator middleRingAnimator = ObjectAnimator.ofFloat(1.0f, 0.0f);
        middleRingAnimator.setDuration(300);
        middleRingAnimator.setStartDelay(75);
        middleRingAnimator.setInterpolator(new AccelerateInterpolator());
        middleRingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        middleRingScale = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                }
        );

        ValueAnimator innerRingAnimator = ObjectAnimator.ofFloat(1.0f, 0.0f);
        innerRingAnimator.setDuration(300);
        innerRingAnimator.setInterpolator(new DecelerateInterpolator());
        innerRingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator animation) {
                        innerRingScale = (float) animation.getAnimatedValue();
                        invalidate();
                    }
                }
        );
        ringAnimatorSet.playTogether(centerRingAnimator, outerRingAnimator, middleRingAnimator, innerRingAnimator);
        ringAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onRingsEnd();
                }
            }

            @Override
            public final void onAnimationStart(Animator animation) {
                particlesHidden = true;
            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }
        });
        ringAnimatorSet.start();
    }

    public final void recycleParticles() {
        // Locks the same list that onDraw iterates, so bitmaps are not recycled and removed in the
        // middle of a draw.
        synchronized(particles) {
            for (Particle p : particles) {
                p.bitmap.recycle();
            }
            particles.clear();

        }
    }

    /**
     * Fades the needle in, then starts the repeating sweep. It does not set running, so the caller
     * must set it for anything to appear.
     */
    public void startScanning() {
        if (introAnimatorSet != null && introAnimatorSet.isRunning()) {
            introAnimatorSet.cancel();
        }
        introAnimatorSet = new AnimatorSet();

        ValueAnimator introTweenAnimator = ObjectAnimator.ofFloat(0.0f, 1.0f);
        introTweenAnimator.setInterpolator(new AccelerateInterpolator());
        introTweenAnimator.setDuration(300);
        introTweenAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                needleLength = (float) animation.getAnimatedValue();
                invalidate();

            }
        });
        introAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public final void onAnimationEnd(Animator animation) {
                loopSweep();
            }

            @Override
            public final void onAnimationStart(Animator animation) {

            }

            @Override
            public final void onAnimationCancel(Animator animation) {
            }

            @Override
            public final void onAnimationRepeat(Animator animation) {
            }
        });
        introAnimatorSet.playSequentially(introTweenAnimator);
        introAnimatorSet.start();
    }

    private Paint particlePaint;

    @Override
    protected void onDraw(Canvas canvas) {
        if (running) {
            // Alpha 25 of 255 makes the rings about 10% opaque. The rings are drawn largest first,
            // and the centre dot uses its own opaque paint.
            circlePaint.setAlpha(25);

            canvas.drawCircle(centerX, centerY, outerRadius * outerRingScale, circlePaint);

            canvas.drawCircle(centerX, centerY, middleRadius * middleRingScale, circlePaint);

            canvas.drawCircle(centerX, centerY, innerRadius * innerRingScale, circlePaint);

            canvas.drawCircle(centerX, centerY, centerRadius * centerRingScale, centerPaint);

            synchronized (particles) {
                for(int i = 0; i <  particles.size(); i++) {
                    Particle p = particles.get(i);
                    // Skips particles whose threshold is above particleTime, particles with
                    // recycled bitmaps, and all particles once the ring collapse has begun.
                    if (p.alpha <= particleTime && !p.bitmap.isRecycled() && !particlesHidden) {
                        float w = p.bitmap.getWidth();
                        float h = p.bitmap.getHeight();
                        // As particleTime falls from 1 to 0, each particle grows by up to 0.1 and
                        // its alpha rises from 178 to 255.
                        float scale = p.scale + (1f - particleTime) * 0.1f;
                        particlePaint.setAlpha((int) (255 * (0.7f + (1f - particleTime) * 0.3f)));
                        camera.save();

                        camera.getMatrix(matrix);
                        camera.restore();
                        // Scales about the bitmap's centre and then shifts back. The net effect
                        // maps the bitmap onto [0, w * scale] x [0, h * scale].
                        matrix.postTranslate(-w / 2f, -h / 2f);
                        if (scale != 1f) {
                            matrix.postScale(scale, scale);
                        }
                        matrix.postTranslate(w * scale / 2f, h * scale / 2f);

                        float x = p.bounds.left, y = p.bounds.top;
                        canvas.save();
                        // Moves the canvas so the scaled bitmap is centred on the particle's
                        // jittered point. Example: a 40 px bitmap at scale 0.7 is drawn 28 px
                        // wide, starting 14 px left of that point.
                        canvas.translate(x - w * scale / 2f, y - h * scale / 2f);
                        canvas.drawBitmap(p.bitmap, matrix, particlePaint);
                        canvas.restore();
                        // Reset after each particle, because the post-operations would otherwise
                        // build up across iterations.
                        matrix.reset();
                    }
                }
            }
            // Canvas.rotate turns clockwise. At sweepAngle 0 the needle line points 225 degrees
            // clockwise from straight down, and it turns one full revolution per sweep.
            if (sweepAngle > 0 || needleLength > 0)
            {
                canvas.save();
                canvas.rotate(225 + sweepAngle, centerX, centerY);
                canvas.drawLine(centerX, centerY, centerX, centerY + outerRadius * needleLength, needlePaint);
                canvas.restore();
                // The sweep bitmap is turned 180 degrees less than the needle line. It appears
                // only when the needle is longer than 0.3, and its alpha follows needleLength (0.5
                // gives 127).
                if (needleLength > 0.3f) {
                    float needleTime = needleLength;
                    canvas.save();
                    canvas.rotate(45 + sweepAngle, centerX, centerY);
                    sweepPaint.setAlpha((int) (needleTime * 255));
                    canvas.drawBitmap(needleBitmap, null, needleBounds, sweepPaint);
                    canvas.restore();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only a sweep that detach interrupted. The new sweep starts again from angle 0.
        if (sweepPaused) {
            sweepPaused = false;
            loopSweep();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sweepAnimator != null && sweepAnimator.isRunning()) {
            // The flag is set before cancel because cancel also delivers onAnimationEnd, which
            // reads this flag.
            sweepPaused = true;
            sweepAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Stores the value without redrawing. Only the sweep's end listener reads it.
     */
    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void setListener(OnRingsEndListener listener) {
        this.listener = listener;
    }

    private OnRingsEndListener listener;
}
