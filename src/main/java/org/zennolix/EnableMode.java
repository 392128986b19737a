package org.zennolix;

/**
 * Where the swipe panel works: the home screen only, also over apps that are not full screen, or
 * over all apps.
 */
public enum EnableMode {
    DESKTOP_ONLY(0),
    DESKTOP_AND_NON_FULLSCREEN_APPS(1),
    DESKTOP_AND_ALL_APPS(2);

    private final int value;

    EnableMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
