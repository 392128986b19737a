/*
 * Runs the app-lock screen in one of two modes, chosen by whether the guide is finished. In the
 * first mode the user picks apps to lock on a recommendation page and then sets a password. In the
 * second, a home page shows suggested, locked and installed apps in an expandable list, under a
 * header of system-lock toggles. Background pools load app data and pass it to the main thread
 * through the handler field: message 0 builds the pick list, 1 binds it and 3 binds the grouped
 * list. Each lock or unlock goes through LockManager, rebuilds the groups and is recorded in
 * pendingEvents, which onDestroy reports after dropping changes that were undone. After the
 * password is set, the usage-access settings page is opened and polled every 500 ms until access
 * is granted, and then finishSetup runs its one-time steps.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.entity.AppEventInfo;
import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.entity.GroupAppInfo;
import com.lorbevik.applock.mgr.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.zennolix.AppGroupAdapter;
import org.zennolix.AppInfoComparator;
import org.zennolix.ConfirmDialog;
import org.zennolix.DebugLog;
import org.zennolix.EventReporter;
import org.zennolix.EventTracker;
import org.zennolix.ExecutorPoolManager;
import org.zennolix.ExitDialog;
import org.zennolix.FingerprintHelper;
import org.zennolix.LockEventTracker;
import org.zennolix.LockManager;
import org.zennolix.LockScreenActivity;
import org.zennolix.LockerSdk;
import org.zennolix.PermissionGuideDialog;
import org.zennolix.PermissionUtils;
import org.zennolix.PrefUtils;
import org.zennolix.RecommendSelectAdapter;
import org.zennolix.ScreenUtils;

/**
 * Builds on LockScreenActivity, whose onUnlocked, showLockDialog and lockType this class uses;
 * onClick below tells header rows and the protect button apart by view id.
 */
public class AppLockerActivity extends LockScreenActivity implements View.OnClickListener {

    public TextView titleText;
    public TextView protectText;
    public RelativeLayout actionButton;
    public RelativeLayout mainLayout;
    public LinearLayout recommendLayout;
    public RelativeLayout settingLayout;
    public ExpandableListView groupListView;
    public RecyclerView appRecyclerView;
    /**
     * Written on a background pool by loadInstalledApps and reloadApps. A null result from
     * LockManager is replaced by an empty ConcurrentHashMap, so after a load the main thread never
     * reads null here.
     */
    public Map<String, AppInfo> installedAppMap = null;
    /**
     * The recommendation pick list. The selection flags on its entries drive the protect button
     * count and decide which apps the protect click locks.
     */
    public List<AppInfo> appList = null;
    private Toolbar toolbar;
    private Toolbar toolbar2;
    private ImageView stepImage;
    private ProgressBar progressBar;
    private RelativeLayout usageRow;
    private RelativeLayout questionRow;
    private RelativeLayout recentRow;
    private RelativeLayout bluetoothRow;
    private RelativeLayout wifiRow;
    private RelativeLayout uninstallRow;
    private ImageView recentIcon;
    private ImageView bluetoothIcon;
    private ImageView wifiIcon;
    private ImageView uninstallIcon;
    private RecommendSelectAdapter appAdapter;
    private AppGroupAdapter groupAdapter;
    private View headerView;

    /**
     * One list instance that loadGroups and refreshRecommendGroups clear and refill, and that
     * AppGroupAdapter also receives. Group order is suggested, locked, installed, and empty groups
     * are left out.
     */
    private List<GroupAppInfo> groups;
    /**
     * These three source lists come from LockManager in loadGroups, with null replaced by empty
     * lists. refreshRecommendGroups regroups them without fetching them again.
     */
    private List<AppInfo> suggestedApps;
    private List<AppInfo> lockedApps;
    private List<AppInfo> installedApps;
    /**
     * Every startActivityForResult call here passes 1000. onActivityResult's parameter of the same
     * name hides this field, so code there must write this.requestCode.
     */
    private final int requestCode = 1000;
    private ExitDialog exitDialog;

    /**
     * Set by the adapter's onSelectionChanged callback and cleared at the start of reloadApps.
     */
    private boolean refreshPending = false;
    /**
     * Keyed by app label, or by the toggle label for system locks. Each entry holds the state at
     * the first change and the latest state, and onDestroy flushes the map.
     */
    private Map<String, AppEventInfo> pendingEvents = new HashMap<>();

    /**
     * Compared with Constant.OPEN_TYPE_ALBUM in onUnlocked, and set back to 0 once the album has
     * been opened through request 1100.
     */
    int fromType = 0;

    /**
     * A missing extra sets fromType to 0. A null intent leaves the previous value.
     */
    void readIntentExtras(Intent intent) {
        if (intent != null) {
            // Both onCreate and onNewIntent call this, so an intent delivered to a running
            // instance changes what the next onUnlocked does.
            fromType = intent.getIntExtra(Constant.KEY_FROM_TYPE, 0);
        }
    }

    private void recordFirstEnter() {
        // The flag defaults to true. The first call stores the current time and clears the flag,
        // and later calls write nothing, so the earliest timestamp is kept.
        boolean isFirstEnter = PrefUtils.getBoolean(this, "IS_FIRST_ENTER_LOCKER", true);
        if (isFirstEnter) {
            PrefUtils.putLong(this, "FIRST_ENTER_LOCKER_TIME", System.currentTimeMillis());
            PrefUtils.putBoolean(this, "IS_FIRST_ENTER_LOCKER", false);
        }
    }

    // ========== System lock helpers ==========

    public enum SystemType {
        /**
         * Each value picks the preference that toggleSystemLock flips. shouldConfirmToggle has no
         * case for UninstallLock, so that value goes straight to the selection scan.
         */
        Recent,
        BlueTeethLock,
        Wifi,
        UninstallLock
    }

