package org.zennolix;

/**
 * Labels of the advanced swipe settings and the values their choices are reported with.
 */
public class SwipeConstants {
    public static final String triggerMethodFirst = "Swipe from the corner";
    public static final String triggerMethodSecond = "Swipe from the edge";
    public static final String triggerMethodFirstEvent = "corner";
    public static final String triggerMethodSecondEvent = "edge";
    public static final String bottomLeft = "Bottom left";
    public static final String bottomRight = "Bottom right";
    public static final String desktopOnly = "Home screen only";
    public static final String desktopAndNonFullscreenApps = "Home screen and apps not in full screen";
    public static final String desktopAndAllApps = "Home screen and all apps";
}
