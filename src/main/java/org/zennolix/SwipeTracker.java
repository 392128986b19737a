package org.zennolix;

/**
 * Analytics events of the advanced swipe settings.
 */
public class SwipeTracker {

    public static void trackTriggerMethodClick() {
        Analytics.getInstance().logEvent("swipe_trigger_method_click");
    }

    public static void trackTriggerMethod(String method) {
        Analytics.getInstance().logEvent("swipe_trigger_method", method);
    }

    public static void trackActiveAreaClick() {
        Analytics.getInstance().logEvent("swipe_active_area_click");
    }

    public static void trackBottomLeft(boolean selected) {
        Analytics.getInstance().logEvent("swipe_bottom_left", selected ? 1 : 0);
    }

    public static void trackBottomRight(boolean selected) {
        Analytics.getInstance().logEvent("swipe_bottom_right", selected ? 1 : 0);
    }

    public static void trackEnableSwipeForClick() {
        Analytics.getInstance().logEvent("swipe_enable_for_click");
    }

    public static void trackEnableSwipeFor(int mode) {
        Analytics.getInstance().logEvent("swipe_enable_for", mode);
    }

    public static void trackAddExceptionClick() {
        Analytics.getInstance().logEvent("swipe_add_exception_click");
    }
}
