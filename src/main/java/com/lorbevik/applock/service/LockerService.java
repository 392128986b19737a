/*
 * Runs a foreground service that watches which app is in front and raises a lock view over
 * protected apps and over the Wi-Fi, Bluetooth, recent-apps and "CLEAN" screens. An app-change
 * broadcast posts message 4 to the main-thread handler, which runs checkForegroundApp. When a
 * package must be locked, showLocker stores it in pendingPackage and posts message 3, and
 * displayLocker shows the view only if currentPackage still matches. Atomic fields and
 * PreferenceManager values (current lock app, last run app) carry state between these steps, and
 * skipNextCheck lets an explicit action suppress one check. Screen off clears temporary locks and
 * unregisters receivers; screen on reloads the locked list and registers them again through
 * startTimer.
 */
package com.lorbevik.applock.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dh.smart.defender.at.locker.rcv.SysSetChangeReceiver;
import com.priteren.ProcessKeeper;
import com.lorbevik.applock.entity.config.LockerConfig;
import com.lorbevik.applock.mgr.PreferenceManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.zennolix.AdManager;
import org.zennolix.LockerAlarmScheduler;
import org.zennolix.Callbacks;
import org.zennolix.DebugLog;
import org.zennolix.ForegroundGuardService;
import org.zennolix.LockManager;
import org.zennolix.LockerSdk;
import org.zennolix.LockerViewManager;
import org.zennolix.PackageHelper;
import org.zennolix.ScreenUtils;
import org.zennolix.WirelessSwitcher;

public class LockerService extends ForegroundGuardService {
	/**
	 * Key under which onStartCommand reads the caller's "from" value. For CLOSE_TOPVIEW_ACTION
	 * that value is the package recorded as last run app.
	 */
	public static String EXTRA_SOURCE = "LockerService";
	public static String EXTRA_RUNNING_PKG = "RUNNING_PKG";
	/**
	 * Compared against the EXTRA_SOURCE value, not used as a key of its own. When they match,
	 * onStartCommand applies the stored alarm time as the reboot interval.
	 */
	public static String EXTRA_START_ALARM = "INTENT_VALUE_START_ALARM";
	
	/**
	 * Set in onCreate and cleared in onDestroy; isRunning reads it. The weak reference keeps this
	 * static field from holding the service alive.
	 */
	private static WeakReference<LockerService> sInstance = null;
	/**
	 * onStartCommand handles this action with updateService alone, which resets all lock state and
	 * reloads the locked list.
	 */
	public static final String SERVICE_START_ACTION = LockerSdk.lockerPackage
			+ LockerSdk.lockerPackage + ".SERVICE_START";
	public static final String LOCKER_CONFIG_ACTION = LockerSdk.lockerPackage
			+ ".LOCKER_CONFIG_ACTION";
	/**
	 * Serves both as a start action and as the broadcast lockerReceiver listens for.
	 * onStartCommand re-broadcasts it so the closing work runs in the receiver.
	 */
	public static final String CLOSE_TOPVIEW_ACTION = LockerSdk.lockerPackage
			+ ".CLOSE_TOPVIEW_ACTION";
	public static final String SHOW_LAST_LOCKED_TOPVIEW_ACTION = LockerSdk.lockerPackage
			+ ".SHOW_LAST_LOCKED_TOPVIEW_ACTION";
	public static final String SHOW_TOPVIEW_WIFI_ACTION = LockerSdk.lockerPackage
			+ ".SHOW_TOPVIEW_WIFI_ACTION";
	public static final String SHOW_TOPVIEW_CLEAR_ACTION = LockerSdk.lockerPackage
			+ ".SHOW_TOPVIEW_CLEAR_ACTION";
	public static final String SHOW_TOPVIEW_BLUETOOTH_ACTION = LockerSdk.lockerPackage
			+ ".SHOW_TOPVIEW_BLUTEETH_ACTION";
	public static final String SHOW_TOPVIEW_RECENT_ACTION = LockerSdk.lockerPackage
			+ ".SHOW_TOPVIEW_RECENT_ACTION";
	public static final String PRELOAD_AD_ACTION = LockerSdk.lockerPackage
			+ ".PRELOAD_AD_ACTION";
	public static final String FIND_PKG_ACTION = LockerSdk.lockerPackage
			+ ".FIND_PKG";

