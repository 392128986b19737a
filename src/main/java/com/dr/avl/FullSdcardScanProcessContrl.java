/*
 * Drives a smoothed progress value for a full storage scan, ticking on the main thread and
 * reporting each step to a ProgressListener. startWithTotal resets state and posts the tick task;
 * each tick picks a delay, gets a step from computeStep, adds it through advance and reposts until
 * progress reaches 100. In processing mode the step chases the real scanned percentage fed by
 * setProcessedSize, while startDuration switches to a timed mode that heads for a given end value.
 */
package com.dr.avl;

import android.os.Handler;
import android.os.Looper;

import org.zennolix.DebugLog;
import org.zennolix.ProgressListener;

public class FullSdcardScanProcessContrl {
  private boolean running;
  int durationMs = 1000;
  private Handler handler;
  private Runnable progressTask;
  public float progress;
  public int percent;
  float step;
  long scannedSize;
  private long totalSize;
  private long startTime;
  //完成扫描基础单位
  final int timeoutMs = 6000;
  float milestoneOne = 0;
  float milestoneTwo = 0;
  float milestoneThree = 0;
  final float speedUnit = 0.2777778F;
  final int minInterval = 1000 / 60;
  int maxInterval = 1000;
  ProgressListener listener;
  int endValue;

  public static enum ProcessContrlModel {
    PROCESSING, DURTION, FADE;
  }

  ProcessContrlModel mode;

  public FullSdcardScanProcessContrl(ProgressListener listener) {
    this.listener = listener;
    handler = new Handler(Looper.getMainLooper());
    progressTask = new Runnable() {

      @Override
      public void run() {
        // A tick that starts at 100 still runs the rest: the step is then 0, and the second check
        // finishes again without reposting.
        if (progress >= 100) {
          finishScan(true);
        }
        int interval = pickInterval();
        float stepValue = computeStep();
        advance(stepValue);
        if (progress >= 100) {
          finishScan(true);
        } else {
          if (interval > 0) {
            handler.postDelayed(this, interval);
          }
        }
      }
    };
  }

  private int pickInterval() {
    // Example: at percent 40 a tick comes every 100 ms; once percent is 100 the integer division
    // 1000/60 gives 16 ms.
    final boolean belowFirst = percent < 100;
    return belowFirst ? 100 : minInterval;
  }

  private void advance(float step) {
    progress += step;
    // After finishScan(true) clears running, progress can still grow but is neither clamped nor
    // reported.
    if (running) {
      if (progress >= 100) {
        progress = 100;
      }
      listener.onProgress(progress);
    }
  }

