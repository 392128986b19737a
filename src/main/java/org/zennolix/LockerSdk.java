/*
 * Entry point for a host app. initLocker records the host's settings, mostly in static fields, and
 * initialises the view, lock-store and LockManager singletons in that order. It then loads the ad
 * card, preloads an ad when the app lock is on, and starts the locker and message services. Later
 * calls switch the lock preferences and restart LockerService, or pass app launch, enter and exit
 * events to the host callback.
 */
package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.text.TextUtils;

import com.lorbevik.applock.Iterface.ILockerCallBack;
import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.entity.config.LockerConfig;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.service.LockerService;
import com.lorbevik.applock.service.MsgLockerService;

/**
 * app 锁控制
 */
public class LockerSdk {
	public String configUrl;
	private static LockerSdk instance = null;

	/**
	 * Creates the instance under the class lock on first use.
	 */
	public static LockerSdk getInstance() {
		synchronized (LockerSdk.class) {
			if (instance == null) {
				instance = new LockerSdk();
			}
		}
		return instance;
	}

	private Context appContext;
	/**
	 * Static settings copied in by initLocker and read through LockerSdk.
	 */
	public static String sdkTag = null;
	public static Integer appIconRes = null;
	public static Integer versionCode = null;
	public static String lockerPackage = "com.lorbevik.locker";
	public static Integer cardHeight = null;

	public static Class lockScreenClass;

	public Class mainActivityClass;

	ILockerCallBack callback;

	/**
	 * LockManager.init must come before the isAppLockEnabled call, because getInstance returns
	 * null until it has run.
	 */
	private void initSdk(Context context) {
		this.appContext = context.getApplicationContext();
		LockerViewManager.init(appContext);
		AppLockManager.init(appContext);
		LockManager.init(appContext);
		initAdCard();
		if (LockManager.getInstance().isAppLockEnabled()) {
			AdManager.getInstance().preloadAd("applock");
		}

		LockerService.start(appContext, null, null);
		MsgLockerService.start(appContext);
	}

	public static void setRelockMode(PreferenceManager.RelockMode relockmode) {
		PreferenceManager.getInstance().putInt(
				"RE_LOCK_MODE", relockmode.ordinal());
	}

	private void initAdCard() {
		AdLoader.getInstance(appContext).loadAd(
				new AdManager().buildAdRequest(null, "applock",
						R.layout.applocker_item_card_ad_content_layout,
						getCardHeight(), getCardWidth(), false));
	}

	/**
	 * 0 means the height has not been computed yet.
	 */
	int cachedHeight = 0;

	/**
	 * Computes once and caches the screen width converted to dp minus 60; for example, a width of
	 * 360 dp gives 300. A result of 0 or less is computed again on each call.
	 */
	public int getCardHeight() {
		return cachedHeight > 0 ? cachedHeight
				: (cachedHeight = DisplayUtils.px2dp(DisplayUtils
						.getScreenWidth()) - 60);
	}

	public int getCardWidth() {
		return 200;
	}

	/**
	 * Static fields are set before initSdk runs; configUrl is assigned only after initSdk returns.
	 */
	public void initLocker(Context context, String lockPkg,
			Integer versionCode, Integer cardHeight, Integer appicon,
			String tag,
			Class lockscreenclass, Class mainActivityClass, String cofnigUrl,
			ILockerCallBack call) {
		LockerSdk.appIconRes = appicon;
		LockerSdk.versionCode = versionCode;
		LockerSdk.lockScreenClass = lockscreenclass;
		LockerSdk.sdkTag = tag;
		LockerSdk.lockerPackage = lockPkg;
		LockerSdk.cardHeight = cardHeight;
		this.mainActivityClass = mainActivityClass;
		this.callback = call;
		initSdk(context);
		this.configUrl = cofnigUrl;
		// 设置parn包名
		PreferenceManager.getInstance().setJoinPkgName(LockerSdk.lockerPackage);

		// Turns the fingerprint option off when the device cannot use it.
		if (!FingerprintHelper.getInstance().isFingerprintUsable()) {
			FingerprintHelper.getInstance().setFingerprintEnabled(false);
		}

		NotiMsgManager.getInstance().refreshServiceState(appContext);

	}

	public void onAppLaunch(String pkg) {
		if (callback != null) {
			callback.onAppLuncher(pkg);
		}
	}

	/**
	 * Writes the pay-protected switch that isLockerEnabled and LockManager.isPrivacyEnabled read,
	 * then restarts LockerService.
	 */
	public void setLockerEnabled(boolean enbale) {
		PreferenceManager.getInstance().setPayProtectedOpen(enbale);
		restartLockerService();
	}

	public Class getMainActivityClass() {
		return mainActivityClass;
	}

	public void handleAppExit(String pkg) {
		if (TextUtils.isEmpty(pkg)) {
			DebugLog.log("PushManager:正在运行包名空 " + pkg);
		} else {
			AppInfo exitApp = LockManager.getInstance().getAppInfo(pkg);
			if (exitApp != null) {
				callback.onAppExit(exitApp);
			}

		}
	}

	public void setMsgLockEnabled(boolean enbale) {
		LockManager.getInstance().setMsgLockEnabled(enbale);
		restartLockerService();
	}

	public Context getAppContext() {
		return appContext;
	}

	/**
	 * Appends the loaded config version; for example, with version 3, a url ending in ?a=1 becomes
	 * ?a=1&file_ver=3.
	 */
	public String getConfigUrl() {
		String ret = configUrl + "&file_ver="
				+ LockerConfig.getConfig(appContext).getVersion();
		DebugLog.log("applockercofnigUrl:" + ret);
		return ret;
	}

	public void notifyAppEnter() {
		if (callback != null) {
			callback.onAppEnter();
		}
	}

	public boolean isLockerEnabled() {
		return PreferenceManager.getInstance().isPayProtectedOpen();
	}

	/**
	 * Starts LockerService with SERVICE_START_ACTION; both preference setters above call it after
	 * writing.
	 */
	public void restartLockerService() {
		LockerService.start(getAppContext(),
				LockerService.SERVICE_START_ACTION, null);
	}
}