	/**
	 * True between startTimer and stopTimer. While it is set, loadLockedPackages returns at once,
	 * so the locked map is rebuilt only after a stop.
	 */
	private AtomicBoolean timerRunning = new AtomicBoolean(false);
	/**
	 * Keeps registration and unregistration paired, so each set of receivers is registered at most
	 * once per start/stop cycle.
	 */
	private AtomicBoolean receiversRegistered = new AtomicBoolean(false);
	/**
	 * Holds the foreground package last seen, or a pseudo-package such as "WIFI", "BLUE_TEETH",
	 * "RECENT_APPS" or "CLEAN" set by onStartCommand.
	 */
	private AtomicReference<String> currentPackage = new AtomicReference<String>(
			"");
	/**
	 * Holds the package showLocker was last asked to lock. displayLocker shows the view only while
	 * this equals currentPackage.
	 */
	private AtomicReference<String> pendingPackage = new AtomicReference<String>(
			"");
	/**
	 * One-shot flag. The next checkForegroundApp clears it and returns without acting, so a view
	 * that an action just raised is not overridden.
	 */
	private AtomicBoolean skipNextCheck = new AtomicBoolean(false);

	/**
	 * Assigned only in initialize, from the package running at creation. If that was empty, every
	 * later checkForegroundApp returns early.
	 */
	private String lastPackage;
	/**
	 * Used as a set: every value is "". It stays null until loadLockedPackages runs.
	 */
	private Map<String, String> lockedPackages;

