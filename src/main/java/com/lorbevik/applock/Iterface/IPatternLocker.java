package com.lorbevik.applock.Iterface;

/**
 * Events of a PatternLocker; onStart comes when a new pattern is begun. The photo events follow
 * the same rules as IPinLocker.
 */
public interface IPatternLocker {
    void onDestroyView();

    void onErrorTooMore();

    void onJumpToMain();

    void onPwdCorrect();

    void onPwdError();

    void onSavePhoto();

    void onStart();

    void onTakePhoto();
}
