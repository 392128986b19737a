/*
 * Wraps Android runtime permission checks and requests for camera and storage. It also opens the
 * app's system settings page, shows a full-screen overlay, and reports the combined permission
 * state as an analytics event. checkPermission treats every API level below 23 as granted, and
 * hasAllPermissions and reportPermissionState build on it. The overlay removes itself from the
 * WindowManager when it signals dismissal.
 */
package org.zennolix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // Request code 2 is what the activity's onActivityResult receives when the user comes back
        // from the settings page.
        activity.startActivityForResult(intent, 2);
    }

    public static void requestPermissions(Activity activity, String permissions[], int requestcode) {
        ActivityCompat.requestPermissions(activity, permissions, requestcode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean hasStoragePermission(Context context) {
        return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 6.0以下默认已授权
     *
     * @param permission eg.Manifest.permission.WRITE_EXTERNAL_STORAGE
     */
    public static boolean checkPermission(Context context, String permission) {
        // Before Marshmallow, permissions are granted at install time, so there is nothing to
        // check at runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission(Context context) {
        return checkPermission(context, Manifest.permission.CAMERA);
    }

    public static void showOverlayView(final Context context) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // From KitKat on, a TYPE_TOAST window is used; earlier versions get TYPE_SYSTEM_ALERT,
        // which needs the SYSTEM_ALERT_WINDOW permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }


        // Only this flag is set, so the window stays focusable and touchable while MATCH_PARENT
        // makes it cover the whole screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        final OverlayPopView overlayView = new OverlayPopView(context);
        overlayView.setOnPopViewDimissListener(new OverlayPopView.OnPopViewDismissListener() {
            @Override
            public void onDismiss() {
                // The view removes itself on dismiss, so callers need not keep hold of the
                // WindowManager or the view.
                windowManager.removeView(overlayView);
            }
        });

        windowManager.addView(overlayView, layoutParams);
    }

    /**
     * 判断所有权限是否都有
     */
    public static boolean hasAllPermissions(Context context) {
        // Below M the checks are skipped and true is returned, which matches checkPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final boolean cameraPermission = hasCameraPermission(context);
            final boolean storagePermission = hasStoragePermission(context);

            if (!cameraPermission || !storagePermission) {
                return false;
            }
        }
        return true;
    }

    /**
     * 上报权限状态，6.0以下也会报状态 0全开启，1照片权限不开启，2拍照权限不开启  3全不开启
     */
    public static void reportPermissionState(Context context) {
        // Runs on every API level; below M both checks return true, so the report there is always
        // "0".
        final boolean cameraPermission = hasCameraPermission(context);
        final boolean storagePermission = hasStoragePermission(context);
        if (cameraPermission && storagePermission) {
            LockEventTracker.trackPermissionState("0");
        } else if (cameraPermission && !storagePermission) {
            LockEventTracker.trackPermissionState("1");
        } else if (!cameraPermission && storagePermission) {
            LockEventTracker.trackPermissionState("2");
        } else {
            LockEventTracker.trackPermissionState("3");
        }
    }
}
