// Stand-in for the xUtils library's DbException (the library is not served by any registry):
// raised when the download list cannot be changed.
package com.common.lib.xutils.exception;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }
}
