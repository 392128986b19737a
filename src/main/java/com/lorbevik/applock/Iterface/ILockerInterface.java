package com.lorbevik.applock.Iterface;

/**
 * Events of a lock screen (overlay view or dialog) to its host.
 */
public interface ILockerInterface {

    /**
     * The right PIN, pattern or fingerprint was given.
     */
    void onPwdCorrect();

    void onPwdError();

    /**
     * Too many wrong attempts.
     */
    void onErrorTooMore();

    /**
     * The user left the lock to the home screen.
     */
    void onJumpToMain();

    /**
     * The lock view was removed.
     */
    void onDestroyView();

    void onTakePhoto();

    default void onSavePhoto() {
    }
}
