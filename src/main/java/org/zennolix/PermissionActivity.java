package org.zennolix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * Base of the screens that need storage access (junk clean, deep scan), opened like the other
 * flow screens (see {@link IntentSourceActivity}). After the screen is
 * created ({@link #onInitViews()} runs inside onCreate, the subclass's own onCreate code after it),
 * storage permission is checked once: granted goes to {@link #onStoragePermissionGranted()}. The
 * first time the system dialog is shown; a refusal, or a later start without permission, goes to
 * {@link #onStoragePermissionDenied()}. Request code 3 carries the answer.
 */
public abstract class PermissionActivity extends IntentSourceActivity {

    public static final int REQUEST_STORAGE = 3;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /** The opener's code ({@link #processType}), handed on to the result page. */
    protected int sourceType = -1;

    @Override
    protected void onSourceIntent(Intent intent) {
        super.onSourceIntent(intent);
        sourceType = processType;
    }

    /** Leaves the screen the way its opener expects (see {@link #finishFromSource()}). */
    protected void goBack() {
        finishFromSource();
    }

    protected void closePage() {
        finishFromSource();
    }

    public abstract void onStoragePermissionGranted();

    /** The screen has nothing to show without storage, so by default it closes. */
    protected void onStoragePermissionDenied() {
        goBack();
    }

    public void onInitViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (PermissionUtils.hasStoragePermission(this)) {
            onStoragePermissionGranted();
        } else if (AppManager.getInstance().isFirstStorage()) {
            AppManager.getInstance().clearFirstStorage();
            ActivityCompat.requestPermissions(this, new String[]{STORAGE}, REQUEST_STORAGE);
        } else {
            onStoragePermissionDenied();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onStoragePermissionGranted();
        } else {
            // Once the user ticked "don't ask again" the system dialog no longer shows, so the
            // next reminder has to send the user to the settings screen instead.
            AppSettings.getInstance().setStroragePermissionNeedRemind(
                    ActivityCompat.shouldShowRequestPermissionRationale(this, STORAGE));
            onStoragePermissionDenied();
        }
    }
}
