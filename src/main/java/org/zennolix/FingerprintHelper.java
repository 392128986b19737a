/*
 * Decides whether fingerprint unlock can be offered by combining device checks with the user's
 * on/off choice stored in PreferenceManager. One instance is built on first use and holds a
 * FingerprintManagerCompat taken from the LockerSdk app context, so LockerSdk must already have a
 * context when getInstance is first called. isFingerprintUsable runs the full device check once
 * and caches the answer in two fields. isFingerprintEnabled and setFingerprintEnabled only read
 * and write the stored preference.
 */
package org.zennolix;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.lorbevik.applock.mgr.PreferenceManager;

public class FingerprintHelper {
    private FingerprintManagerCompat fingerprintManager;
    private static FingerprintHelper instance = null;
    private CancellationSignal cancelSignal = null;

    private FingerprintHelper() {
        fingerprintManager = FingerprintManagerCompat.from(LockerSdk.getInstance().getAppContext());
    }

    public static FingerprintHelper getInstance() {
        if (instance == null) {
            instance = new FingerprintHelper();
        }
        return instance;
    }


    public void setFingerprintEnabled(boolean enable) {
        PreferenceManager.getInstance().setFingerprintSetting(enable);
    }


    /**
     * Cached answer of isFingerprintUsable; it means something only once checked is true.
     */
    boolean fingerprintEnabled = false;
    boolean checked = false;

    /**
     * A lighter check than isFingerprintUsable: it needs API 23 or higher, USE_FINGERPRINT granted
     * and hardware present, but tests neither the keyguard nor enrolled fingers and caches
     * nothing.
     */
    public boolean hasFingerprintSupport() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(LockerSdk.getInstance().getAppContext(),
                Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED && fingerprintManager.isHardwareDetected();
    }

    public boolean isFingerprintEnabled() {
        return PreferenceManager.getInstance().isFingerprintSetting();
    }

    // The result of the first check is cached for later calls
    public boolean isFingerprintUsable() {
        if (checked) {
            return fingerprintEnabled;
        }
        // Set before the checks run, so whichever branch returns first fixes the answer for the
        // life of this instance; a finger enrolled later is not seen here.
        checked = true;
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            fingerprintEnabled = false;
            return false;
        }
        String permission = Manifest.permission.USE_FINGERPRINT;
        if (ContextCompat.checkSelfPermission(LockerSdk.getInstance().getAppContext(),
                permission) != PackageManager.PERMISSION_GRANTED) {
            fingerprintEnabled = false;
            return false;
        }

        if (!fingerprintManager.isHardwareDetected()) {
            fingerprintEnabled = false;
            return false;
        }

        // The lock screen must be secured as well as having fingers enrolled, or fingerprint is
        // reported unusable.
        KeyguardManager keyguardManager = (KeyguardManager) LockerSdk.getInstance().getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (!keyguardManager.isKeyguardSecure()) {
            fingerprintEnabled = false;
            return false;
        }
        if (!fingerprintManager.hasEnrolledFingerprints()) {
            fingerprintEnabled = false;
            return false;
        }
        fingerprintEnabled = true;
        return true;

    }
}
