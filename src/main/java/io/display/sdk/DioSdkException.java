/*
 * Exception that reports itself to ErrorReporter when constructed, sending the message, the stack
 * trace and, in one form, the JSON response. The message-plus-cause constructor reports nothing.
 */
package io.display.sdk;

import android.util.Log;

import org.json.JSONObject;
import org.zennolix.ErrorReporter;

public class DioSdkException extends Exception {

    public DioSdkException(String message) {
        super(message);
        ErrorReporter.getInstance().logError(message, Log.getStackTraceString(this));
    }

    public DioSdkException(Throwable throwable) {
        super(throwable);
        // Logs the cause's own message and stack trace, not this wrapper's.
        ErrorReporter.getInstance().logError(throwable.getMessage(), Log.getStackTraceString(throwable));
    }

    public DioSdkException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public DioSdkException(String message, JSONObject response) {
        super(message);
        ErrorReporter.getInstance().logErrorWithData(message, Log.getStackTraceString(this), response);
    }
}
