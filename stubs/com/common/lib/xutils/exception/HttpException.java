// Stand-in for the xUtils library's HttpException: a failed download with its HTTP status
// (0 when no answer came).
package com.common.lib.xutils.exception;

public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getExceptionCode() {
        return code;
    }
}