    /**
     * removeSystemLock must be the state before the flip, and every caller passes the current
     * preference. Example: Recent is on, so the caller passes true; the preference becomes false,
     * the icon gets lock_state_false and the toast reads "unlocked" plus the label.
     */
    public void toggleSystemLock(SystemType type, ImageView icon, String appInfo, boolean removeSystemLock) {
        switch (type) {
            case Recent:
                com.lorbevik.applock.mgr.PreferenceManager.getInstance()
                        .setRecentAppsLock(!com.lorbevik.applock.mgr.PreferenceManager.getInstance().isRecentAppsLock());
                break;
            case BlueTeethLock:
                com.lorbevik.applock.mgr.PreferenceManager.getInstance()
                        .setBluetoothLockEnable(!com.lorbevik.applock.mgr.PreferenceManager.getInstance().isBluetoothLockEnabled());
                break;
            case Wifi:
                com.lorbevik.applock.mgr.PreferenceManager.getInstance()
                        .setWifiLockEnable(!com.lorbevik.applock.mgr.PreferenceManager.getInstance().isWifiLockEnabled());
                break;
            case UninstallLock:
                com.lorbevik.applock.mgr.PreferenceManager.getInstance()
                        .setUninstallAppState(!com.lorbevik.applock.mgr.PreferenceManager.getInstance().isUninstallAppState());
                break;
        }
        // The icon and toast come from the argument, not from a second read of the flipped
        // preference.
        if (!removeSystemLock) {
            icon.setBackgroundResource(R.drawable.lock_state_true);
            showToast(getString(R.string.lock_state_locked) + " " + appInfo);
        } else {
            icon.setBackgroundResource(R.drawable.lock_state_false);
            showToast(getString(R.string.lock_state_unlocked) + " " + appInfo);
        }
        // The label serves as both key and package name, so system toggles share pendingEvents
        // with app toggles keyed by their label.
        recordAppEvent(appInfo, appInfo, !removeSystemLock);
    }

