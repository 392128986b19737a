package org.zennolix;

/**
 * A screen corner where the swipe panel can be opened; flags combine into a bit mask.
 */
public enum CornerPosition {
    BOTTOM_LEFT(1),
    BOTTOM_RIGHT(2);

    private final int flag;

    CornerPosition(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }
}
