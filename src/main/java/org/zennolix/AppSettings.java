/*
 * Lazy singleton over a private SharedPreferences file named settings, with typed get/put helpers
 * and named accessors for flags, counters and timestamps. Every write goes through edit().apply(),
 * so the disk write is queued while later reads through prefs see the new value. The prefs field
 * is static but set in the private constructor, so the accessors need getInstance to have run once
 * first. Getters supply their own per-key defaults: the scan and notification switches read as
 * true until set, while flags such as real-time protection read as false.
 */
package org.zennolix;

import android.content.Context;
import android.content.SharedPreferences;

import com.dh.smart.defender.at.App;

public class AppSettings {

	private static SharedPreferences prefs;

	private static AppSettings instance;

	/**
	 * Uses the app context from App, so the application object must exist before the first
	 * getInstance call.
	 */
	private AppSettings() {
		prefs = App.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public static AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	/**
	 * Zeroes the six HLG counters with a separate apply for each key; HLG_DATE is left as it is.
	 */
	public void resetHlgTimes() {
		putInt("HLG_BATTERY_TIMES", 0);
		putInt("HLG_BOOST_TIMES", 0);
		putInt("HLG_CLEAN_TIMES", 0);
		putInt("HLG_CPU_TIMES", 0);
		putInt("HLG_SCAN_TIMES", 0);
		putInt("HLG_SECURITY_TIMES", 0);
	}

	public void setHlgDate(String time) {
		putString("HLG_DATE", time);
	}

	public String getHlgDate() {
		// Returns null when no date has been stored yet.
		return prefs.getString("HLG_DATE", null);
	}

	/**
	 * The context argument is not used; the value comes from prefs and defaults to AUTO.
	 */
	public String getLanguage(Context context) {
		return getString("app_language", "AUTO");
	}

	public void setLanguage(Context context, String language) {
		putString("app_language", language);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public String getString(String key, String value) {
		return prefs.getString(key, value);
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	/**
	 * Takes a boxed Long that is unboxed for SharedPreferences.getLong, so a null default throws
	 * NullPointerException; callers passing primitive literals autobox them.
	 */
	public Long getLong(String key, Long value) {
		return prefs.getLong(key, value);
	}

	public void setAppOpenHomeNow() {
		putLong("APP_OPEN_HOME", System.currentTimeMillis());
	}

	public long getAppOpenHome() {
		// With no stored value this returns the current time, so an unset key reads as if the home
		// screen had just been opened.
		return getLong("APP_OPEN_HOME",System.currentTimeMillis());

	}

	public long getAppIconHideOrShowTime() {

		// Unset reads as 0, unlike getAppOpenHome, which falls back to the current time.
		return getLong("APP_ICON_HIDE_OR_SHOW_TIME", 0l);

	}

	public void setAppIconHideOrShowTimeNow() {

		putLong("APP_ICON_HIDE_OR_SHOW_TIME", System.currentTimeMillis());
	}

	public void setAppShortcatCreate(boolean value) {
		putBoolean("APP_SHORTCAT_CREATE", value);
	}

	public boolean isAppShortcatCreate() {
		return getBoolean("APP_SHORTCAT_CREATE", false);
	}

	public int getApplockCardUnclickCount() {
		// Goes through getInt, so a count that was never written reads as 0.
		return getInt("APPLOCK_CARD_UNCLICK_COUNT");
	}

	public void setApplockCardUnclickCount(int value) {
		putInt("APPLOCK_CARD_UNCLICK_COUNT", value);
	}

	public long getApplockCardLastTime() {
		return getLong("APPLOCK_CARD_LAST_TIME", 0L);
	}

	public void setApplockCardLastTime(long value) {
		putLong("APPLOCK_CARD_LAST_TIME", value);
	}

	public long getApplockTipDialogLastShowTime() {
		return getLong("APPLOCK_TIP_DIALOG_LAST_SHOW_TIME", 0L);
	}

	public void setApplockTipDialogLastShowTime(long value) {
		putLong("APPLOCK_TIP_DIALOG_LAST_SHOW_TIME", value);
	}

	public long getFastChargerDialogShowIntervalTime() {
		return getLong("FAST_CHARGER_DIALOG_SHOW_INTERVAL_TIME", 0L);
	}

	public void setFastChargerDialogShowIntervalTime(long value) {
		putLong("FAST_CHARGER_DIALOG_SHOW_INTERVAL_TIME", value);
	}


	public void setFastChargerDialogLastShowTime(long value) {
		putLong("FAST_CHARGER_DIALOG_LAST_SHOW_TIME", value);
	}

	public boolean isFirstScan() {
		// Reads true until setIsFirstScan stores something else.
		return prefs.getBoolean("IS_FIRST_SCAN", true);
	}

	public void setIsFirstScan(boolean value) {
		prefs.edit().putBoolean("IS_FIRST_SCAN", value).apply();
	}

	public long getAppNeedUpdateVersion() {
		return getLong("APP_NEED_UPDATE_VERSION", 0l);
	}

	public void setAppNeedUpdateVersion(long value) {
		putLong("APP_NEED_UPDATE_VERSION", value);
	}

	public void setAutoScanShowInterval(long value) {
		putLong("AUTO_SCAN_SHOW_INTERVAL", value);
	}

	public void setProblemNums(int value) {
		putInt("PROBLEM_NUMS", value);
	}


	public void setResultApplockTwoLastTime(long value) {
		putLong("RESULT_APPLOCK_TWO_LAST_TIME", value);
	}

	public void setResultApplockOneLastTime(long value) {
		putLong("RESULT_APPLOCK_ONE_LAST_TIME", value);
	}

	public long getResultApplockTwoLastTime() {
		return getLong("RESULT_APPLOCK_TWO_LAST_TIME", 0l);
	}

	public long getResultApplockOneLastTime() {
		return getLong("RESULT_APPLOCK_ONE_LAST_TIME", 0l);
	}

	public long getAutoScanShowInterval() {
		return getLong("AUTO_SCAN_SHOW_INTERVAL",0l);
	}

	// 实时保护结果页当天已弹出的次数
	public int getPopCount() {
		return prefs.getInt("AUTO_SCAN_POP_COUNT", 0);
	}

	public void setPopCount(int value) {
		putInt("AUTO_SCAN_POP_COUNT", value);
	}


	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	/**
	 * Read-modify-write across two calls: a missing key counts as 0, so the first call stores 1.
	 */
	public void incrementInt(String key) {
		putInt(key, getInt(key) + 1);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String key, boolean value) {
		return prefs.getBoolean(key, value);
	}

	public boolean isRealTimeProtection() {
		return prefs.getBoolean("REAL_TIME_PROTECTION", false);
	}

	// 实时保护开关
	public void setRealTimeProtection(boolean value) {
		// Reports the new value as 1 or 0. Turning protection off also calls
		// AutoEnforceManager.markEnforceClosed. Both run even when the stored value is already the
		// same.
		StatsReporter.reportRealProtect(value ? 1 : 0);
		if (!value) {
			AutoEnforceManager.getInstance().markEnforceClosed();
		}
		// Written last, so the flag changes only after the report and the close call have been
		// made.
		putBoolean("REAL_TIME_PROTECTION", value);
	}

	// 实时保护开关次数
	public void setRealTimeProtectionCount(int value) {
		putInt("REAL_TIME_PROTECTION_COUNT", value);
	}

	// 取实时保护开关次数,默认为0
	public int getRealTimeProtectionCount() {
		return prefs.getInt("REAL_TIME_PROTECTION_COUNT", 0);
	}


	public void setAppIconNewHide(boolean value) {
		putBoolean("APP_ICON_NEW_HIDE", value);
	}

	public boolean isAppIconNewHide() {
		return prefs.getBoolean("APP_ICON_NEW_HIDE", false);
	}

	public void setAppLockClickState(boolean value) {
		putBoolean("APP_LOCK_CLICK_STATE", value);
	}


	public void setAppDangerCard(boolean value) {
		putBoolean("APP_DANGER_CARD", value);
	}

	public boolean isAppDangerCard() {
		return prefs.getBoolean("APP_DANGER_CARD", false);
	}

	public boolean isStroragePermissionNeedRemind() {
		// Defaults to true, so a reminder is due until setStroragePermissionNeedRemind stores
		// false.
		return prefs.getBoolean("STRORAGE_PERMISSION_NEED_REMIND", true);
	}

	public void setStroragePermissionNeedRemind(boolean value) {
		putBoolean("STRORAGE_PERMISSION_NEED_REMIND", value);
	}

	public void setSearchNeedScan(boolean value) {
		putBoolean("SEARCH_NEED_SCAN", value);
	}

	public boolean isSearchNeedScan() {
		return getBoolean("SEARCH_NEED_SCAN", true);
	}

	public void setBrowsingNeedScan(boolean value) {
		putBoolean("BROWSING_NEED_SCAN", value);
	}

	public boolean isBrowsingNeedScan() {
		return getBoolean("BROWSING_NEED_SCAN", true);
	}


	public void setClipboardNeedScan(boolean value) {
		putBoolean("CLIPBOARD_NEED_SCAN", value);
	}

	public boolean isClipboardNeedScan() {
		return getBoolean("CLIPBOARD_NEED_SCAN", true);
	}

	public void setNotificationSuspicious(boolean value) {
		putBoolean("NOTIFICATION_SUSPICIOUS", value);
	}

	public boolean isNotificationSuspicious() {
		return getBoolean("NOTIFICATION_SUSPICIOUS", true);
	}

	public void setNotificationRecords(boolean value) {
		putBoolean("NOTIFICATION_RECORDS", value);
	}

	public boolean isNotificationRecords() {
		return getBoolean("NOTIFICATION_RECORDS", true);
	}

	public void setNotificationClean(boolean value) {
		putBoolean("NOTIFICATION_CLEAN", value);
	}

	public boolean isNotificationClean() {
		return getBoolean("NOTIFICATION_CLEAN", true);
	}

	public void setNotificationMemory(boolean value) {
		putBoolean("NOTIFICATION_MEMORY", value);
	}

	public boolean isNotificationMemory() {
		return getBoolean("NOTIFICATION_MEMORY", true);
	}

	public void setNotificationBattery(boolean value) {
		putBoolean("NOTIFICATION_BATTERY", value);
	}

	public boolean isNotificationBattery() {
		return getBoolean("NOTIFICATION_BATTERY", true);
	}

	/**
	 * Plain static ints, 0 for OFF and 1 for ON; they are not final, so assignments elsewhere can
	 * change them.
	 */
	public static class ModeFlags {
		public static int OFF = 0;
		public static int ON = 1;
	}
	
	
	public void setCamerraPermission(boolean value){
		putBoolean("CAMERRA_PERMISSION", value);
	}
}
