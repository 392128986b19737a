package com.ixvidex.security.Iface;

import java.io.IOException;

/**
 * Progress and outcome of a download speed test. The result objects are TestSpeedResult; calls
 * come from the test's worker thread.
 */
public interface TestSpeedCallback {
    void onProgress(Object obj);

    void onSuccess(Object obj);

    void onError(IOException e);

    void onCancel();
}
