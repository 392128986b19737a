package org.zennolix;

import android.util.Log;

import org.json.JSONObject;

/**
 * Records errors of the display ad SDK (DioSdkException) in the log, with the stack trace and, when
 * given, the server response.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";
    private static ErrorReporter instance;

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void logError(String message, String stackTrace) {
        Log.e(TAG, message + "\n" + stackTrace);
    }

    public void logErrorWithData(String message, String stackTrace, JSONObject data) {
        Log.e(TAG, message + "\n" + stackTrace + "\n" + data);
    }
}
