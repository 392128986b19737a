package com.lorbevik.applock.exception;

/** Misuse of the locker SDK, e.g. a manager used before its init. */
public class AppLockerException extends Exception {

    public AppLockerException(String message) {
        super(message);
    }
}
