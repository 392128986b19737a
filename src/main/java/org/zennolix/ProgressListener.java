package org.zennolix;

/**
 * Takes percent values. SdScanManager treats 100 or more as completion.
 */
public interface ProgressListener {
    /**
     * Reports the current progress in percent.
     */
    void onProgress(float progress);
}
