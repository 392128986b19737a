package com.lorbevik.applock.Iterface;

/**
 * Events of a PatternLocker; onStart comes when a new pattern is begun.
 */
public interface IPatternLocker extends IUnlockEvents {
    void onDestroyView();

    void onJumpToMain();

    void onStart();
}
