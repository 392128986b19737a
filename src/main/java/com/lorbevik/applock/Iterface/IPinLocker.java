package com.lorbevik.applock.Iterface;

/** Events of a PinLocker; onInputting comes while digits are entered. */
public interface IPinLocker extends IUnlockEvents {
    void onDestroyView();

    void onInputting();

    void onJumpToMain();
}
