package com.lorbevik.applock.view;

import com.lorbevik.applock.Iterface.IUnlockEvents;
import com.lorbevik.applock.mgr.PreferenceManager;

/**
 * The wrong-entry rule of a lock screen: counts wrong entries, asks for the intruder photo once
 * the snooper limit is reached, and reports too many at the wrong-times limit.
 */
class UnlockAttempts {

    private int wrongCount = 0;
    private boolean photoTaken = false;

    void correct(IUnlockEvents listener) {
        wrongCount = 0;
        if (listener == null) {
            return;
        }
        if (photoTaken) {
            photoTaken = false;
            listener.onSavePhoto();
        }
        listener.onPwdCorrect();
    }

    void wrong(IUnlockEvents listener, PreferenceManager prefs) {
        wrongCount++;
        if (listener == null) {
            return;
        }
        listener.onPwdError();
        if (!photoTaken && prefs.isIntruderSelfieEnabled()
                && wrongCount >= prefs.getIncorrectAttemptsTimes()) {
            photoTaken = true;
            listener.onTakePhoto();
        }
        if (wrongCount >= prefs.getWrongTimesTop()) {
            listener.onErrorTooMore();
        }
    }
}
