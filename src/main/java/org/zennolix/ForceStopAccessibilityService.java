package org.zennolix;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

/**
 * Accessibility service that presses "Force stop" (and confirms it) on the system's app-details
 * screen that BatteryCleanManager opens for the app it is hibernating, then tells the manager.
 */
public class ForceStopAccessibilityService extends AccessibilityService {

    private static ForceStopAccessibilityService connected;

    /**
     * Opens the system accessibility settings, where the user switches the service on.
     */
    public static void openAccessibilitySettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), requestCode);
    }

    /**
     * Whether the system has bound the service in this process.
     */
    public static boolean isConnected() {
        return connected != null;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        connected = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        connected = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        String pkg = BatteryCleanManager.getInstance().getCurrentPackage();
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (pkg == null || root == null) {
            return;
        }
        if (click(root, "com.android.settings:id/force_stop_button", "Force stop")) {
            return;
        }
        if (click(root, "android:id/button1", "OK")) {
            performGlobalAction(GLOBAL_ACTION_BACK);
            BatteryCleanManager.getInstance().onForceStopped(pkg);
        }
    }

    private static boolean click(AccessibilityNodeInfo root, String viewId, String text) {
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByViewId(viewId);
        if (nodes == null || nodes.isEmpty()) {
            nodes = root.findAccessibilityNodeInfosByText(text);
        }
        if (nodes != null) {
            for (AccessibilityNodeInfo node : nodes) {
                if (node.isEnabled() && node.isClickable()) {
                    return node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                }
            }
        }
        return false;
    }

    @Override
    public void onInterrupt() {
    }
}