	/**
	 * Moves app-change handling onto the main looper through message 4. There, queued duplicates
	 * are dropped, so a burst of broadcasts gives one check.
	 */
	private BroadcastReceiver packageChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			String action = intent.getAction();
			if (ProcessKeeper.ACTION_APP_CHANGED.equalsIgnoreCase(action)) {
				handler.sendEmptyMessage(4);
			}
		}
	};
	/**
	 * Each case removes still-queued messages with its own code before acting. For example, three
	 * quick posts of 4 run checkForegroundApp once.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				handler.removeMessages(1);
				LockerViewManager.getInstance().resetTopView();
				break;
			case 3:
				handler.removeMessages(3);
				displayLocker();
				break;
			case 4:
				handler.removeMessages(4);
				checkForegroundApp();
				break;
			default:
				break;
			}
		}
	};
	Runnable checkRunnable = new Runnable() {

		@Override
		public void run() {
			scheduleCheck();
		}
	};

	/**
	 * Tracks whether a call is in progress. It starts idle, so locking is allowed until a phone
	 * broadcast says otherwise.
	 */
	static class PhoneStateReceiver extends BroadcastReceiver {
		private boolean idle = true;

		private PhoneStateReceiver() {

		}

		public boolean isIdle() {
			return idle;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			// An outgoing call is marked busy at once. Any other phone-state broadcast asks
			// TelephonyManager for the current call state.
			if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
				idle = false;
			} else {
				int callState = ((TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getCallState();
				switch (callState) {
				case TelephonyManager.CALL_STATE_IDLE:
					idle = true;
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					idle = false;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					idle = false;
					break;
				}
			}
		}
	};
	private PhoneStateReceiver callReceiver = new PhoneStateReceiver();
	SysSetChangeReceiver sysSetChangeReceiver;
	/**
	 * If the current lock target is "WIFI" or "BLUE_TEETH" and that lock is enabled, switches the
	 * radio off. It then clears the current and last lock app and posts the view reset. The radio
	 * is switched off on every close broadcast for those targets.
	 */
	private BroadcastReceiver lockerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || TextUtils.isEmpty(intent.getAction())) {
				return;
			}
			String pkg = PreferenceManager.getInstance().getCurrentLockApp();
			if ("WIFI".equalsIgnoreCase(pkg)) {
				if (PreferenceManager.getInstance().isWifiLockEnabled()) {
					WirelessSwitcher.setWifiEnabled(LockerSdk.getInstance().getAppContext(), false);
					PreferenceManager.getInstance().setWifiClosed(true);
				}
			} else if ("BLUE_TEETH".equalsIgnoreCase(pkg)) {
				if (PreferenceManager.getInstance().isBluetoothLockEnabled()) {
					WirelessSwitcher.setBluetoothEnabled(LockerSdk.getInstance().getAppContext(), false);
				}
			}
			DebugLog.log("LockerService:DESTROY_LOCK_TOPVIEW 2");
			PreferenceManager.getInstance().setCurrentLockApp("");
			PreferenceManager.getInstance().setLastLockApp("");
			dismissLocker();
		}
	};

	private boolean isNotInCall() {
		return this.callReceiver.isIdle();
	}

	/**
	 * On API 33 and above, the flagged overload is used; RECEIVER_NOT_EXPORTED means only this app
	 * can deliver the close action.
	 */
	private void registerLockerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CLOSE_TOPVIEW_ACTION);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(lockerReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(lockerReceiver, intentFilter);
		}
	}

	private void unregisterLockerReceiver() {
		try {
			unregisterReceiver(lockerReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns without starting anything if usage access is required but missing, or if locking is
	 * disabled. Otherwise it starts the service with the optional action and source, then calls
	 * ProcessKeeper with a delay of 300 ms or 2500 ms from getTimerDelay.
	 */
	public static void start(Context context, String action,
			String from) {
		if (ScreenUtils.needsUsageAccess(context)) {
			if (!ScreenUtils.hasUsageAccess(context)) {
				DebugLog.warn("no permission");
				return;
			}
		}

		if (LockManager.getInstance().isLockEnabled()) {// 子模块开启才有
			Intent intent = new Intent(context, LockerService.class);
			if (!TextUtils.isEmpty(action)) {
				intent.setAction(action);
			}
			if (!TextUtils.isEmpty(from)) {
				intent.putExtra(EXTRA_SOURCE, from);
			}
			context.startService(intent);
			ProcessKeeper.startServiceByNameDelayed(context,
					"LockerService", getTimerDelay());
		}
	}

	/**
	 * Cancels any display already queued and records pkg as last run app. While pkg stays in
	 * front, checkForegroundApp therefore returns early instead of raising the lock again.
	 */
	private void showLocker(String pkg) {
		handler.removeMessages(3);
		DebugLog.log("lcock:intent2ShowLocker" + pkg);
		PreferenceManager.getInstance().setLastRunApp(pkg);
		pendingPackage.set(pkg);
		scheduleCheck();
	}

	/**
	 * Returns false during a call or when locking is disabled. Only otherwise does it ask
	 * PackageHelper. For example, a locked app opened while ringing is not locked.
	 */
	private boolean shouldLock(String pkg) {
		if (isNotInCall()) {
			if (!LockManager.getInstance().isLockEnabled())
				return false;
		}else {
			return false;
		}
		return PackageHelper.isLocked(pkg);
	}

	public static boolean isRunning() {
		return sInstance != null && sInstance.get() != null;
	}

	/**
	 * Reads the fast-timer preference: 300 ms when it is set, otherwise 2500 ms.
	 */
	private static long getTimerDelay() {

		boolean useFastTimer = PreferenceManager.getInstance().isFastTimer();
		return useFastTimer ? 300 : 2500;
	}

	// 还要判断是否开启了WIFI
	private void initialize() {
		// Order matters here. Receivers must be registered before lastPackage is captured and
		// before loadLockedPackages runs startTimer, which unregisters them and registers them
		// again.
		LockerAlarmScheduler.getInstance().scheduleAll();
		LockerViewManager.init(this);
		registerScreenReceivers();

		String packageName = ScreenUtils.getRunningPackage(this);
		this.lastPackage = packageName;

		if (LockManager.getInstance().isAppLockEnabled())
			loadLockedPackages();
		checkWifiState();

	}
	/**
	 * Only the settled DISABLED and ENABLED states update the wifi-closed flag; transitional
	 * states leave it as it was.
	 */
	private void checkWifiState(){
		WifiManager mWiFiManager = (WifiManager) (getSystemService(Context.WIFI_SERVICE));
		if (mWiFiManager != null) {
			int state = mWiFiManager.getWifiState();
			if (state == WifiManager.WIFI_STATE_DISABLED) { // 关闭时
				PreferenceManager.getInstance().setWifiClosed(true);
			} else if (state == WifiManager.WIFI_STATE_ENABLED) {
				PreferenceManager.getInstance().setWifiClosed(false);
			}
		}
	}

	private void loadLockedPackages() {
		if (this.timerRunning.get())
			return;
		List<String> packages = PackageHelper.getLockedPackages(this);
		// A null package list yields an empty map, so checkForegroundApp never sees a null map
		// after this.
		this.lockedPackages = new HashMap<String, String>();
		if (packages != null) {
			for (String pkg : packages) {
				this.lockedPackages.put(pkg, "");
			}
		}
		startTimer();
	}

	/**
	 * Clears the flag first, so a second call returns. The system-settings receiver is
	 * unregistered without a try/catch; the other three tolerate failure.
	 */
	private void unregisterScreenReceiver() {
		if (!receiversRegistered.get())
			return;
		receiversRegistered.set(false);
		unregisterReceiver(sysSetChangeReceiver);
		unregisterCallReceiver();
		unregisterLockerReceiver();
		unregisterPackageReceiver();
	}

	private void registerPackageReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ProcessKeeper.ACTION_APP_CHANGED);
		registerReceiver(packageChangeReceiver, intentFilter);
	}

	private void unregisterPackageReceiver() {
		try {
			unregisterReceiver(packageChangeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregisters every receiver and clears timerRunning, which allows the next loadLockedPackages
	 * to proceed.
	 */
	private void stopTimer() {
		unregisterScreenReceiver();
		ProcessKeeper.startServiceByName(this, "LockerService");
		timerRunning.set(false);
	}

	/**
	 * Calls stopTimer first. That clears receiversRegistered, so registerScreenReceivers registers
	 * fresh instead of returning early.
	 */
	private void startTimer() {
		DebugLog.log("LockerService:prepare timer.");
		stopTimer();
		registerScreenReceivers();
		ProcessKeeper.startServiceByNameDelayed(this, "LockerService",
				getTimerDelay());
		timerRunning.set(true);
	}

	/**
	 * Clearing the last run app and current lock app means the next foreground check starts from
	 * no lock state.
	 */
	private void resetLockState() {
		PreferenceManager.getInstance().setLastRunApp("");
		PreferenceManager.getInstance().setCurrentLockApp("");
		stopTimer();
	}

	/**
	 * Sets the reboot interval to 10 minutes (600000 ms), drops temporary locks and lock-app
	 * records, then unregisters everything through resetLockState.
	 */
	private void onScreenOff() {
		LockerAlarmScheduler.getInstance().setRebootInterval(10 * 60 * 1000L);
		PreferenceManager.getInstance().setLockScreenOff(true);
		LockManager.getInstance().clearTempLocks();
		PreferenceManager.getInstance().setLastLockApp("");
		PreferenceManager.getInstance().setCurrentLockApp("");
		resetLockState();
	}

	/**
	 * Reload happens only when app lock is enabled and timerRunning is clear, which resetLockState
	 * on screen off has ensured. The interval becomes 60000 ms.
	 */
	private void onScreenOn() {
		if (LockManager.getInstance().isAppLockEnabled())
		loadLockedPackages();
		LockerAlarmScheduler.getInstance().setRebootInterval(60 * 1000L);// 1分钟启动一次
		PreferenceManager.getInstance().setLockScreenOff(false);
	}

	/**
	 * Runs a chain of early returns. It returns when selected apps is empty (a null list
	 * continues), when skipNextCheck is set, when lastPackage is empty or equal to the foreground
	 * package, when no foreground package is known, or when that package is already the last run
	 * app.
	 */
	private void checkForegroundApp() {
		if (LockManager.getInstance().getSelectedApps()!=null) {
			if (LockManager.getInstance().getSelectedApps().size()==0) {
				return;
			}
		}
		String foregroundPkg = Callbacks.getForegroundPackage();

		// The flag is consumed even when nothing else would have stopped the check.
		if (skipNextCheck.get()) {
			skipNextCheck.set(false);
			DebugLog.debug("change 4");
			return;
		}
		if (TextUtils.isEmpty(lastPackage)) {
			return;
		}

		if (lastPackage.equalsIgnoreCase(foregroundPkg)) {
			DebugLog.debug("testlocker:lastPkg" + foregroundPkg + lastPackage);
			return;
		}

		if (TextUtils.isEmpty(foregroundPkg)) {
			DebugLog.debug("LockerService:没有发现正在运行包名 " + currentPackage.get());
			return;
		}
		currentPackage.set(foregroundPkg);
		String lastRunApp = PreferenceManager.getInstance().getLastRunApp();
		// After showLocker recorded a package, repeated checks while it stays in front stop here.
		if (foregroundPkg.equalsIgnoreCase(lastRunApp)) {
			DebugLog.debug("testlocker:lastPkg1" + lastRunApp);
			return;
		}
		// True when the foreground package is a key of lockedPackages. On that path the current
		// lock app is cleared, the previous selected app gets handleAppExit, and onAppLaunch runs
		// before returning, so no lock is shown.
		boolean isLauncher = this.lockedPackages
				.containsKey(currentPackage.get());
		if (isLauncher) {// 如果在桌面就重置信息
			PreferenceManager.getInstance().setCurrentLockApp("");
			if (LockManager.getInstance().isSelected(lastRunApp)) {
				LockerSdk.getInstance().handleAppExit(lastRunApp);
			}
		}
		PreferenceManager.getInstance().setLastRunApp(foregroundPkg);
		DebugLog.debug("testlocker:setLastRunApp" + foregroundPkg);
		DebugLog.debug("LockerService:正在运行包名 " + foregroundPkg);
		String pkg = PreferenceManager.getInstance().getCurrentLockApp();
		if (isLauncher) {
			DebugLog.debug("testlocker:isLauncher" + foregroundPkg + lastPackage);
			LockerSdk.getInstance().onAppLaunch(currentPackage.get());
			return;
		}

		// The view for this package is already up.
		if (foregroundPkg.equalsIgnoreCase(pkg)) {
			DebugLog.debug("LockerService:ING~~~~ ");
			return;
		}
		if (!foregroundPkg.equalsIgnoreCase(currentPackage.get())) {
			DebugLog.debug("change 2");
			return;
		}
		// lastPackage keeps its creation-time value, so any visible view is dismissed whenever the
		// foreground differs from it.
		if (!currentPackage.get().equalsIgnoreCase(this.lastPackage)) {
			if (LockerViewManager.getInstance().isVisible()) {
				dismissLocker();
			}
		}
		LockerSdk.getInstance().onAppLaunch(currentPackage.get());
		boolean isNeedShow = shouldLock(currentPackage.get());

		if (isNeedShow) {
			DebugLog.debug("LockerService:运行弹锁，包名 : " + currentPackage.get());
			// When LockManager reports the package as temporarily locked, no lock is queued from
			// here.
			boolean isTempUnlocked = LockManager.getInstance()
					.isTempLocked(currentPackage.get());
			if (!isTempUnlocked) {
				DebugLog.debug("LockerServicetimecalc:运行弹锁，包名 : "
						+ currentPackage.get() + " time "
						+ System.currentTimeMillis());
				showLocker(currentPackage.get());
				DebugLog.debug("LockerServicetimecalc:运行弹锁，包名 : "
						+ currentPackage.get() + " time end "
						+ System.currentTimeMillis());
			}
		} else {
			DebugLog.debug("testlocker:isNeedShow false" + currentPackage.get()
					+ lastPackage);
		}
	}

	/**
	 * Posts message 3, so displayLocker runs on the main looper.
	 */
	private synchronized void scheduleCheck() {
		handler.sendEmptyMessage(3);
	}

	/**
	 * Returns if already registered. Otherwise it registers four receivers: system settings, app
	 * change, call state and close-topview.
	 */
	private void registerScreenReceivers() {
		if (receiversRegistered.get())
			return;
		receiversRegistered.set(true);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter
				.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		intentFilter
				.addAction("android.intent.action.BOOT_COMPLETED");
		intentFilter
				.addAction("android.intent.action.MEDIA_MOUNTED");
		intentFilter
				.addAction("android.intent.action.MEDIA_UNMOUNTED");
		// Priority affects only ordered broadcasts among these actions.
		intentFilter.setPriority(1000);
		if (sysSetChangeReceiver == null) {
			sysSetChangeReceiver = new SysSetChangeReceiver();
		}
		registerReceiver(this.sysSetChangeReceiver, intentFilter);
		registerPackageReceiver();
		registerCallReceiver();
		registerLockerReceiver();
	}

	private void registerCallReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		intentFilter.addAction("android.intent.action.PHONE_STATE");
		registerReceiver(this.callReceiver, intentFilter);
	}

	private void unregisterCallReceiver() {
		try {
			unregisterReceiver(this.callReceiver);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The Wi-Fi or Bluetooth switch-off depends only on the current lock app and happens before
	 * the match check. The view appears only if currentPackage still equals pendingPackage. For
	 * example, pending "WIFI" with current changed to another package shows nothing. The third
	 * argument is true for temporarily locked packages.
	 */
	void displayLocker() {

		String pkg = PreferenceManager.getInstance().getCurrentLockApp();
		DebugLog.log("LockerService:SHOW_LOCKER " + pkg);
		if ("WIFI".equalsIgnoreCase(pkg)) {
			if (PreferenceManager.getInstance().isWifiLockEnabled()) {
				WirelessSwitcher
						.setWifiEnabled(LockerSdk.getInstance().getAppContext(), false);
				PreferenceManager.getInstance().setWifiClosed(true);
			}
		} else if ("BLUE_TEETH".equalsIgnoreCase(pkg)) {
			if (PreferenceManager.getInstance().isBluetoothLockEnabled()) {
				WirelessSwitcher.setBluetoothEnabled(
						LockerSdk.getInstance().getAppContext(), false);
			}
		}

		String pendingApp = this.pendingPackage.get();
		if (this.currentPackage.get().equalsIgnoreCase(pendingApp)) {
			if (LockManager.getInstance().isTempLocked(
					pendingApp)) {
				LockerViewManager.getInstance().showLocker(pendingApp, null, true);
			} else {
				LockerViewManager.getInstance().showLocker(pendingApp, null, false);
			}
		}
	}

	/**
	 * Posts message 1; the view is reset on the main thread.
	 */
	public void dismissLocker() {
		handler.sendEmptyMessage(1);
	}

	void downloadConfig() {
		LockerConfig.downloadConfig(this);
		DebugLog.log("downloadConfig:");
	}

	/**
	 * Resets first, so timerRunning is clear and loadLockedPackages actually rebuilds the map.
	 */
	void updateService() {
		resetLockState();
		DebugLog.log("updateService:");
		if (LockManager.getInstance().isAppLockEnabled())
		loadLockedPackages();
	}

	/**
	 * Resets when app lock is off or the selected list is empty (not null). Otherwise it loads the
	 * locked list, which does nothing while the timer runs.
	 */
	void refreshLockState() {
		if (LockManager.getInstance().isAppLockEnabled()) {
			if (LockManager.getInstance().getSelectedApps()!=null) {
				if (LockManager.getInstance().getSelectedApps().size()==0) {
					resetLockState();
					return;
				}
			}
			loadLockedPackages();
		} else {
			resetLockState();
		}
	}

	@Override
	public void onCreate() {
		// Goes foreground before initialize, then publishes sInstance so isRunning is true from
		// here on.
		super.onCreate();
		DebugLog.log("lcock:onCreate");
		startForegroundCompat();
		sInstance = new WeakReference<LockerService>(this);
		initialize();
	}

	@Override
	public void onDestroy() {
		// resetLockState unregisters all receivers. stopForegroundCompat is called explicitly only
		// below API 18.
		DebugLog.log("lcock:onDestroy");
		resetLockState();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			stopForegroundCompat();
		}
		sInstance = null;
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		DebugLog.log("lcock:onLowMemory");
		super.onLowMemory();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Always returns START_STICKY. SERVICE_START_ACTION gets only updateService. Any other
		// action refreshes lock state when the screen is on. PRELOAD_AD_ACTION excludes the screen
		// and topview branches. The early returns skip the alarm-interval step at the end.
		if (intent != null) {
			String action = intent.getAction();
			String from = intent.getStringExtra(EXTRA_SOURCE);
			if (SERVICE_START_ACTION.equalsIgnoreCase(action)) {
				updateService();

			} else {
				if (ScreenUtils.isScreenOn(this)) {
					refreshLockState();
				}
				if (LOCKER_CONFIG_ACTION.equalsIgnoreCase(action)) {
					downloadConfig();
				}
				if (PRELOAD_AD_ACTION.equalsIgnoreCase(action)) {
					if (LockManager.getInstance().isLockEnabled()) {
						AdManager.getInstance().preloadAd("applock");
					}
				} else {
					if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
						// Screen actions return here, so an EXTRA_START_ALARM source is not
						// applied for them.
						onScreenOff();
						return START_STICKY;
					}
					if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {
						onScreenOn();
						return START_STICKY;
					}
					if (LockerService.CLOSE_TOPVIEW_ACTION.equalsIgnoreCase(action)) {
						// With a source package, records it as last run app and current package
						// and sets skipNextCheck, so the next check does not lock it again. The
						// broadcast then reaches lockerReceiver.
						if (!TextUtils.isEmpty(from)) {
							PreferenceManager.getInstance().setLastRunApp(from);
							skipNextCheck.set(true);
							this.currentPackage.set(from);
						}
						Intent pintent = new Intent(
								LockerService.CLOSE_TOPVIEW_ACTION);
						sendBroadcast(pintent);
					} else if (LockerService.SHOW_TOPVIEW_CLEAR_ACTION
							.equalsIgnoreCase(action)) {
						// Returns if "CLEAN" is already the current lock app; otherwise it queues
						// the lock view for it.
						currentPackage.set("CLEAN");
						if ("CLEAN".equals(PreferenceManager
								.getInstance().getCurrentLockApp())) {
							DebugLog.log("LockerService:ING~~~~ ");
							return START_STICKY;
						}
						showLocker("CLEAN");
					} else if (LockerService.SHOW_LAST_LOCKED_TOPVIEW_ACTION
							.equalsIgnoreCase(action)) {
						// Dismisses any view and queues "CLEAN" without setting currentPackage.
						// displayLocker therefore shows it only if currentPackage already equals
						// "CLEAN".
						if (LockerViewManager.getInstance().isVisible()) {
							dismissLocker();
						}
						skipNextCheck.set(true);
						showLocker("CLEAN");
					} else if (LockerService.SHOW_TOPVIEW_BLUETOOTH_ACTION
							.equalsIgnoreCase(action)) {
						// Closes system dialogs, marks the next check to be skipped and targets
						// "BLUE_TEETH", unless that is already the current lock app.
						PackageHelper.closeSystemDialogs(this);
						skipNextCheck.set(true);
						currentPackage.set("BLUE_TEETH");
						if ("BLUE_TEETH".equals(PreferenceManager
								.getInstance().getCurrentLockApp())) {
							DebugLog.log("LockerService:ING~~~~ 1");
							return START_STICKY;
						}
						DebugLog.log("LockerService:ING~~~~ BLUE_TEETH");
						showLocker("BLUE_TEETH");
					} else if (LockerService.SHOW_TOPVIEW_RECENT_ACTION
							.equalsIgnoreCase(action)) {
						// Same pattern as Bluetooth, without closing system dialogs.
						skipNextCheck.set(true);
						currentPackage.set("RECENT_APPS");
						if ("RECENT_APPS".equals(PreferenceManager
								.getInstance().getCurrentLockApp())) {
							DebugLog.log("LockerService:ING~~~~ ");
							return START_STICKY;
						}
						showLocker("RECENT_APPS");
					} else if (LockerService.SHOW_TOPVIEW_WIFI_ACTION
							.equalsIgnoreCase(action)) {
						PackageHelper.closeSystemDialogs(this);
						skipNextCheck.set(true);
						currentPackage.set("WIFI");
						if ("WIFI".equals(PreferenceManager
								.getInstance().getCurrentLockApp())) {
							DebugLog
									.log("LockerServiceshowing locker: WIFI");
							return START_STICKY;
						}
						DebugLog.log("LockerServiceshow locker: WIFI");
						showLocker("WIFI");
					}
				}
				// The stored alarm time is read only when the source equals EXTRA_START_ALARM.
				if (EXTRA_START_ALARM.equals(from)) {
					long time = PreferenceManager
							.getInstance().getAlarmTime();
					LockerAlarmScheduler.getInstance().setRebootInterval(time);
				}
			}
		}
		return START_STICKY;
	}

}
