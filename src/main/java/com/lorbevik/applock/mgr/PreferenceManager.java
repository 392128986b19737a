/*
 * Wraps one private SharedPreferences file named "settings" in a lazily created singleton that
 * holds the locker's settings, state flags and hashed secrets. Each getter reads one key with a
 * fixed default, and each setter goes through putInt, putLong, putString or putBoolean, which all
 * write with apply(). Passwords and security questions are stored only as MD5 hex digests from
 * CryptoUtils, so their getters return digests rather than the text that was entered. Some setters
 * share a key: the app guide flag is the password-confirmed flag, and three setters write the
 * add-locker flag. Enum-backed settings are saved as ordinals.
 */
package com.lorbevik.applock.mgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorbevik.applock.constant.Constant;

import org.zennolix.CryptoUtils;
import org.zennolix.DebugLog;
import org.zennolix.LockerSdk;

public class PreferenceManager {

    private static PreferenceManager instance;
    /**
     * Static but assigned by the private constructor, so it stays null until getInstance runs for
     * the first time, and every accessor below dereferences it.
     */
    private static SharedPreferences preferences;

    /**
     * Needs LockerSdk to hold an app context before the first call, because the file is opened
     * from that context.
     */
    private PreferenceManager() {
        preferences = LockerSdk.getInstance().getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call only; later calls return the same object and so the
     * same preferences handle.
     */
    public static PreferenceManager getInstance() {
        if (instance == null) {
            instance = new PreferenceManager();
        }
        return instance;
    }

    /**
     * Saved by ordinal (see getRelockMode), so reordering or inserting constants changes what
     * already stored ints mean; SCREEN_OFF is ordinal 0 and the default.
     */
    public enum RelockMode {
        SCREEN_OFF,
        QUTTING,
        UNLOCKALL
    }

    /**
     * A null defaultVal throws when it is unboxed for SharedPreferences.getLong.
     */
    public Long getLong(String key, Long defaultVal) {
        return preferences.getLong(key, defaultVal);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean isStared() {
        return preferences.getBoolean("IS_STARED", false);
    }

    public void setStared(boolean isStared) {
        putBoolean("IS_STARED", isStared);
    }

    public boolean isVibrate() {
        return preferences.getBoolean("LOCK_VIBRATE", false);
    }

    /**
     * Gives 3 until setIncorrectAttemptsTimes has written a value.
     */
    public int getIncorrectAttemptsTimes() {
        return preferences.getInt("INCORRECT_ATTEMPTS_TIMES", 3);
    }

    public void setIncorrectAttemptsTimes(int times) {
        putInt("INCORRECT_ATTEMPTS_TIMES", times);
    }

    public boolean isWifiClosed() {
        return preferences.getBoolean("IS_WIFI_CLOSED", false);
    }

    public void setWifiClosed(boolean closed) {
        putBoolean("IS_WIFI_CLOSED", closed);
    }

    /**
     * True once setPassword has stored a digest; clearPassword stores an empty string, which makes
     * this false again.
     */
    public boolean hasPassword() {
        return !TextUtils.isEmpty(getPassword());
    }

    public void clearPassword() {
        putString("LOCK_PWD", "");
    }


    /**
     * Returns the raw ordinal, so with nothing stored the result is 0, which is SCREEN_OFF;
     * compare it with RelockMode constants through ordinal().
     */
    public int getRelockMode() {
        return preferences.getInt("RE_LOCK_MODE", RelockMode.SCREEN_OFF.ordinal());
    }


    public boolean isLockOpen() {
        return preferences.getBoolean("LOCK_OPEN_STATE", false);
    }

    public void setLockOpen(boolean opened) {
        putBoolean("LOCK_OPEN_STATE", opened);
    }

    public String getLastRunApp() {
        return preferences.getString("LOCK_LAST_RUN_APP", "");
    }

    /**
     * Logs each package name before storing it, so every change of the last run app shows in the
     * debug log.
     */
    public void setLastRunApp(String packageName) {
        DebugLog.log("setLastRunApp:"+packageName);
        putString("LOCK_LAST_RUN_APP", packageName);
    }

    public String getCurrentLockApp() {
        return preferences.getString("CURRENT_LOCK_APP", "");
    }

    public void setCurrentLockApp(String packageName) {
        putString("CURRENT_LOCK_APP", packageName);
    }

    public boolean isCleanCacheEnabled() {
        return preferences.getBoolean("CLEAN_CACHE_ENABLE", true);
    }

    /**
     * With nothing stored this is 60 * 1000 = 60000 ms, one minute; the long literal keeps the
     * product a long.
     */
    public long getAlarmTime() {
        return getLong("MX_INT_ALARM_TIME", 60 * 1000l);
    }

    public void setAlarmTime(long alarmTime) {
        putLong("MX_INT_ALARM_TIME", alarmTime);
    }

    /**
     * Like the relock mode, this is an ordinal of Constant.SET_PWD_FROM, and FROME_NORAML is the
     * default when unset.
     */
    public int getSetQuestionFrom() {
        return preferences.getInt("SET_QUESTION_FROM", Constant.SET_PWD_FROM.FROME_NORAML.ordinal());
    }

    public void setSetQuestionFrom(int value) {
        putInt("SET_QUESTION_FROM", value);
    }

    public boolean isWifiLockEnabled() {
        return preferences.getBoolean("LOCK_WIFI_LOCK_ENABLE", false);
    }

    public void setWifiLockEnable(boolean enable) {
        putBoolean("LOCK_WIFI_LOCK_ENABLE", enable);
    }

    /**
     * Keys are matched by exact spelling, so renaming a string such as this one loses values that
     * were already saved under it.
     */
    public boolean isBluetoothLockEnabled() {
        return preferences.getBoolean("LOCK_BLUETEETH_LOCK_ENABLE", false);
    }

    public void setBluetoothLockEnable(boolean enable) {
        putBoolean("LOCK_BLUETEETH_LOCK_ENABLE", enable);
    }

    public boolean isFingerprintSetting() {
        return preferences.getBoolean("FINGERPRINT_SETTING_STATE", false);
    }

    public void setFingerprintSetting(boolean state) {
        putBoolean("FINGERPRINT_SETTING_STATE", state);
    }

    /**
     * Defaults to true, so intruder selfies are on until something turns them off.
     */
    public boolean isIntruderSelfieEnabled() {
        return preferences.getBoolean("INTRUDER_SELFIE_STATUS", true);
    }

    public void setIntruderSelfie(boolean selfie) {
        putBoolean("INTRUDER_SELFIE_STATUS", selfie);
    }

    public int getPhotoErrorTime() {
        return preferences.getInt("PHOTO_ERROR_TIME", 3);
    }

    public boolean isSystemPermissionCanShow() {
        return preferences.getBoolean("SYSTEM_PERMISSION_CAN_SHOW", true);
    }

    public void setSystemPermissionCanShow(boolean state) {
        putBoolean("SYSTEM_PERMISSION_CAN_SHOW", state);
    }

    public boolean hasNewSnooper() {
        return preferences.getBoolean("HAVE_NEW_SNOOPER", false);
    }

    public void setHaveNewSnooper(boolean state) {
        putBoolean("HAVE_NEW_SNOOPER", state);
    }

    /**
     * A result of 0 means no time has been stored yet.
     */
    public Long getSystemPermissionLastShow() {
        return preferences.getLong("SYSTEM_PERMISSION_LAST_SHOW", 0);
    }

    public void setSystemPermissionLastShow(long state) {
        putLong("SYSTEM_PERMISSION_LAST_SHOW", state);
    }

    public boolean isShowSuccess() {
        return preferences.getBoolean("IS_SHOW_SUCCESS", false);
    }

    public void setShowSuccess(boolean isShowSuccess) {
        putBoolean("IS_SHOW_SUCCESS", isShowSuccess);
    }

    public boolean isPayProtectedOpen() {
        return getBoolean("PAY_PROTECTED_OPEN", false);
    }

    /**
     * Turning protection on stamps the current time only when no positive time is stored, so the
     * first opening time survives: open at T1, close, open at T2, and the stored time is still T1.
     * Closing leaves the time in place.
     */
    public void setPayProtectedOpen(boolean isOpen) {
        putBoolean("PAY_PROTECTED_OPEN", isOpen);
        if (isOpen) {
            if (getLong(
                    "PAY_PROTECTED_OPEN_TIME", 0L) <= 0) {
                putLong(
                        "PAY_PROTECTED_OPEN_TIME", System.currentTimeMillis());
            }
        }
    }

    public boolean isRecentAppsLock() {
        return preferences.getBoolean("LOCK_RECENT_APPS", false);
    }

    public void setRecentAppsLock(boolean isLock) {
        putBoolean("LOCK_RECENT_APPS", isLock);
    }

    /**
     * Returns the stored MD5 hex digest, not the typed password, or an empty string when none is
     * set, so a check has to hash the input with CryptoUtils.md5Hex before comparing.
     */
    public String getPassword() {
        String pwd = preferences.getString("LOCK_PWD", "");
        if (TextUtils.isEmpty(pwd)) {
            return "";
        } else {
            return pwd;
        }
    }

    public void setPassword(String pwd) {
        // Hashing happens before the write, so the plain text never reaches the preferences file.
        String pwdMd5 = CryptoUtils.md5Hex(pwd);
        putString("LOCK_PWD", pwdMd5);
    }

    public int getLockType() {
        return preferences.getInt("LOCK_TYPE", 0);
    }

    public void setLockType(int type) {
        putInt("LOCK_TYPE", type);
    }

    /**
     * This key is lower case, unlike most others, and it defaults to true, so the pattern lock
     * counts as enabled until it is switched off.
     */
    public boolean isLockPatternEnabled() {
        return preferences.getBoolean("lock_pattern_enable", true);
    }

    public void setLockPatternEnable(boolean enable) {
        putBoolean("lock_pattern_enable", enable);
    }

    /**
     * Reads a key separate from INCORRECT_ATTEMPTS_TIMES; both default to 3, so changing one
     * leaves the other as it is.
     */
    public int getWrongTimesTop() {
        return preferences.getInt("LOCK_WRONG_TIMES_TOP", 3);
    }

    /**
     * Like getPassword, this returns a digest, because setSecurityQuestion hashes before it
     * stores.
     */
    public String getSecurityQuestion() {
        String securityQuestion = preferences.getString("LOCK_SECURITY_QUESTION", "");
        if (TextUtils.isEmpty(securityQuestion)) {
            return "";
        } else {
            return securityQuestion;
        }
    }

    /**
     * Stores the digest and raises the status flag in the same call, so isSecurityQuestionStatus
     * turns true; setSecurityQuestionStatus(false) can lower the flag without removing the digest.
     */
    public void setSecurityQuestion(String question) {
        putString("LOCK_SECURITY_QUESTION", CryptoUtils.md5Hex(question));
        setSecurityQuestionStatus(true);
    }

    public boolean isSecurityQuestionStatus() {
        return preferences.getBoolean("LOCK_SECURITY_QUESTION_STATUE", false);
    }

    public void setSecurityQuestionStatus(boolean status) {
        putBoolean("LOCK_SECURITY_QUESTION_STATUE", status);
    }

    /**
     * Holds the id of the chosen question, which is 0 until one is stored.
     */
    public int getSecurityChosenQuestion() {
        return preferences.getInt("LOCK_SECURITY_CHOSED_QUESTION", 0);
    }

    public void setSecurityChosenQuestion(int id) {
        putInt("LOCK_SECURITY_CHOSED_QUESTION", id);
    }

    public void setJoinPkgName(String pkgName) {
        putString("LOCK_JOIN_PKG_NAME", pkgName);
    }

    public void setLockScreenOff(boolean on) {
        putBoolean("LOCK_SCREEN_OFF", on);
    }

    public boolean isLockStatue() {
        return preferences.getBoolean("LOCK_STATUE", false);
    }

    public void setLockStatue(boolean opened) {
        putBoolean("LOCK_STATUE", opened);
    }

    public void setLastLockApp(String packageName) {
        putString("LOCK_LAST_LOCK_APP", packageName);
    }

    public void setShowDialogState(boolean show) {
        putBoolean("SHOW_DIALOG_STATE", show);
    }

    public void setShowDialog(boolean show) {
        putBoolean("IS_SHOW_DIALOG", show);
    }

    public boolean isMsgLockGuideShown() {
        return preferences.getBoolean("MSG_LOCK_GUIDE_STATE", false);
    }

    public void setMsgLockGuide(boolean hasShown) {
        putBoolean("MSG_LOCK_GUIDE_STATE", hasShown);
    }

    public void setUninstallAppState(boolean selected) {
        putBoolean("UNINSTALL_APP_STATE", selected);
    }

    public boolean isUninstallAppState() {
        return preferences.getBoolean("UNINSTALL_APP_STATE", false);
    }

    /**
     * Every write in the class goes through these four helpers; apply() updates the in-memory
     * values at once, so a read right after sees the new value, while the disk write runs in the
     * background and reports no failure to the caller.
     */
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean isMsgInitTip() {
        return preferences.getBoolean("MSG_INIT_TIP", false);
    }

    /**
     * Can only set the flag to true; it goes back to false only through a direct putBoolean on the
     * same key.
     */
    public void setMsgInitTip() {
        putBoolean("MSG_INIT_TIP", true);
    }

    public boolean isMsgAddPwdTip() {
        return preferences.getBoolean("MSG_ADD_PWD_TIP", false);
    }

    public void setAddPwdTip(boolean set) {
        putBoolean("MSG_ADD_PWD_TIP", set);
    }

    public boolean isMsgAddLocker() {
        return preferences.getBoolean("MSG_ADD_LOCKER", false);
    }

    public void setAddLocker(boolean set) {
        putBoolean("MSG_ADD_LOCKER", set);
    }

    public boolean isMsgHideLogo() {
        return preferences.getBoolean("MSG_HIDE_LOGO", false);
    }

    public void setHideLogo(boolean set) {
        putBoolean("MSG_HIDE_LOGO", set);
    }

    public boolean isMsgLockerUserSwitch() {
        return preferences.getBoolean("MSG_LOCKER_USER_SWITCH", false);
    }

    public void setLockerUserSwitch(boolean set) {
        putBoolean("MSG_LOCKER_USER_SWITCH", set);
    }

    /** Lock service polling: 300 ms when on, 2500 ms otherwise. */
    public boolean isFastTimer() {
        return preferences.getBoolean("LOCK_FAST_TIMER", false);
    }

    /**
     * Writes the same key that isGuideFinished reads, so confirming a password also marks the app
     * guide as finished.
     */
    public void setPasswordConfirmed(boolean confirmed) {
        putBoolean("LOCK_PWD_CONFIRMED", confirmed);
    }

    /** A password set from the message locker puts its messages behind the lock. */
    public void setMsgPasswordSet(boolean set) {
        // Writes MSG_ADD_LOCKER through setAddLocker, so isMsgAddLocker reports the result;
        // setMsgLockEntered writes the same key.
        setAddLocker(set);
    }

    /**
     * Uses a key apart from LOCK_PWD_CONFIRMED, so confirming the message password does not finish
     * the app locker's guide.
     */
    public void setMsgPasswordConfirmed(boolean confirmed) {
        putBoolean("MSG_PWD_CONFIRMED", confirmed);
    }

    /**
     * The app locker's guide ends once its password is confirmed (SetPwdActivity) or the lock
     * was opened on the guide page, so both share one flag.
     */
    public boolean isGuideFinished() {
        return preferences.getBoolean("LOCK_PWD_CONFIRMED", false);
    }

    public void setGuideFinished(boolean finished) {
        // Delegating to setPasswordConfirmed means that clearing the guide flag also clears the
        // password confirmation.
        setPasswordConfirmed(finished);
    }

    public boolean isMsgGuideFinished() {
        // Kept apart from the app locker's guide flag, so each locker's guide finishes on its own.
        return preferences.getBoolean("MSG_GUIDE_FINISHED", false);
    }

    public void setMsgGuideFinished(boolean finished) {
        putBoolean("MSG_GUIDE_FINISHED", finished);
    }

    /** The message locker's password was entered on its guide: its messages stay behind the lock. */
    public void setMsgLockEntered(boolean entered) {
        // Shares its key with setMsgPasswordSet and setAddLocker, so whichever of the three runs
        // last decides what isMsgAddLocker returns.
        setAddLocker(entered);
    }

}
