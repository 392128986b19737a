/*
 * Keeps the in-memory record of which installed apps are app-locked and message-locked, and
 * mirrors each change into AppLockManager's store. reloadAppList scans the PackageManager and
 * builds an AppInfo for each eligible package into appInfoCache. It sorts each app into the
 * selected, recommended or unselected lists and into the message locked or unlocked lists. The
 * lock and unlock methods set a flag on the cached AppInfo, persist it, and then move it between
 * those lists; the contacts package is expanded to every entry of getContactsApps. init must run
 * before getInstance, and the first reload runs on the DB_EXCUTE pool, so the lists can still be
 * empty right after init.
 */
package org.zennolix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.entity.WhiteBlackConfig;
import com.lorbevik.applock.exception.AppLockerException;
import com.lorbevik.applock.mgr.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class LockManager {

	/**
	 * Singleton set once by init; getInstance returns null until then.
	 */
	private static LockManager instance = null;
	private final String logTag = "LockManager";

	/**
	 * Switch per feature key, filled in initState with the same four keys as featureKeys;
	 * isFeatureEnabled looks only at whether a key is present.
	 */
	private Map<String, Boolean> featureSwitches = null;

	public static final String[] featureKeys = new String[] { "WIFI",
			"BLUE_TEETH", "RECENT_APPS", "CLEAN" };
	/**
	 * Package name to a caller-supplied count, filled by putTempLock and emptied by
	 * clearTempLocks; isTempLocked looks only at the keys and the map size, never at the counts.
	 */
	public HashMap<String, Integer> tempLocks = null;

	public static class LockFlags {
		public static int FLAG_OFF = 0;// 关
		public static int FLAG_ON = 1;// 开
		public static int UNLOCKED = 0;
	}

	/**
	 * True while reloadAppList runs; getAppInfos sleeps in 100 ms steps while it is true before it
	 * reads the cache.
	 */
	AtomicReference<Boolean> refreshing = new AtomicReference<Boolean>(false);
	/**
	 * Lists the app-lock screen reads: locked apps go to selectedApps, unlocked recommended ones
	 * to recommendApps, and other unlocked ones to unselectedApps.
	 */
	private List<AppInfo> unselectedApps = new ArrayList<AppInfo>();
	private List<AppInfo> selectedApps = new ArrayList<AppInfo>();
	private List<AppInfo> recommendApps = new ArrayList<AppInfo>();
	/**
	 * Message-lock counterparts: apps whose message lock is on, and apps whose message lock is
	 * off.
	 */
	private List<AppInfo> msgLockedApps = new ArrayList<AppInfo>();
	private List<AppInfo> msgUnlockedApps = new ArrayList<AppInfo>();

	/**
	 * Stays empty until the first reloadAppList has run. That reload is queued on the DB_EXCUTE
	 * pool from initState.
	 */
	public Map<String, AppInfo> appInfoCache = new ConcurrentHashMap<String, AppInfo>();
	/**
	 * Packages that shouldAutoLock treats as candidates; any non-negative value counts, and
	 * initState sets each one to 1.
	 */
	public Map<String, Integer> builtinApps = null;
	/**
	 * Recommended apps keyed by package, loaded lazily from RecommendAppDatabase; during
	 * reloadAppList a hit here marks a package as recommended and supplies its id, type and
	 * default selection.
	 */
	public Map<String, AppInfo> recommendedInfos = null;
	/**
	 * Preference key that holds the last reload time in epoch milliseconds; isCacheExpired reads
	 * it.
	 */
	final String refreshTimeKey = "PREF_KEY_REFRESH_TIME";
	/**
	 * Per-entry copies for the contacts package, built by getContactsApps and shared by every list
	 * update that expands the contacts entry.
	 */
	List<AppInfo> contactsApps = null;

	Context appContext;

	/**
	 * Keeps the application context rather than the caller's context, because the singleton
	 * outlives any single activity.
	 */
	private LockManager(Context context) {
		appContext = context.getApplicationContext();
		initState();
	}

	/**
	 * If init has not run, prints the stack trace of an AppLockerException and returns null, so
	 * callers must call init first.
	 */
	public static LockManager getInstance() {
		if (instance == null) {
			try {
				throw new AppLockerException("need call method instance first");
			} catch (AppLockerException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	/**
	 * Creates the singleton on the first call only; later calls ignore their context and return
	 * the existing instance.
	 */
	public static LockManager init(Context context) {
		if (instance == null) {
			instance = new LockManager(context);
		}
		return instance;
	}

	/**
	 * Applies a message-lock change to the whole contacts group. It persists the change once
	 * through the cached contacts entry, or through the first copy when none is cached, and then
	 * sets the flag on that entry and on every copy. Does nothing when getContactsApps is empty.
	 */
	private void applyMsgLockAll(boolean isLock) {
		List<AppInfo> apps = getContactsApps();
		if (apps != null && apps.size() > 0) {
			AppInfo cacheInfo = appInfoCache
					.get("com.android.contacts");
			if (cacheInfo == null) {
				cacheInfo = apps.get(0);
			}
			if (isLock) {
				AppLockManager.getInstance().setMsgLocked(cacheInfo);
			} else {
				AppLockManager.getInstance().setMsgUnlocked(cacheInfo);
			}
			cacheInfo.setMsgLock(isLock);
			appInfoCache.put(cacheInfo.getPkgName(), cacheInfo);
			for (AppInfo contact : apps) {
				contact.setMsgLock(isLock);
			}
		}
	}

	/**
	 * Same as applyMsgLockAll but for the app-lock select flag, persisting through
	 * AppLockManager.setLocked or setUnlocked.
	 */
	private void applySelectAll(boolean isSelect) {
		List<AppInfo> apps = getContactsApps();
		if (apps != null && apps.size() > 0) {
			AppInfo cacheInfo = appInfoCache
					.get("com.android.contacts");
			if (cacheInfo == null) {
				cacheInfo = apps.get(0);
			}
			if (isSelect) {
				AppLockManager.getInstance().setLocked(cacheInfo);
			} else {
				AppLockManager.getInstance().setUnlocked(cacheInfo);
			}
			cacheInfo.setSelect(isSelect);
			appInfoCache.put(cacheInfo.getPkgName(), cacheInfo);
			for (AppInfo contact : apps) {
				contact.setSelect(isSelect);
			}
		}
	}

	/**
	 * Moves an app to the list that matches its select flag. A selected app goes into selectedApps
	 * and leaves both other lists. An unselected app leaves selectedApps and joins recommendApps
	 * if recommended, otherwise unselectedApps. For the contacts package the same move is applied
	 * to each copy from getContactsApps instead of to app itself. The contains checks stop a
	 * package from being added twice.
	 */
	private void updateSelectLists(AppInfo app) {
		if (app.isSelect()) {
			if ("com.android.contacts"
					.equalsIgnoreCase(app.getPkgName())) {
				List<AppInfo> contacts = LockManager.getInstance()
						.getContactsApps();
				if (contacts != null) {
					for (AppInfo contact : contacts) {
						if (!selectedApps.contains(contact)) {
							selectedApps.add(contact);
						}
						if (recommendApps.contains(contact)) {
							recommendApps.remove(contact);
						}
						if (unselectedApps.contains(contact)) {
							unselectedApps.remove(contact);
						}
					}
				}
			} else {
				if (!selectedApps.contains(app)) {
					selectedApps.add(app);
				}
				if (recommendApps.contains(app)) {
					recommendApps.remove(app);
				}
				if (unselectedApps.contains(app)) {
					unselectedApps.remove(app);
				}
			}
		} else {
			if ("com.android.contacts"
					.equalsIgnoreCase(app.getPkgName())) {
				List<AppInfo> contacts = LockManager.getInstance()
						.getContactsApps();
				if (contacts != null) {
					for (AppInfo contact : contacts) {
						if (selectedApps.contains(contact)) {
							selectedApps.remove(contact);
						}
						// The recommend flag of the contacts entry, not that of each copy, picks
						// the target list.
						if (app.isRecommend()) {
							if (!recommendApps.contains(contact)) {
								recommendApps.add(contact);
							}
						} else {
							if (!unselectedApps.contains(contact)) {
								unselectedApps.add(contact);
							}

						}
					}
				}
			} else {
				if (selectedApps.contains(app)) {
					selectedApps.remove(app);
				}
				if (app.isRecommend()) {
					if (!recommendApps.contains(app)) {
						recommendApps.add(app);
					}
				} else {
					if (!unselectedApps.contains(app)) {
						unselectedApps.add(app);
					}

				}
			}
		}
	}

	/**
	 * Message-lock version of updateSelectLists with two lists: a locked app moves into
	 * msgLockedApps and out of msgUnlockedApps, and the reverse when unlocked. The contacts entry
	 * again expands to every copy.
	 */
	private void updateMsgLockLists(AppInfo app) {
		if (app.isMsgLock()) {
			if ("com.android.contacts"
					.equalsIgnoreCase(app.getPkgName())) {
				List<AppInfo> contacts = LockManager.getInstance()
						.getContactsApps();
				if (contacts != null) {
					for (AppInfo contact : contacts) {
						if (!msgLockedApps.contains(contact)) {
							msgLockedApps.add(contact);
						}
						if (msgUnlockedApps.contains(contact)) {
							msgUnlockedApps.remove(contact);
						}
					}
				}
			} else {
				if (!msgLockedApps.contains(app)) {
					msgLockedApps.add(app);
				}
				if (msgUnlockedApps.contains(app)) {
					msgUnlockedApps.remove(app);
				}
			}
		} else {
			if ("com.android.contacts"
					.equalsIgnoreCase(app.getPkgName())) {
				List<AppInfo> contacts = LockManager.getInstance()
						.getContactsApps();
				if (contacts != null) {
					for (AppInfo contact : contacts) {
						if (msgLockedApps.contains(contact)) {
							msgLockedApps.remove(contact);
						}
						if (!msgUnlockedApps.contains(contact)) {
							msgUnlockedApps.add(contact);
						}
					}
				}
			} else {
				if (msgLockedApps.contains(app)) {
					msgLockedApps.remove(app);
				}
				if (!msgUnlockedApps.contains(app)) {
					msgUnlockedApps.add(app);
				}

			}
		}
	}

	/**
	 * Sets up the maps that the other methods read; builtinApps is created only when null,
	 * otherwise entries are added to the existing map.
	 */
	private void initState() {
		tempLocks = new HashMap<String, Integer>();
		if (builtinApps == null) {
			builtinApps = new HashMap<String, Integer>();
		}
		builtinApps.put("com.facebook.orca", 1);
		// facebook
		builtinApps.put("com.facebook.katana", 1);
		// whatsapp
		builtinApps.put("com.whatsapp", 1);
		// Line
		builtinApps.put("jp.naver.line.android", 1);
		// Snapchat
		builtinApps.put("com.snapchat.android", 1);
		// Instagram
		builtinApps.put("com.instagram.android", 1);
		builtinApps.put("com.tencent.mm", 1);
		// KaKaoTalk
		builtinApps.put("com.kakao.talk", 1);
		// VK
		builtinApps.put("com.vkontakte.android", 1);
		// Imo
		builtinApps.put("com.imo.android.imoim", 1);
		// Viber
		builtinApps.put("com.viber.voip", 1);

		// Runs in the background, so the lists and appInfoCache may still be empty when the
		// constructor returns.
		ExecutorPoolManager.getNamedPool("DB_EXCUTE")
				.execute(new Runnable() {
					@Override
					public void run() {
						reloadAppList();
					}
				});

		// All four featureKeys are registered as enabled.
		featureSwitches = new HashMap<String, Boolean>();
		featureSwitches.put("WIFI", true);
		featureSwitches.put("BLUE_TEETH", true);
		featureSwitches.put("RECENT_APPS", true);
		featureSwitches.put("CLEAN", true);
	}

	/**
	 * Turns off the message lock for an app. For an ordinary package, the cached AppInfo, when
	 * present, replaces the argument, so the flag, the stored state, the cache and the lists all
	 * refer to one object; the argument still has its flag cleared. For contacts the whole group
	 * is unlocked through applyMsgLockAll.
	 */
	synchronized public void setMsgUnlocked(AppInfo app) {
		if (app.getPkgName().equalsIgnoreCase(
				"com.android.contacts")) {
			applyMsgLockAll(false);
			app.setMsgLock(false);
			updateMsgLockLists(app);
		} else {
			String pkg = app.getPkgName();
			AppInfo cacheInfo = appInfoCache.get(pkg);
			app.setMsgLock(false);
			if (cacheInfo != null) {
				app = cacheInfo;
			}
			app.setMsgLock(false);
			AppLockManager.getInstance().setMsgUnlocked(app);
			appInfoCache.put(pkg, app);
			updateMsgLockLists(app);
		}
	}

	/**
	 * Stores or replaces the count for a package; once a key is present, isTempLocked is true for
	 * it.
	 */
	public void putTempLock(String pkg, Integer count) {
		tempLocks.put(pkg, count);
	}

	/**
	 * Locks each app in list order; each lockApp call takes the monitor separately.
	 */
	public void lockApps(List<AppInfo> tempApps) {
		for (AppInfo info : tempApps) {
			lockApp(info);
		}
	}

	/**
	 * Writes the same lock-status preference that isAppLockEnabled reads, so this also changes
	 * that method's result.
	 */
	public void setMsgLockEnabled(boolean enabled) {
		PreferenceManager.getInstance().setLockStatue(enabled);
	}

	/**
	 * True for any registered key, whatever its Boolean value; initState registers WIFI,
	 * BLUE_TEETH, RECENT_APPS and CLEAN, and any other key gives false.
	 */
	public boolean isFeatureEnabled(String key) {
		return featureSwitches.containsKey(key);
	}

	/**
	 * App-lock counterpart of setMsgUnlocked: clears the select flag, persists through
	 * AppLockManager.setUnlocked, caches the object and moves it out of selectedApps.
	 */
	synchronized public void unlockApp(AppInfo app) {
		if (app.getPkgName().equalsIgnoreCase(
				"com.android.contacts")) {
			applySelectAll(false);
			app.setSelect(false);
			updateSelectLists(app);
		} else {
			String pkg = app.getPkgName();
			AppInfo cacheInfo = appInfoCache.get(pkg);
			app.setSelect(false);
			if (cacheInfo != null) {
				app = cacheInfo;
			}
			app.setSelect(false);
			AppLockManager.getInstance().setUnlocked(app);
			appInfoCache.put(pkg, app);
			updateSelectLists(app);
		}
	}

	public void lockMsgs(List<AppInfo> lockedApps) {
		for (AppInfo info : lockedApps) {
			lockMsg(info);
		}
	}

	/**
	 * Reads the pay-protected preference that LockerSdk.setLockerEnabled writes.
	 */
	public boolean isPrivacyEnabled() {
		return PreferenceManager.getInstance().isPayProtectedOpen();
	}

	/**
	 * True only for a builtin package that is not yet selected. For example, com.whatsapp maps to
	 * 1, so it returns true until that app is locked and false after. Empty or null names and
	 * unlisted packages return false.
	 */
	public boolean shouldAutoLock(String pkg) {
		if (!TextUtils.isEmpty(pkg)) {
			Integer exist = builtinApps.get(pkg);
			if (exist != null && exist >= 0) {
				return !isSelected(pkg);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Mirror of setMsgUnlocked that turns the message lock on; in the contacts branch the argument
	 * itself is persisted again after the group update.
	 */
	synchronized public void lockMsg(AppInfo app) {
		if (app.getPkgName().equalsIgnoreCase(
				"com.android.contacts")) {
			applyMsgLockAll(true);
			app.setMsgLock(true);
			updateMsgLockLists(app);
			AppLockManager.getInstance().setMsgLocked(app);
		} else {
			String pkg = app.getPkgName();
			AppInfo cacheInfo = appInfoCache.get(pkg);
			app.setMsgLock(true);
			if (cacheInfo != null) {
				app = cacheInfo;
			}
			app.setMsgLock(true);
			AppLockManager.getInstance().setMsgLocked(app);
			appInfoCache.put(pkg, app);
			updateMsgLockLists(app);
		}
	}

	/**
	 * True when either the password-protected app lock or the pay-protected switch is on.
	 */
	public boolean isLockEnabled() {
		return isAppLockEnabled() || isPrivacyEnabled();
	}

	/**
	 * Prefers the cached flag. Without a cached entry it answers from the AppLockManager store.
	 */
	synchronized public boolean isSelected(String pkg) {
		if (appInfoCache != null) {
			AppInfo cache = appInfoCache.get(pkg);
			if (cache != null) {
				return cache.isSelect();
			} else {
				return AppLockManager.getInstance().isLocked(pkg);
			}
		} else {
			ExecutorPoolManager
					.getNamedPool("DB_EXCUTE").execute(
							new Runnable() {
								@Override
								public void run() {
									reloadAppList();
								}
							});
			return AppLockManager.getInstance().isLocked(pkg);
		}
	}

	/**
	 * Mirror of unlockApp that sets the select flag, and lockApps routes each app through it.
	 * Contacts are locked as a group, and the argument is persisted again afterwards.
	 */
	synchronized public void lockApp(AppInfo app) {
		if (app.getPkgName().equalsIgnoreCase(
				"com.android.contacts")) {
			applySelectAll(true);
			app.setSelect(true);
			updateSelectLists(app);
			AppLockManager.getInstance().setLocked(app);
		} else {
			String pkg = app.getPkgName();
			AppInfo cacheInfo = appInfoCache.get(pkg);
			app.setSelect(true);
			if (cacheInfo != null) {
				app = cacheInfo;
			}
			app.setSelect(true);
			AppLockManager.getInstance().setLocked(app);
			appInfoCache.put(pkg, app);
			updateSelectLists(app);
		}
	}

	/**
	 * Needs both a stored password and the lock-status preference; if either is missing the result
	 * is false.
	 */
	public boolean isAppLockEnabled() {
		boolean hasPwd = PreferenceManager.getInstance().hasPassword();
		boolean isOn = PreferenceManager.getInstance().isLockStatue();
		return hasPwd && isOn;
	}

	/**
	 * Message-lock version of isSelected: the cached flag wins, otherwise AppLockManager's stored
	 * flag is used, and a background reload is queued when the cache map is absent.
	 */
	synchronized public boolean isMsgLocked(String packageName) {
		if (appInfoCache != null) {
			AppInfo cache = appInfoCache.get(packageName);
			if (cache != null) {
				return cache.isMsgLock();
			} else {
				return AppLockManager.getInstance().isMsgLocked(packageName);
			}
		} else {
			ExecutorPoolManager
					.getNamedPool("DB_EXCUTE").execute(
							new Runnable() {
								@Override
								public void run() {
									reloadAppList();
								}
							});
			return AppLockManager.getInstance().isMsgLocked(packageName);
		}
	}

	/**
	 * Queries the database only while the map is null or empty, so a database that returns no rows
	 * is queried again on each call.
	 */
	public Map<String, AppInfo> loadRecommendedInfos() {
		if(recommendedInfos == null || recommendedInfos.size() <=0){
			recommendedInfos = RecommendAppDatabase.getInstance(appContext)
					.loadAppInfos();
		}
		return recommendedInfos;
	}

	/**
	 * Re-sorts only the list an app has just moved into, using AppInfoComparator(true). That is
	 * selectedApps when the app is selected, both unselected lists for the contacts entry, and
	 * otherwise recommendApps or unselectedApps only if it contains the app. Call it after
	 * updateSelectLists so the app is already in place.
	 */
	public void sortSelectLists(AppInfo app) {
		if (app.isSelect()) {
			AppInfoComparator comparator = new AppInfoComparator(true);
			Collections.sort(selectedApps, comparator);
		} else if ("com.android.contacts".equalsIgnoreCase(app
				.getPkgName())) {
			List<AppInfo> contacts = LockManager.getInstance()
					.getContactsApps();
			if (contacts == null) {
				return;
			}
			AppInfoComparator comparator = new AppInfoComparator(true);
			Collections.sort(recommendApps, comparator);
			comparator = new AppInfoComparator(true);
			Collections.sort(unselectedApps, comparator);
		} else {
			if (app.isRecommend()) {
				if (recommendApps.contains(app)) {
					AppInfoComparator comparator = new AppInfoComparator(true);
					Collections.sort(recommendApps, comparator);
				}
			} else {
				if (unselectedApps.contains(app)) {
					AppInfoComparator comparator = new AppInfoComparator(true);
					Collections.sort(unselectedApps, comparator);
				}
			}
		}
	}

	/**
	 * True when the package has an entry, or in UNLOCKALL relock mode when any entry exists. For
	 * example, with only com.a stored, com.b counts as temp-locked in UNLOCKALL mode but not in
	 * other modes.
	 */
	public boolean isTempLocked(String pkg) {
		boolean ret = false;
		ret = tempLocks.containsKey(pkg)
				|| (PreferenceManager.getInstance().getRelockMode() == PreferenceManager.RelockMode.UNLOCKALL
						.ordinal() && tempLocks.size() > 0);
		return ret;
	}

	public void clearTempLocks() {
		tempLocks.clear();
	}

	/**
	 * Sorts the message list that matches the app's flag; like sortSelectLists, call it after
	 * updateMsgLockLists.
	 */
	public void sortMsgLists(AppInfo app) {
		if (app.isMsgLock()) {
			AppInfoComparator comparator = new AppInfoComparator(true);
			Collections.sort(msgLockedApps, comparator);
		} else {
			AppInfoComparator comparator = new AppInfoComparator(true);
			Collections.sort(msgUnlockedApps, comparator);
		}
	}

	/**
	 * Unlocks only packages already in the cache; unknown names are ignored.
	 */
	public void unlockAppByPkg(String pkg) {
		AppInfo cacheInfo = appInfoCache.get(pkg);
		if (cacheInfo != null) {
			unlockApp(cacheInfo);
		}
	}

	public AppInfo getAppInfo(String pkg) {
		return appInfoCache.get(pkg);
	}

	/**
	 * Clears the select flag in memory at once, on every cached entry and every contacts copy. The
	 * stored unlockAll runs later on the DB_EXCUTE pool.
	 */
	public void resetSelections() {
		for (AppInfo info : appInfoCache.values()) {
			if (info != null) {
				info.setSelect(false);
			}
		}
		if (contactsApps != null) {
			for (AppInfo info : contactsApps) {
				if (info != null) {
					info.setSelect(false);
				}
			}
		}

		ExecutorPoolManager.getNamedPool("DB_EXCUTE")
				.execute(new Runnable() {

					@Override
					public void run() {
						AppLockManager.getInstance().unlockAll();
					}
				});
	}

	/**
	 * Returns the live field, so later updates and reloads change the list the caller holds.
	 */
	public List<AppInfo> getMsgLockedApps() {
		return msgLockedApps;
	}

	public List<AppInfo> getSelectedApps() {
		return selectedApps;
	}

	/**
	 * Waits in 100 ms steps while a reload runs. If the cache is empty, it stamps the refresh time
	 * and then reloads on the calling thread. A non-empty but expired cache goes to refreshCache
	 * instead.
	 */
	public Map<String, AppInfo> getAppInfos() {

		while (refreshing.get()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (appInfoCache != null && appInfoCache.size() > 0) {
			if (isCacheExpired()) {
				refreshCache();
			}
		} else {
			PreferenceManager.getInstance().putLong(refreshTimeKey,
					System.currentTimeMillis());
			reloadAppList();
		}
		return appInfoCache;
	}

	/**
	 * Expired once more than 30 minutes (60 * 30 * 1000 = 1,800,000 ms) have passed since the
	 * stored time; with no stored time the default of 0 makes it expired at once.
	 */
	boolean isCacheExpired() {
		long last = PreferenceManager.getInstance().getLong(refreshTimeKey,
				(long) 0);
		return System.currentTimeMillis() > last + (60 * 30 * 1000);
	}

	void refreshCache() {

	}

	/**
	 * Builds the contacts copies on first use. Each entry from AppListLoader.loadApps takes the id
	 * and the lock, system, recommend, default and type values of the cached com.android.contacts
	 * entry, so the group behaves like that one package. The list is rebuilt only while it is
	 * empty.
	 */
	public List<AppInfo> getContactsApps() {
		if(contactsApps == null){
			contactsApps = new ArrayList<AppInfo>();
		}
		
		if (contactsApps.size() <= 0) {
			AppInfo ref = appInfoCache
					.get("com.android.contacts");
			List<AppInfo> iconsApps = AppListLoader.loadApps(appContext);
			if (iconsApps != null) {
				for (AppInfo contact : iconsApps) {
					contact.setId(ref.getId());
					contact.setSelect(ref.isSelect());
					contact.setMsgLock(ref.isMsgLock());
					contact.setSystem(ref.isSystem());
					contact.setDefaultSelected(ref.isDefaultSelected());
					contact.setRecommend(ref.isRecommend());
					contact.setAppType(ref.getAppType());
					contactsApps.add(contact);
				}
			}
		}
		return contactsApps;
	}

	public List<AppInfo> getRecommendApps() {
		return recommendApps;
	}

	public List<AppInfo> getSelectedList() {
		return selectedApps;
	}

	public List<AppInfo> getUnselectedApps() {
		return unselectedApps;
	}

	public List<AppInfo> getMsgUnlockedApps() {
		return msgUnlockedApps;
	}

	/**
	 * Empties the three select lists in place, creating any that is null, so callers holding a
	 * reference see the emptied list.
	 */
	void clearSelectLists() {
		if (unselectedApps == null) {
			unselectedApps = new ArrayList<AppInfo>();
		}
		unselectedApps.clear();
		if (selectedApps == null) {
			selectedApps = new ArrayList<AppInfo>();
		}
		selectedApps.clear();

		if (recommendApps == null) {
			recommendApps = new ArrayList<AppInfo>();
		}
		recommendApps.clear();
	}

	/**
	 * Empties the two message lists in place, creating any that is null.
	 */
	void clearMsgLists() {
		if (msgLockedApps == null) {
			msgLockedApps = new ArrayList<AppInfo>();
		} else {
			msgLockedApps.clear();
		}
		if (msgUnlockedApps == null) {
			msgUnlockedApps = new ArrayList<AppInfo>();
		} else {
			msgUnlockedApps.clear();
		}
	}

	/**
	 * Rebuilds the cache and all five lists from the installed packages. Packages whose
	 * WhiteBlackConfig value is 1, and this app itself, are skipped. A recommended package is kept
	 * even if it is a system app. Any other package is dropped if it is a system app, or if its
	 * label is empty or equals its package name. Only packages whose icon loads are cached and
	 * listed, and the refreshing flag is set for the whole run.
	 */
	synchronized public void reloadAppList() {
		refreshing.set(true);
		clearSelectLists();
		clearMsgLists();
		// Loaded before the scan because the recommend lookup below reads recommendedInfos.
		loadRecommendedInfos();

		PreferenceManager.getInstance().putLong(refreshTimeKey,
				System.currentTimeMillis());

		if (appInfoCache == null) {
			appInfoCache = new ConcurrentHashMap<String, AppInfo>();
		}
		// Cleared in place, so unsynchronized lookups such as getAppInfo may see an empty cache
		// until the scan refills it.
		appInfoCache.clear();
		Map<String, Integer> customApps = WhiteBlackConfig.getConfig(
				appContext).getDataMaps();
		if (customApps == null) {
			customApps = new HashMap<String, Integer>();
		}
		String myappPkg = appContext.getPackageName();
		// A value of 1 means skip, so the host package never appears in the lists.
		customApps.put(myappPkg, 1);
		PackageManager packageManager = appContext.getPackageManager();
		List<PackageInfo> packages;
		try {
			packages = packageManager.getInstalledPackages(0);
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				if (packageInfo != null) {
					// 自定义过滤器
					Integer param = customApps.get(packageInfo.packageName);
					if (param != null && param == 1) {
						continue;
					}
					AppInfo appInfo = new AppInfo();
					CharSequence sequence = packageInfo.applicationInfo
							.loadLabel(packageManager);
					// Stays 0 for an empty label; such apps are skipped below unless they are
					// recommended.
					char firstChar = 0;
					if (sequence != null && sequence.length() > 0) {
						firstChar = sequence.charAt(0);
						appInfo.setAppLabel(sequence.toString());// 获得应用程序的名称
					} else {
						appInfo.setAppLabel("");
					}
					appInfo.setPkgName(packageInfo.packageName);
					if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {

						appInfo.setSystem(true);
					} else {
						appInfo.setSystem(false);
					}
					if (recommendedInfos != null) {
						AppInfo recommedInfo = recommendedInfos.get(appInfo
								.getPkgName());
						if (recommedInfo != null) {
							appInfo.setId(recommedInfo.getId());
							DebugLog
									.log("no recommend:2 " + appInfo.getPkgName());
							appInfo.setRecommend(true);
							appInfo.setAppType(recommedInfo.getAppType());
							appInfo.setDefaultSelected(recommedInfo
									.isDefaultSelected());
						} else {
							if (appInfo.isSystem()) {
								DebugLog.log("isSystem:" + appInfo.getPkgName());
								continue;
							}
							if (TextUtils.isEmpty(appInfo.getAppLabel())
									|| appInfo.getAppLabel().equalsIgnoreCase(
											appInfo.getPkgName())) {
								continue;
							}

							DebugLog
									.log("no recommend:" + appInfo.getPkgName());
							// Non-recommended ids are derived from the label's first character;
							// for example, a label starting with 'M' (77) gets 9999 + 77 = 10076.
							appInfo.setId(9999 + firstChar);
							appInfo.setRecommend(false);
							appInfo.setDefaultSelected(false);
						}
					} else {
						if (appInfo.isSystem()) {
							DebugLog.log("isSystem:" + appInfo.getPkgName());
							continue;
						}
						if (TextUtils.isEmpty(appInfo.getAppLabel())
								|| appInfo.getAppLabel().equalsIgnoreCase(
										appInfo.getPkgName())) {
							continue;
						}

						DebugLog.log("no recommend:1 " + appInfo.getPkgName());
						appInfo.setId(9999 + firstChar);
						appInfo.setRecommend(false);
						appInfo.setDefaultSelected(false);
					}

					// 获得应用程序图标
					if (packageInfo.applicationInfo.loadIcon(packageManager) != null) {
						appInfo.setAppIcon(packageInfo.applicationInfo
								.loadIcon(packageManager));
						// The persisted flags from AppLockManager decide the initial state of each
						// entry.
						appInfo.setSelect(AppLockManager.getInstance()
								.isLocked(appInfo.getPkgName()));

						appInfoCache.put(appInfo.getPkgName(), appInfo);

						appInfo.setMsgLock(AppLockManager.getInstance()
								.isMsgLocked(appInfo.getPkgName()));

						if (appInfo.isMsgLock()) {
							// The contacts package is listed as its copies from getContactsApps
							// rather than as itself.
							if ("com.android.contacts"
									.equalsIgnoreCase(appInfo.getPkgName())) {
								List<AppInfo> contacts = LockManager
										.getInstance().getContactsApps();
								if (contacts != null) {
									msgLockedApps.addAll(contacts);
								}
							} else {
								msgLockedApps.add(appInfo);
							}
						} else {
							msgUnlockedApps.add(appInfo);
						}

						if (appInfo.isSelect()) {
							if ("com.android.contacts"
									.equalsIgnoreCase(appInfo.getPkgName())) {
								List<AppInfo> contacts = LockManager
										.getInstance().getContactsApps();
								if (contacts != null) {
									selectedApps.addAll(contacts);
								}
							} else {
								selectedApps.add(appInfo);
							}
						} else if (appInfo.isRecommend()) {
							if ("com.android.contacts"
									.equalsIgnoreCase(appInfo.getPkgName())) {
								List<AppInfo> contacts = LockManager
										.getInstance().getContactsApps();
								// isSelect is already false in this branch, so only the non-null
								// check on the contacts list decides.
								if (contacts != null && !appInfo.isSelect()) {
									recommendApps.addAll(contacts);
								}
							} else {
								recommendApps.add(appInfo);
							}
						} else {
							if (!appInfo.isSystem()) {
								unselectedApps.add(appInfo);
							}
						}

						DebugLog.log("(packageName :" + packageInfo.packageName);
						// Syncs the copies' flags with the freshly read contacts entry, because
						// copies built in an earlier call keep their old flags.
						if (packageInfo.packageName
								.equalsIgnoreCase("com.android.contacts")) {
							DebugLog.log("(packageName1 :"
									+ packageInfo.packageName);
							List<AppInfo> contactList = getContactsApps();
							if (contactList != null) {
								for (AppInfo contact : contactList) {
									contact.setSelect(appInfo.isSelect());
									contact.setMsgLock(appInfo.isMsgLock());
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// The tag and message are fixed, and the exception itself is not logged.
			Log.e("tag", "===============获取应用包信息失败");
		}
		// Runs after the catch, so callers waiting in getAppInfos are released even when the scan
		// throws an Exception.
		refreshing.set(false);
	}

	/**
	 * Compares Build.MANUFACTURER case-insensitively.
	 */
	public boolean isXiaomi() {
		return Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
	}
}