    /**
     * Returns true only when the lock is being switched off and no app in any group is selected.
     * For Recent, Bluetooth and Wifi, at least one of the other two must also be on. Example:
     * turning Wifi off with Recent on and nothing selected gives true; with Recent and Bluetooth
     * both off it gives false.
     */
    public boolean shouldConfirmToggle(boolean shouldRemove, SystemType type) {
        if (!shouldRemove) {
            return false;
        }
        switch (type) {
            case Recent:
                if (!com.lorbevik.applock.mgr.PreferenceManager.getInstance().isBluetoothLockEnabled()
                        && !com.lorbevik.applock.mgr.PreferenceManager.getInstance().isWifiLockEnabled()) {
                    return false;
                }
                break;
            case BlueTeethLock:
                if (!com.lorbevik.applock.mgr.PreferenceManager.getInstance().isRecentAppsLock()
                        && !com.lorbevik.applock.mgr.PreferenceManager.getInstance().isWifiLockEnabled()) {
                    return false;
                }
                break;
            case Wifi:
                if (!com.lorbevik.applock.mgr.PreferenceManager.getInstance().isRecentAppsLock()
                        && !com.lorbevik.applock.mgr.PreferenceManager.getInstance().isBluetoothLockEnabled()) {
                    return false;
                }
                break;
        }
        // Scans every app in every group, so groups must already be filled by loadGroups, which
        // runs on the home page where these rows live.
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < groups.get(i).getList().size(); j++) {
                if (groups.get(i).getList().get(j).isSelect()) {
                    return false;
                }
            }
        }
        return true;
    }

    // ========== Views ==========

    void showLockHome() {
        // Switches to the home layout, then builds the header. initHeaderView has to run before
        // addHeader, because addHeader attaches headerView and then starts reloadApps.
        mainLayout.setVisibility(View.VISIBLE);
        recommendLayout.setVisibility(View.GONE);
        EventTracker.getInstance().sendCountableEvent(
                "LOCK_HOME_PV_EVENT", "2", "" + lockType);
        initHeaderView();
        addHeader();
    }

    public void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        // Starts at a count of 0; buildRecommendList later replaces it with the number of
        // preselected apps.
        titleText.setText("0 " + getString(R.string.locker_guide_title));

        progressBar = (ProgressBar) findViewById(R.id.progress_main);
        appRecyclerView = (RecyclerView) findViewById(R.id.listviewApp);
        groupListView = (ExpandableListView) findViewById(R.id.lv_main);
        protectText = (TextView) findViewById(R.id.tv_protect);
        actionButton = (RelativeLayout) findViewById(R.id.bt_button);
        // Stays unclickable until message 1 binds the pick list; updateRecommendButton then sets
        // it from the selected count.
        actionButton.setClickable(false);

        recommendLayout = (LinearLayout) findViewById(R.id.rl_commend);
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);
        settingLayout = (RelativeLayout) findViewById(R.id.rl_setting);
        stepImage = (ImageView) findViewById(R.id.iv_step);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar2 = (Toolbar) findViewById(R.id.toolbar2);
        // Both toolbars send navigation to onBackRequested, the same path the Back key takes in
        // onKeyDown.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackRequested();
            }
        });
        toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackRequested();
            }
        });

        // A finished guide opens the home page; otherwise the recommendation page is shown.
        if (com.lorbevik.applock.mgr.PreferenceManager.getInstance().isGuideFinished()) {
            // Guide finished: show the main locker page
            showLockHome();
            // This intent arrives after the password is set. The locked package names are logged
            // as a JSON array. If usage access is missing the settings page opens and polling
            // finishes setup later; otherwise setup finishes at once.
            if (getIntent() != null && getIntent().getAction() != null
                    && getIntent().getAction().equals("com.lorbevik.applock.ACTION_PWD_SET_SUCCESS")) {
                LockEventTracker.trackAppInfoList(
                        new Gson().toJson(
                                collectPkgNames(LockManager.getInstance().getSelectedList())));
                if (!ScreenUtils.hasUsageAccess(this)) {
                    EventReporter.reportUsagePv("0");
                    openUsageAccessSettings();
                } else {
                    finishSetup();
                }
            } else {
                // An ordinary entry first shows the superclass lock dialog, and onUnlocked carries
                // on after the user unlocks.
                showLockDialog();
            }
        } else {
            // Guide not finished: show the recommendation page
            EventTracker.getInstance().sendCountableEvent(
                    "LOCK_HOME_PV_EVENT", "1", "" + lockType);
            // The page is shown at once while the app list loads in the background.
            loadInstalledApps();
            mainLayout.setVisibility(View.GONE);
            recommendLayout.setVisibility(View.VISIBLE);
        }
    }

    public void loadInstalledApps() {
        // Loads the installed-app map on the load_installed pool, then sends message 0 so
        // buildRecommendList runs on the main thread.
        ExecutorPoolManager.getNamedPool("load_installed").execute(
                new Runnable() {
                    @Override
                    public void run() {
                        installedAppMap = LockManager.getInstance().getAppInfos();
                        if (installedAppMap == null) {
                            installedAppMap = new ConcurrentHashMap<>();
                        }
                        handler.sendEmptyMessage(0);
                    }
                });
    }

    public void initHeaderView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(
                R.layout.locker_list_item_head, null);
        usageRow = (RelativeLayout) headerView.findViewById(R.id.rl_usage);
        questionRow = (RelativeLayout) headerView.findViewById(R.id.rl_question);
        recentRow = (RelativeLayout) headerView.findViewById(R.id.rl_recent);
        bluetoothRow = (RelativeLayout) headerView.findViewById(R.id.rl_blurtooth);
        wifiRow = (RelativeLayout) headerView.findViewById(R.id.rl_wifi);
        uninstallRow = (RelativeLayout) headerView.findViewById(R.id.rl_item);
        recentIcon = (ImageView) headerView.findViewById(R.id.img_lock_recent);
        bluetoothIcon = (ImageView) headerView.findViewById(R.id.img_blurtooth);
        wifiIcon = (ImageView) headerView.findViewById(R.id.img_wifi);
        uninstallIcon = (ImageView) headerView.findViewById(R.id.img_unstalling);

        // Touches that no child row consumes end here and are not passed on to the list below the
        // header.
        headerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The usage row is visible only when isUsageAccessMissing returns false, which means the
        // guide is needed and access has not been granted. The tracked state is "1" when the row
        // is shown and "0" when it is hidden.
        if (isUsageAccessMissing()) {
            usageRow.setVisibility(View.GONE);
            LockEventTracker.trackUsageState("0");
        } else {
            LockEventTracker.trackUsageHead("0");
            LockEventTracker.trackUsageState("1");
            usageRow.setVisibility(View.VISIBLE);
        }

        // The security-question row stays visible until a question has been set.
        if (com.lorbevik.applock.mgr.PreferenceManager.getInstance().isSecurityQuestionStatus()) {
            questionRow.setVisibility(View.GONE);
        } else {
            questionRow.setVisibility(View.VISIBLE);
            LockEventTracker.trackQuestionHead("0");
        }
        updateHeaderStates();
    }

    public void updateHeaderStates() {
        // When LockManager's device check returns true, the recent-apps row is hidden; its icon is
        // still set below.
        if (LockManager.getInstance().isXiaomi()) {
            recentRow.setVisibility(View.GONE);
        }
        // Each icon mirrors its preference: lock_state_true when the lock is on, lock_state_false
        // when it is off.
        if (com.lorbevik.applock.mgr.PreferenceManager.getInstance().isRecentAppsLock()) {
            recentIcon.setBackgroundResource(R.drawable.lock_state_true);
        } else {
            recentIcon.setBackgroundResource(R.drawable.lock_state_false);
        }
        if (com.lorbevik.applock.mgr.PreferenceManager.getInstance().isBluetoothLockEnabled()) {
            bluetoothIcon.setBackgroundResource(R.drawable.lock_state_true);
        } else {
            bluetoothIcon.setBackgroundResource(R.drawable.lock_state_false);
        }
        if (com.lorbevik.applock.mgr.PreferenceManager.getInstance().isWifiLockEnabled()) {
            wifiIcon.setBackgroundResource(R.drawable.lock_state_true);
        } else {
            wifiIcon.setBackgroundResource(R.drawable.lock_state_false);
        }
        if (com.lorbevik.applock.mgr.PreferenceManager.getInstance().isUninstallAppState()) {
            uninstallIcon.setBackgroundResource(R.drawable.lock_state_true);
        } else {
            uninstallIcon.setBackgroundResource(R.drawable.lock_state_false);
        }
        // The uninstall row is hidden whatever its state, although its icon was updated just
        // above.
        uninstallRow.setVisibility(View.GONE);
    }

    public void addHeader() {
        // The header is attached before reloadApps leads to setAdapter in setupGroupAdapter; on
        // older Android versions a ListView refuses headers added after its adapter is set.
        groupListView.addHeaderView(headerView);
        reloadApps();
    }

    /**
     * Runs on the load_installed worker started by reloadApps, then posts message 3 so the adapter
     * is bound on the main thread.
     */
    public void loadGroups() {
        installedApps = LockManager.getInstance().getUnselectedApps();
        lockedApps = LockManager.getInstance().getSelectedList();
        suggestedApps = LockManager.getInstance().getRecommendApps();

        if (installedApps == null) {
            installedApps = new ArrayList<AppInfo>();
        }
        if (lockedApps == null) {
            lockedApps = new ArrayList<AppInfo>();
        }
        if (groups == null) {
            groups = new ArrayList<GroupAppInfo>();
        }
        // The shared list is cleared in place, so an adapter that already holds this list sees the
        // new groups.
        groups.clear();
        if (suggestedApps == null) {
            suggestedApps = new ArrayList<AppInfo>();
        }
        // Each non-empty list is sorted with AppInfoComparator(true) and wrapped in a titled
        // group. Because empty lists add no group, positions shift: with nothing locked, suggested
        // is group 0 and installed is group 1.
        if (suggestedApps.size() > 0) {
            AppInfoComparator appInfoComparator = new AppInfoComparator(true);
            Collections.sort(suggestedApps, appInfoComparator);
            GroupAppInfo group = new GroupAppInfo();
            group.setList(suggestedApps);
            group.setTitle(getResources().getString(
                    R.string.recommend_group_suggested));
            groups.add(group);
        }
        if (lockedApps.size() > 0) {
            GroupAppInfo group = new GroupAppInfo();
            AppInfoComparator appInfoComparator = new AppInfoComparator(true);
            Collections.sort(lockedApps, appInfoComparator);
            group.setList(lockedApps);
            group.setTitle(getResources().getString(
                    R.string.recommend_group_locked));
            groups.add(group);
        }
        if (installedApps.size() > 0) {
            GroupAppInfo group = new GroupAppInfo();
            AppInfoComparator appInfoComparator = new AppInfoComparator(true);
            Collections.sort(installedApps, appInfoComparator);
            group.setList(installedApps);
            group.setTitle(getResources().getString(
                    R.string.recommend_group_installed));
            groups.add(group);
        }
        handler.sendEmptyMessage(3);
    }

    @Override
    protected boolean usesStatusBarPadding() {
        return true;
    }

    public void reloadApps() {
        // Clears the flag set by onSelectionChanged, then reloads the map on the worker and calls
        // loadGroups there, instead of sending message 0 as loadInstalledApps does.
        refreshPending = false;
        ExecutorPoolManager.getNamedPool("load_installed").execute(
                new Runnable() {
                    @Override
                    public void run() {
                        installedAppMap = LockManager.getInstance().getAppInfos();
                        if (installedAppMap == null) {
                            installedAppMap = new ConcurrentHashMap<>();
                        }
                        loadGroups();
                    }
                });
    }

    public void buildRecommendList() {
        // Runs on the main thread after message 0. It rebuilds appList from installedAppMap, sorts
        // it, preselects recommended apps among the first ten entries and updates the title.
        appList = new ArrayList<AppInfo>();
        for (AppInfo entry : installedAppMap.values()) {
            DebugLog.log("(packageName11 :" + entry.getPkgName()+entry.isRecommend());
            // A system app is kept only if it is recommended; every non-system app passes this
            // check.
            if (entry.isSystem() && !entry.isRecommend()) {
                continue;
            }
            DebugLog.log("(packageName110 :" + entry.getPkgName()+entry.isRecommend());
            // The contacts and settings packages are always left out, whatever their flags,
            // compared case-insensitively.
            if ("com.android.contacts".equalsIgnoreCase(entry.getPkgName())
                    || "com.android.settings".equalsIgnoreCase(entry.getPkgName())
                    ) {
                continue;
            }
            AppInfo info = AppInfo.cloneAppinfo(entry);
            appList.add(info);
        }

        AppInfoComparator appInfoComparator = new AppInfoComparator(true);
        Collections.sort(appList, appInfoComparator);

        // Only the first ten sorted entries can be preselected. With limit starting at 10, the
        // eleventh pass sees 0 and stops. Example: recommended apps at sorted positions 2, 5 and
        // 12 give two selections and a title count of 2.
        int count = 0;
        int limit = 10;
        for (AppInfo app : appList) {
            if (limit-- <= 0) {
                break;
            }
            if (app.isRecommend()) {
                app.setSelect(true);
                count++;
            }
        }
        DebugLog.log("(packageName110000:" + appList.size() );
        titleText.setText(count + " " + getString(R.string.locker_guide_title));
        // Message 1 binds appList to the recycler and sets the protect button.
        handler.sendEmptyMessage(1);
    }

    public boolean isUsageAccessMissing() {
        // Returns true when the usage guide is not needed or access is already granted, so true
        // means there is nothing to ask for; callers then hide the usage row.
        return !ScreenUtils.needsUsageGuide(this) || ScreenUtils.hasUsageAccess(this);
    }

    public void updateRecommendButton() {
        // Counts the selected apps in appList. Zero greys out the button and makes it unclickable,
        // any other count enables it. The label becomes the button text followed by the count, for
        // example "(3)".
        int selectedCount = 0;
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).isSelect()) {
                selectedCount++;
            }
        }
        if (selectedCount == 0) {
            actionButton.setBackgroundResource(R.drawable.lock_clean_btn_bg_false);
            actionButton.setClickable(false);
        } else {
            actionButton.setBackgroundResource(R.drawable.common_btn_selector);
            actionButton.setClickable(true);
        }
        protectText.setText(getString(R.string.recommend_button)
                + "(" + selectedCount + ")");
    }

    /**
     * Runs on the main thread for message 3. The first call creates the adapter and its callbacks;
     * later calls hand the rebuilt groups to the existing adapter. Both paths expand every group
     * again.
     */
    public void setupGroupAdapter() {
        progressBar.setVisibility(View.GONE);
        groupListView.setVisibility(View.VISIBLE);
        if (groupAdapter == null) {
            groupAdapter = new AppGroupAdapter(groups, this,
                    new AppGroupAdapter.AppActionListener() {
                        @Override
                        public void onSelectionChanged() {
                            // Only marks refreshPending; no regrouping happens here.
                            refreshPending = true;
                        }

                        @Override
                        public void onAppLocked(AppInfo appInfo) {
                            // Locks through LockManager, regroups, then records a lock event keyed
                            // by label with the package name attached.
                            if (appInfo != null) {
                                LockManager.getInstance().lockApp(appInfo);
                                refreshRecommendGroups(appInfo);
                                recordAppEvent(appInfo.getAppLabel(),
                                        appInfo.getPkgName(), true);
                            }
                        }

                        @Override
                        public void onAppUnlocked(AppInfo appInfo) {
                            // Mirrors onAppLocked and records the change as an unlock, so an
                            // unlock after a lock cancels out in flushEvents.
                            if (appInfo != null) {
                                LockManager.getInstance().unlockApp(appInfo);
                                refreshRecommendGroups(appInfo);
                                recordAppEvent(appInfo.getAppLabel(),
                                        appInfo.getPkgName(), false);
                            }
                        }
                    });
            // Group header clicks are consumed, so groups can't be collapsed and stay expanded.
            groupListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    return true;
                }
            });
            groupListView.setAdapter(groupAdapter);
            // Expands every group, since each rebuild can change how many groups there are.
            for (int i = 0; i < groups.size(); i++) {
                groupListView.expandGroup(i);
            }
        } else {
            groupAdapter.setGroups(groups);
            groupAdapter.notifyDataSetChanged();
            for (int i = 0; i < groups.size(); i++) {
                groupListView.expandGroup(i);
            }
        }
    }

    private void showToast(String message) {
        // One Toast is created with the application context and then reused through setText, so
        // quick toggles update the shown message instead of queueing new toasts.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    private Toast toast = null;

    /**
     * Used on the protect click when no password exists yet. It resets LockManager's selections,
     * locks the selected apps on the DB_EXCUTE pool, then opens SetPwdActivity marked as coming
     * from the guide.
     */
    public void lockSelectedApps() {
        LockManager.getInstance().resetSelections();
        // The selected apps are gathered on the main thread before the worker runs, so the worker
        // never walks appList itself.
        final List<AppInfo> selectedApps = new ArrayList<AppInfo>();
        for (int i = 0; i < appList.size(); i++) {
            if (appList.get(i).isSelect()) {
                selectedApps.add(appList.get(i));
            }
        }
        ExecutorPoolManager.getNamedPool("DB_EXCUTE").execute(
                new Runnable() {
                    @Override
                    public void run() {
                        LockManager.getInstance().lockApps(selectedApps);
                        // handler.post returns to the main thread before the activity is started.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("isFromGuide", true);
                                intent.setClass(AppLockerActivity.this,
                                        com.dh.smart.defender.at.locker.act.SetPwdActivity.class);
                                AppLockerActivity.this.startActivityForResult(
                                        intent, requestCode);
                            }
                        });
                    }
                });
    }

    /**
     * Maps apps to package names in list order, for the JSON logged after the password is set.
     */
    private List<String> collectPkgNames(List<AppInfo> list) {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            result.add(list.get(i).getPkgName());
        }
        return result;
    }

    /**
     * The first change for a key stores opposite start and end states; later changes overwrite
     * only the end. Example: lock gives start "1", end "0"; a later unlock sets end to "1",
     * matching start, so flushEvents drops the entry.
     */
    private void recordAppEvent(String appName, String pkgName, boolean locked) {
        if (pendingEvents.get(appName) == null) {
            AppEventInfo event = new AppEventInfo();
            event.setPgName(pkgName);
            event.setStartState(locked ? "1" : "0");
            event.setEndState(locked ? "0" : "1");
            pendingEvents.put(appName, event);
        } else {
            pendingEvents.get(appName).setEndState(locked ? "0" : "1");
        }
    }

    private void flushEvents() {
        if (pendingEvents.size() > 0) {
            // Keys are collected first and removed after the loop, because removing from the
            // HashMap while iterating its entrySet would throw ConcurrentModificationException.
            List<String> toRemove = new ArrayList<String>();
            for (Map.Entry<String, AppEventInfo> entry : pendingEvents.entrySet()) {
                AppEventInfo event = entry.getValue();
                if (event.getStartState().equals(event.getEndState())) {
                    toRemove.add(entry.getKey());
                }
            }
            for (int i = 0; i < toRemove.size(); i++) {
                pendingEvents.remove(toRemove.get(i));
            }
            if (pendingEvents.size() > 0) {
                // Only entries whose start and end differ are left, and they are sent as a JSON
                // object keyed by label.
                LockEventTracker.trackStateChange(
                        new Gson().toJson(pendingEvents));
            }
        }
    }

    /**
     * Called after each single toggle from either list. Groups are rebuilt from the three list
     * fields in loadGroups' order but are not sorted again, and they are then pushed to the
     * adapter and expanded.
     */
    private void refreshRecommendGroups(AppInfo appInfo) {
        if (groups == null) {
            groups = new ArrayList<GroupAppInfo>();
        }
        // LockManager.sortSelectLists is given the toggled app before the groups are rebuilt.
        LockManager.getInstance().sortSelectLists(appInfo);
        groups.clear();
        if (suggestedApps != null && suggestedApps.size() > 0) {
            GroupAppInfo group = new GroupAppInfo();
            group.setList(suggestedApps);
            group.setTitle(getResources().getString(
                    R.string.recommend_group_suggested));
            groups.add(group);
        }
        if (lockedApps != null && lockedApps.size() > 0) {
            GroupAppInfo group = new GroupAppInfo();
            group.setList(lockedApps);
            group.setTitle(getResources().getString(
                    R.string.recommend_group_locked));
            groups.add(group);
        }
        if (installedApps != null && installedApps.size() > 0) {
            GroupAppInfo group = new GroupAppInfo();
            group.setList(installedApps);
            group.setTitle(getResources().getString(
                    R.string.recommend_group_installed));
            groups.add(group);
        }
        // On the recommendation page the adapter has not been created yet, so only the groups list
        // is rebuilt.
        if (groupAdapter != null) {
            groupAdapter.setGroups(groups);
            groupAdapter.notifyDataSetChanged();
        }
        for (int i = 0; i < groups.size(); i++) {
            groupListView.expandGroup(i);
        }
    }

    private void finishSetup() {
        // The success screen, the lock switch-on and the service restart happen only on the first
        // call, gated by isShowSuccess; later calls only sync the fingerprint setting.
        if (!com.lorbevik.applock.mgr.PreferenceManager.getInstance().isShowSuccess()) {
            com.lorbevik.applock.mgr.PreferenceManager.getInstance().setShowSuccess(true);
            com.lorbevik.applock.mgr.PreferenceManager.getInstance().setLockOpen(true);
            Intent intent = new Intent(AppLockerActivity.this,
                    LockSuccessActivity.class);
            intent.setAction("com.lorbevik.applock.ACTION_PWD_SET_SUCCESS");
            startActivityForResult(intent, requestCode);
            // Stops the usage-access polling, because setup is complete.
            handler.removeCallbacks(permissionCheckTask);
            LockerSdk.getInstance().restartLockerService();
        }
        // Runs on every call, setting the fingerprint option to match whether fingerprint can be
        // used right now.
        FingerprintHelper.getInstance().setFingerprintEnabled(
                FingerprintHelper.getInstance().isFingerprintUsable());
    }

    private void openAlbum() {
        // Opens the album when all permissions are held, reporting "1"; otherwise reports "0" and
        // asks for permissions.
        if (PermissionUtils.hasAllPermissions(this)) {
            EventTracker.getInstance().sendCategoryEvent("app_lock_album_click", "1");
            Intent intent = new Intent();
            intent.setClass(this, AlbumActivity.class);
            intent.putExtra("TYPE_FROM",
                    Constant.SET_PWD_FROM.FROME_NORAML.ordinal());
            startActivityForResult(intent, requestCode);
        } else {
            EventTracker.getInstance().sendCategoryEvent("app_lock_album_click", "0");
            requestAlbumPermissions();
        }
    }

    private void requestAlbumPermissions() {
        // Once the system prompt can no longer be shown, the app settings page opens instead, and
        // 500 ms later an overlay is shown over it. Otherwise CAMERA and WRITE_EXTERNAL_STORAGE
        // are requested with code 110.
        if (!PreferenceManager.getInstance().isSystemPermissionCanShow()) {
            PermissionUtils.openAppSettings(this);
            new Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            LockEventTracker.trackPermissionDialogFrom("0");
                            PermissionUtils.showOverlayView(AppLockerActivity.this);
                        }
                    }, 500L);
        } else {
            PermissionUtils.requestPermissions(this,
                    new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Matched in onRequestPermissionsResult. Methods may read this field even though it is
     * declared below them.
     */
    private final int PERMISSION_REQUEST_CODE = 110;

    /**
     * Both result codes clear Constant.isInnerLaunch. Code 1100 also reopens the album and resets
     * fromType.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("lcoker:" + requestCode + "   " + resultCode + " "
                + fromType);
        // The left side is the parameter and the right side is the field holding 1000. Request
        // 1100 comes only from the direct call in onUnlocked.
        if (requestCode == this.requestCode) {
            Constant.isInnerLaunch = false;
        } else if (requestCode == 1100) {
            Constant.isInnerLaunch = false;
            openAlbum();
            fromType = 0;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The protect button. If a password exists, the apps are locked and the lock dialog is
        // shown again; otherwise lockSelectedApps leads the user to set a password first.
        if (id == R.id.bt_button) {
            LockEventTracker.trackProtectClick();
            if (PreferenceManager.getInstance().hasPassword()) {
                LockManager.getInstance().resetSelections();
                final List<AppInfo> selectedApps = new ArrayList<AppInfo>();
                for (int i = 0; i < appList.size(); i++) {
                    if (appList.get(i).isSelect()) {
                        selectedApps.add(appList.get(i));
                    }
                }
                ExecutorPoolManager.getNamedPool("DB_EXCUTE").execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                LockManager.getInstance().lockApps(selectedApps);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showLockDialog();
                                    }
                                });
                            }
                        });
            } else {
                lockSelectedApps();
            }
        } else if (id == R.id.rl_setting) {
            EventReporter.reportEnterSet();
            Intent intent = new Intent();
            intent.setClass(this, SettingActivity.class);
            startActivityForResult(intent, requestCode);
        } else if (id == R.id.rl_usage) {
            EventReporter.reportUsagePv("2");
            LockEventTracker.trackUsageHead("1");
            openUsageAccessSettings();
        } else if (id == R.id.rl_question) {
            LockEventTracker.trackQuestionHead("1");
            Intent intent = new Intent();
            intent.setClass(this, SetSecurityQuestionActivity.class);
            intent.putExtra("TYPE_FROM",
                    Constant.SET_PWD_FROM.FROME_NORAML.ordinal());
            startActivityForResult(intent, requestCode);
        } else if (id == R.id.rl_photo) {
            openAlbum();
        } else if (id == R.id.rl_recent) {
            // When a confirmation is needed, a dialog asks first and the toggle happens only if
            // the user does not skip. The current state is read again when the user answers, still
            // before the flip. The same pattern repeats for Bluetooth, Wifi and uninstall.
            if (shouldConfirmToggle(
                    com.lorbevik.applock.mgr.PreferenceManager.getInstance().isRecentAppsLock(),
                    SystemType.Recent)) {
                new ConfirmDialog(this,
                        new ConfirmDialog.ConfirmResultListener() {
                            @Override
                            public void onResult(boolean skip) {
                                if (!skip) {
                                    toggleSystemLock(SystemType.Recent,
                                            recentIcon,
                                            getString(R.string.recommend_head_recent),
                                            com.lorbevik.applock.mgr.PreferenceManager
                                                    .getInstance()
                                                    .isRecentAppsLock());
                                }
                            }
                        }).show();
                // The dialog-shown flag is set as soon as the dialog opens, whatever the user
                // answers.
                com.lorbevik.applock.mgr.PreferenceManager.getInstance().setShowDialogState(true);
            } else {
                toggleSystemLock(SystemType.Recent, recentIcon,
                        getString(R.string.recommend_head_recent),
                        com.lorbevik.applock.mgr.PreferenceManager.getInstance().isRecentAppsLock());
            }
        } else if (id == R.id.rl_blurtooth) {
            if (shouldConfirmToggle(
                    com.lorbevik.applock.mgr.PreferenceManager.getInstance().isBluetoothLockEnabled(),
                    SystemType.BlueTeethLock)) {
                new ConfirmDialog(this,
                        new ConfirmDialog.ConfirmResultListener() {
                            @Override
                            public void onResult(boolean skip) {
                                if (!skip) {
                                    toggleSystemLock(
                                            SystemType.BlueTeethLock,
                                            bluetoothIcon,
                                            getString(R.string.recommend_head_blurtooth),
                                            com.lorbevik.applock.mgr.PreferenceManager
                                                    .getInstance()
                                                    .isBluetoothLockEnabled());
                                }
                            }
                        }).show();
                com.lorbevik.applock.mgr.PreferenceManager.getInstance().setShowDialogState(true);
            } else {
                toggleSystemLock(SystemType.BlueTeethLock, bluetoothIcon,
                        getString(R.string.recommend_head_blurtooth),
                        com.lorbevik.applock.mgr.PreferenceManager.getInstance().isBluetoothLockEnabled());
            }
        } else if (id == R.id.rl_wifi) {
            if (shouldConfirmToggle(
                    com.lorbevik.applock.mgr.PreferenceManager.getInstance().isWifiLockEnabled(),
                    SystemType.Wifi)) {
                new ConfirmDialog(this,
                        new ConfirmDialog.ConfirmResultListener() {
                            @Override
                            public void onResult(boolean skip) {
                                if (!skip) {
                                    toggleSystemLock(SystemType.Wifi,
                                            wifiIcon,
                                            getString(R.string.recommend_head_wifi),
                                            com.lorbevik.applock.mgr.PreferenceManager
                                                    .getInstance()
                                                    .isWifiLockEnabled());
                                }
                            }
                        }).show();
                com.lorbevik.applock.mgr.PreferenceManager.getInstance().setShowDialogState(true);
            } else {
                toggleSystemLock(SystemType.Wifi, wifiIcon,
                        getString(R.string.recommend_head_wifi),
                        com.lorbevik.applock.mgr.PreferenceManager.getInstance().isWifiLockEnabled());
            }
        } else if (id == R.id.rl_item) {
            // Uninstall toggle. updateHeaderStates always hides this row.
            if (shouldConfirmToggle(
                    com.lorbevik.applock.mgr.PreferenceManager.getInstance().isUninstallAppState(),
                    SystemType.UninstallLock)) {
                new ConfirmDialog(this,
                        new ConfirmDialog.ConfirmResultListener() {
                            @Override
                            public void onResult(boolean skip) {
                                if (!skip) {
                                    toggleSystemLock(
                                            SystemType.UninstallLock,
                                            uninstallIcon,
                                            getString(R.string.recommend_head_unstalling),
                                            com.lorbevik.applock.mgr.PreferenceManager
                                                    .getInstance()
                                                    .isUninstallAppState());
                                }
                            }
                        }).show();
                com.lorbevik.applock.mgr.PreferenceManager.getInstance().setShowDialogState(true);
            } else {
                toggleSystemLock(SystemType.UninstallLock, uninstallIcon,
                        getString(R.string.recommend_head_unstalling),
                        com.lorbevik.applock.mgr.PreferenceManager.getInstance().isUninstallAppState());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initViews, because initViews looks up every view by id;
        // the first-enter time is stored last.
        super.onCreate(savedInstanceState);
        Log.e("lockBase", " MainActivity  onCreate ");
        setContentView(R.layout.locker_activity_main);
        readIntentExtras(getIntent());
        initViews();
        LockerSdk.getInstance().notifyAppEnter();
        recordFirstEnter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the exit state, reports zero selections if that applies, and flushes pending
        // lock changes before the handler is cleared.
        reportExit();
        reportUnselectedState();
        flushEvents();
        // Removes every queued message and runnable, including the usage-access poll and the
        // delayed lock-screen dismissal, so none of them run after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void reportExit() {
        EventReporter.reportOpenStatus(this);
        EventReporter.reportSafeQuestion();
        EventReporter.reportLockMode();
        // Reports "1" when a security question is set and "2" otherwise.
        EventReporter.reportSetQuestion(
                PreferenceManager.getInstance().isSecurityQuestionStatus() ? "1" : "2");
    }

    private void reportUnselectedState() {
        // Returns early if any of the Bluetooth, Wifi or recent-apps locks is on; the uninstall
        // state is not checked here.
        if (PreferenceManager.getInstance().isBluetoothLockEnabled()
                || PreferenceManager.getInstance().isWifiLockEnabled()
                || PreferenceManager.getInstance().isRecentAppsLock()) {
            return;
        }
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                for (int j = 0; j < groups.get(i).getList().size(); j++) {
                    if (groups.get(i).getList().get(j).isSelect()) {
                        return;
                    }
                }
            }
            // Reached only when groups exist and no app in them is selected.
            LockEventTracker.trackZeroCount();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key code, so the superclass key handling never runs; Back goes to
        // onBackRequested.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackRequested();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates fromType so that the next onUnlocked can open the album for a drawer launch.
        readIntentExtras(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                for (int i = 0; i < grantResults.length; i++) {
                    // A denied permission for which no rationale should be shown counts as
                    // permanently denied. Later requests then go to the app settings page instead
                    // of the system prompt.
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                            && !PermissionUtils.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        PreferenceManager.getInstance().setSystemPermissionCanShow(false);
                    }
                }
                // Opens the album only when every permission is now granted. Here this.requestCode
                // is needed, because the parameter hides the field.
                if (PermissionUtils.hasAllPermissions(this)) {
                    Intent intent = new Intent();
                    intent.setClass(this, AlbumActivity.class);
                    intent.putExtra("TYPE_FROM", Constant.SET_PWD_FROM.FROME_NORAML.ordinal());
                    startActivityForResult(intent, this.requestCode);
                }
                PermissionUtils.reportPermissionState(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Null checks are needed because the header rows exist only after the home page is built.
        // Rows are refreshed on return, for example from the settings page.
        if (usageRow != null) {
            if (isUsageAccessMissing()) {
                usageRow.setVisibility(View.GONE);
            } else {
                usageRow.setVisibility(View.VISIBLE);
            }
        }
        if (questionRow != null) {
            if (com.lorbevik.applock.mgr.PreferenceManager.getInstance().isSecurityQuestionStatus()) {
                questionRow.setVisibility(View.GONE);
            } else {
                questionRow.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onUnlocked() {
        super.onUnlocked();
        // A visible recommendation page means the guide was just completed by unlocking: it is
        // marked finished and the home page is built.
        if (recommendLayout.getVisibility() == View.VISIBLE) {
            com.lorbevik.applock.mgr.PreferenceManager.getInstance().setGuideFinished(true);
            showLockHome();
        }
        // Without usage access, a guide dialog is shown whose confirm button opens the
        // usage-access settings.
        if (!ScreenUtils.hasUsageAccess(this)) {
            PermissionGuideDialog dialog = new PermissionGuideDialog(this);
            dialog.setListener(new PermissionGuideDialog.GuideListener() {
                @Override
                public void onConfirm() {
                    EventReporter.reportUsagePv("1");
                    openUsageAccessSettings();
                }
            });
            dialog.show();
        }
        // Opened from the drawer's album item: the unlock answers request 1100, which opens the album.
        if (fromType == Constant.OPEN_TYPE_ALBUM) {
            onActivityResult(1100, RESULT_OK, null);
        }
    }

    private void openUsageAccessSettings() {
        // Opens the usage-access settings in a new task. The poll is restarted so that only one
        // chain runs, and the lock screen is dismissed after 500 ms.
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, requestCode);
        // Removing the callback before posting keeps repeated calls from starting several poll
        // chains.
        handler.removeCallbacks(permissionCheckTask);
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ScreenUtils.dismissLockScreen(LockerSdk.getInstance().getAppContext());
                    }
                },
                500L);
        handler.post(permissionCheckTask);
    }

    Runnable permissionCheckTask = new Runnable() {
        @Override
        public void run() {
            // Removes any queued copy first, so each run leaves at most one pending. It polls
            // every 500 ms while the guide is needed and access is missing, and calls finishSetup
            // once access is granted or not needed.
            handler.removeCallbacks(permissionCheckTask);
            if (ScreenUtils.needsUsageGuide(AppLockerActivity.this)) {
                if (!ScreenUtils.hasUsageAccess(AppLockerActivity.this)) {
                    handler.postDelayed(permissionCheckTask, 500L);
                } else {
                    finishSetup();
                }
            } else {
                finishSetup();
            }
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so its messages run on the
     * main looper. It handles codes 0, 1 and 3; any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    buildRecommendList();
                    break;
                case 1:
                    appRecyclerView.setVisibility(View.VISIBLE);
                    // A new adapter is made on every message 1. A tap flips the app's lock state
                    // through LockManager, regroups, then refreshes the list and the button count.
                    appAdapter = new RecommendSelectAdapter(AppLockerActivity.this, appList);
                    appRecyclerView.setLayoutManager(new LinearLayoutManager(
                            AppLockerActivity.this));
                    appRecyclerView.setAdapter(appAdapter);
                    appAdapter.setClickListener(new RecommendSelectAdapter.ItemClickListener() {
                        @Override
                        public void onClick(View view, int position) {
                            AppInfo app = appList.get(position);
                            if (app != null) {
                                if (app.isSelect()) {
                                    LockManager.getInstance().unlockApp(app);
                                    refreshRecommendGroups(app);
                                } else {
                                    LockManager.getInstance().lockApp(app);
                                    refreshRecommendGroups(app);
                                }
                                appAdapter.notifyDataSetChanged();
                                updateRecommendButton();
                            }
                        }
                    });
                    // The button is made clickable, then updateRecommendButton turns it off again
                    // if nothing is preselected.
                    actionButton.setClickable(true);
                    updateRecommendButton();
                    break;
                case 3:
                    setupGroupAdapter();
                    break;
                default:
                    break;
            }
        }
    };

    public void onBackRequested() {
        // With the guide finished, Back simply finishes. Otherwise one ExitDialog is created and
        // reused, and it is shown only if not already showing, so repeated Back presses neither
        // stack dialogs nor track "0" twice.
        if (com.lorbevik.applock.mgr.PreferenceManager.getInstance().isGuideFinished()) {
            finish();
        } else {
            if (exitDialog == null) {
                exitDialog = new ExitDialog(this, new ExitDialog.ExitListener() {
                    @Override
                    public void onStay() {
                        LockEventTracker.trackLeaveDialog("2");
                    }

                    @Override
                    public void onExit() {
                        LockEventTracker.trackLeaveDialog("1");
                        // Tracks "1" for leaving, as "2" tracks staying, then finishes the
                        // activity.
                        AppLockerActivity.this.finish();
                    }
                });
            }
            if (!exitDialog.isShowing()) {
                LockEventTracker.trackLeaveDialog("0");
                exitDialog.show();
            }
        }
    }
}
