package org.zennolix;

import android.content.Context;

import com.ixvidex.security.Iface.TestSpeedCallback;
import com.ixvidex.security.entity.TestSpeedResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Download speed test: for TEST_DURATION ms it downloads the file at downloadUrl (again from the
 * start whenever it ends), reports the bytes so far about once a second and then the total. Runs on
 * its own thread; stopTest cancels it.
 */
public class SpeedTester {

    /** Address of the file the test downloads; a setting, so a run can point it at its own server. */
    public static String downloadUrl = "http://speedtest.example/download";

    static final long TEST_DURATION = 3000;
    static final long PROGRESS_INTERVAL = 1000;
    private static final int TIMEOUT = 10000;

    private volatile boolean cancelled;
    private volatile Thread worker;

    public SpeedTester(Context context) {
    }

    public void startTest(final TestSpeedCallback callback) {
        stopTest();
        cancelled = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runTest(callback);
            }
        }, "SpeedTester");
        worker.start();
    }

    public void stopTest() {
        cancelled = true;
        worker = null;
    }

    private boolean isCancelled() {
        return cancelled || worker != Thread.currentThread();
    }

    private void runTest(TestSpeedCallback callback) {
        TestSpeedResult result = new TestSpeedResult();
        result.startTime = System.currentTimeMillis();
        result.curTime = result.startTime;
        long lastReport = result.startTime;
        byte[] buffer = new byte[16 * 1024];
        try {
            while (!isCancelled() && result.curTime - result.startTime < TEST_DURATION) {
                HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                connection.setUseCaches(false);
                InputStream in = connection.getInputStream();
                try {
                    int n;
                    while (!isCancelled() && (n = in.read(buffer)) != -1) {
                        result.downloadedSize += n;
                        result.curTime = System.currentTimeMillis();
                        if (result.curTime - lastReport >= PROGRESS_INTERVAL) {
                            lastReport = result.curTime;
                            callback.onProgress(result);
                        }
                        if (result.curTime - result.startTime >= TEST_DURATION) {
                            break;
                        }
                    }
                } finally {
                    in.close();
                    connection.disconnect();
                }
                result.curTime = System.currentTimeMillis();
            }
        } catch (IOException e) {
            if (!isCancelled()) {
                callback.onError(e);
                return;
            }
        }
        if (isCancelled()) {
            callback.onCancel();
        } else {
            callback.onSuccess(result);
        }
    }
}