  // 计算匀速步进(单次)
  private float computeStep() {
    if (progress >= 100) {
      return 0;
    }
    if (durationMs <= 0) {
      return 0;
    }
    float speed = speedUnit;
    int interval = durationMs / pickInterval();
    if (mode == ProcessContrlModel.DURTION) {
      float step = this.step;
      // In timed mode percent keeps the start value from startDuration and is not recomputed, so
      // the branch taken here stays the same for the whole run.
      if (this.percent >= endValue) {
        if (progress < percent) {
          float max = (100 - progress);
          milestoneOne = progress + max * 0.6F;
          milestoneThree = max * 0.8F + progress;
          milestoneTwo = (float)(percent);
          if (progress <= milestoneOne) {
            speed = step * 3;
          } else if (progress <= milestoneThree) {
            speed = step * 4;
          } else if (progress <= milestoneTwo) {
            speed = step * 5;
          }
        } else {
          speed = 0;
        }
      } else {
        if (progress < endValue) {
          float max = (endValue - progress);
          milestoneOne = progress + max * 0.6F;
          milestoneThree = progress + max * 0.8F;
          milestoneTwo = max * 1.0F + progress;
          if (progress <= milestoneOne) {
            speed = step * 1.5f;
          } else if (progress <= milestoneThree) {
            speed = step * 0.5f;
          } else if (progress <= milestoneTwo) {
            speed = step * 0.2f;
          }
        } else {
          speed = 0;
        }
      }
      DebugLog.log("speed:" + "DURTION" + speed);
    } else {
      //不知道progressValue大小，根据扫描文件大小控制匀速，
      // Nothing to scan counts as all scanned.
      this.percent = totalSize > 0 ? (int)((scannedSize * 100) / totalSize) : 100;
      // Example: totalSize 1000 and scannedSize 500 give percent 50; from progress 10 the gap is
      // 40 and milestoneOne is 34, so the step is 0.2777778 × 1.8 = 0.5, about 5 points a second
      // at 100 ms ticks.
      if (percent < 100) {
        if (progress < percent) {
          float max = (percent - progress);
          milestoneOne = progress + max * 0.6F;
          milestoneThree = progress + max * 0.8F;
          // Once progress reaches percent the else branch sets the step to 0, so the shown value
          // can pass the real percentage by at most one step.
          milestoneTwo = max * 1.1F + progress;
          if (progress <= milestoneOne) {
            //前60%1.8X加速匀速持续
            speed = speedUnit * 1.8f;
          } else if (progress <= milestoneThree) {
            //后40%0.9x加速匀速持续
            speed = speedUnit * 0.9f;
          } else if (progress <= milestoneTwo) {
            //未完成进度完成持续0.5倍扫描速度
            speed = speedUnit * 0.5f;
          }
        } else {
          speed = 0;
        }
      } else {
        if (progress < percent) {
          // Once percent reaches 100 the rest of the bar closes faster: 5 × speedUnit is about
          // 1.39 per 16 ms tick.
          float max = (100 - progress);
          milestoneOne = progress + max * 0.6F;
          milestoneThree = max * 0.8F + progress;
          milestoneTwo = (float)(percent);
          if (progress <= milestoneOne) {
            //前60%5X加速匀速持续
            speed = speedUnit * 5f;
          } else if (progress <= milestoneThree) {
            //后段6x加速匀速持续
            speed = speedUnit * 6f;
          } else if (progress <= milestoneTwo) {
            speed = speedUnit * 7f;
          }
        } else {
          speed = 0;
        }
        DebugLog.log("speed:" + "process" + speed);
      }
    }
    //单次速度限制
    if (speed > 3) {
      speed = 3;
    }
    if (progress >= milestoneTwo) {
      speed = 0;
    }
    return speed;

  }

  private void start() {
    running = true;
    percent = 0;
    progress = 0;
    // Removing pending ticks before posting keeps a restart from running two tick chains at once.
    handler.removeCallbacks(progressTask);
    handler.post(progressTask);
  }

  public void startDuration(int startendValue, int configDuration,
      int endendValue) {
    // If startWithTotal runs after this, start() resets percent to 0 and the start value set here
    // is lost.
    mode = ProcessContrlModel.DURTION;
    this.percent = startendValue;
    this.durationMs = configDuration;
    this.endValue = endendValue;
    // This is float arithmetic, and durationMs must be nonzero. Example: start 0, end 90, 100 ms
    // interval and 1000 ms duration give a step of 9.
    step = (float)(endendValue - startendValue) * pickInterval() / durationMs;
  }

  public void startWithTotal(long totalSize) {
    this.totalSize = totalSize;
    start();
  }

  public void setProcessedSize(long scannedSize, long startTime) {
    mode = ProcessContrlModel.PROCESSING;
    this.startTime = startTime;
    this.scannedSize = scannedSize;
  }

  public void finishScan(boolean isNormalScanFinish) {
    mode = ProcessContrlModel.PROCESSING;
    if (isNormalScanFinish) {
      running = false;
      handler.removeCallbacks(progressTask);
    } else {
      // With scannedSize equal to totalSize the next tick computes percent 100 and takes the
      // faster finishing speeds, so a running tick chain closes the gap to 100.
      scannedSize = totalSize;
    }
  }

}
