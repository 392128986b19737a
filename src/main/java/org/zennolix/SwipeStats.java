package org.zennolix;

/**
 * Analytics events of the swipe on/off screen.
 */
public class SwipeStats {

    private static void log(String event) {
        Analytics.getInstance().logEvent(event);
    }

    public static void logPageShown() {
        log("swipe_setting_show");
    }

    public static void logSwitchChanged(boolean enabled) {
        Analytics.getInstance().logEvent("swipe_setting_switch", enabled ? 1 : 0);
    }

    public static void logDefaultModeDialogNegative() {
        log("swipe_default_dialog_negative");
    }

    public static void logDefaultModeDialogPositive() {
        log("swipe_default_dialog_positive");
    }

    public static void logAlternativeModeDialogNegative() {
        log("swipe_alternative_dialog_negative");
    }

    public static void logAlternativeModeDialogPositive() {
        log("swipe_alternative_dialog_positive");
    }

    public static void logSetupClicked() {
        log("swipe_setting_setup_click");
    }

    public static void logAdvancedSettingClicked() {
        log("swipe_setting_advanced_click");
    }

    public static void logUsageStatsEnableClicked() {
        log("swipe_usage_enable_click");
    }

    public static void logUsageStatsGranted() {
        log("swipe_usage_granted");
    }
}
