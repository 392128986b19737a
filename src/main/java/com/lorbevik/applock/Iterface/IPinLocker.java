package com.lorbevik.applock.Iterface;

/**
 * Events of a PinLocker. onTakePhoto comes when the wrong entries reach the snooper limit,
 * onSavePhoto right before onPwdCorrect when a photo was taken in this session.
 */
public interface IPinLocker {
    void onDestroyView();

    void onErrorTooMore();

    void onInputting();

    void onJumpToMain();

    void onPwdCorrect();

    void onPwdError();

    void onSavePhoto();

    void onTakePhoto();
}
