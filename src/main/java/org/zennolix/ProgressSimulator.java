/*
 * Produces a smoothed, simulated percentage on the main thread and pushes it to a
 * ProgressListener. reset sets the real current value, the target and the time budget, and places
 * three thresholds at 50, 80 and 95 percent of the gap. Only a reset from zero or below calls
 * start, which posts tick. Each tick picks a delay, computes a step that shrinks as thresholds
 * pass, advances fakeProgress and reports it. It keeps reposting until fakeProgress reaches 100
 * and stop runs.
 */
package org.zennolix;

import android.os.Handler;
import android.os.Looper;

/**
 * 进度条模拟器
 */
public   class ProgressSimulator {
    /**
     * Time budget in milliseconds that nextIncrement spreads the gap between currentProgress and
     * targetProgress over.
     */
    int duration = 1000;//ms
    float fakeProgress;
     ProgressListener listener;
     int currentProgress;
     int targetProgress;
    private boolean running;

    private Handler handler;

    public ProgressSimulator(ProgressListener listener) {
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * A step that first crosses 15, 85 or 90 reports exactly that value, even when not running,
     * unless it reaches 100.
     * Later ticks shift those rounded values to 16, 86 and 91, so each milestone is reported once.
     */
    private void advance(float step) {
        fakeProgress += step;
        if (fakeProgress >= 90) {
            if (fakeProgress - step <= 90 && fakeProgress < 100) {
                listener.onProgress(90);
                return;
            }
        } else if (fakeProgress >= 85) {
            if (fakeProgress - step <= 85) {
                listener.onProgress(85);
                return;
            }
        } else if (fakeProgress >= 15) {
            if (fakeProgress - step <= 15) {
                listener.onProgress(15);
                return;
            }
        }
        if (running) {
            if (fakeProgress >= 100) {
                fakeProgress = 100;
            }
            float rounded = Math.round(fakeProgress);
            if (rounded == 15) {
                rounded = 16;
            } else  if (rounded == 85) {
                rounded = 86;
            }else  if (rounded == 90) {
                rounded = 91;
            }
            listener.onProgress(rounded);
        }
    }

    /**
     * nextDelay returns 100 or 200, so delay is always positive here. The tick keeps reposting,
     * even with zero steps, until fakeProgress reaches 100 or stop removes it.
     */
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The delay is chosen before advance changes fakeProgress, so it reflects the position
            // at the start of this tick.
            int delay = nextDelay();
            float step = nextIncrement();
            advance(step);
            if (fakeProgress >= 100) {
                stop();
            } else if (delay > 0) {
                handler.postDelayed(this, delay);
            }
        }
    };
    /**
     * Defaults used before any reset; reset recomputes all three from the gap.
     */
    int midThreshold = 50;
    int highThreshold = 80;
    int maxThreshold = 95;
    int stepDelay = 1000;

    /**
     * Ticks every 100 ms while behind the target and every 200 ms once there.
     */
    private int nextDelay() {
        return fakeProgress < targetProgress ? 100 : 200;
    }

    /**
     * Spreads the gap over duration divided by delay ticks. For example, 0 to 60 over 1000 ms at
     * 100 ms is 6 per tick, scaled by 1.1, 0.5 or 0.1 as thresholds pass. Returns 0 once the
     * target is reached, and the rest up to 100 once currentProgress is 100.
     */
    private float nextIncrement() {
        if (currentProgress >= 100) {
            return 100 - fakeProgress;
        }
        if (duration <= 0) {
            return 0;
        }

        int delay = nextDelay();
        int count = duration / delay;
        float increment = (targetProgress - currentProgress) * 1f / count;

        if (currentProgress < targetProgress) {
            if (fakeProgress <= midThreshold) {
                increment *= 1.1f;
            } else if (fakeProgress <= highThreshold) {
                increment *= 0.5f;
            } else if (fakeProgress <= maxThreshold) {
                increment *= 0.1f;
            }
        } else {
            if (fakeProgress <= midThreshold) {
                stepDelay = 1200;
            } else if (fakeProgress <= highThreshold) {
                stepDelay = 1000;
            } else if (fakeProgress <= maxThreshold) {
                stepDelay = 600;
            }

            // When currentProgress has reached the target, the step closes the gap to
            // currentProgress over stepDelay, capped at duration, divided by the tick delay. For
            // example, current and target 70, fake 60, high threshold 80 and duration 1000 give
            // stepDelay 1000 and 100 ms ticks: 10 ticks, so 1 per tick.
            int slowCount = (duration > stepDelay ? stepDelay : duration) / nextDelay();
            increment = (currentProgress - fakeProgress )/ (slowCount);
        }

        // No step is taken once fakeProgress reaches targetProgress. After that, only
        // currentProgress reaching 100 pushes it further.
        if (fakeProgress >= targetProgress) {
            increment = 0;
        }

        return increment;
    }

    /**
     * Zeroes both progress values, marks the simulator running, and removes any queued tick before
     * posting a fresh one, so a single tick chain runs.
     */
    private void start() {
        fakeProgress = 1;
        running = true;

        currentProgress = 0;
        fakeProgress = 0;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    /**
     * After the tick is removed, advance no longer sends rounded values. The thresholds set here
     * hold until the next reset.
     */
    public void stop() {
        running = false;
        midThreshold = 60;
        maxThreshold = 80;
        highThreshold = 95;
        handler.removeCallbacks(tick);
    }

    /**
     * For example, 20 to 60 gives thresholds of 40, 52 and 58. A currentIntProgress above zero
     * only updates the fields: a running tick chain uses the new target on its next tick, and a
     * stopped one stays stopped.
     */
    public void reset(int currentIntProgress,int duration, int progress) {
        currentProgress = currentIntProgress;
        this.duration = duration;
        targetProgress = progress;
        midThreshold = (int) ((targetProgress-currentIntProgress) *0.5 )+currentIntProgress;
        highThreshold = (int)((targetProgress-currentIntProgress) * 0.8) + currentIntProgress;
        maxThreshold = (int)((targetProgress-currentIntProgress) *0.95 )+currentIntProgress;

        if (currentIntProgress <= 0) {
            start();
        }
    }
}
