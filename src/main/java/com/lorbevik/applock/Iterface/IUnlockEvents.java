package com.lorbevik.applock.Iterface;

/**
 * The unlock events that the PIN and the pattern locker share. onTakePhoto comes when the wrong
 * entries reach the snooper limit, onSavePhoto right before onPwdCorrect when a photo was taken
 * since the last correct entry.
 */
public interface IUnlockEvents {
    void onErrorTooMore();

    void onPwdCorrect();

    void onPwdError();

    void onSavePhoto();

    void onTakePhoto();
}
