/*
 * Shows the app lock settings as an always-expanded list of four groups and routes each item tap
 * to the screen or action it stands for. initData fills the per-group item lists and groupList;
 * initView binds them to a SettingExpandableAdapter and attaches the listeners. onActivityResult
 * reruns both when a child screen opened with request 1000 returns result 9999. Back, from the
 * toolbar or the hardware key, goes through goBack. Opening the intruder album needs camera and
 * storage permissions, and the way they are asked for depends on a stored flag that
 * onRequestPermissionsResult clears once the system dialog can no longer be shown.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.entity.SettingGroupInfo;
import com.lorbevik.applock.entity.SettingItemInfo;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.service.LockerService;

import java.util.ArrayList;
import java.util.List;

import org.zennolix.EventTracker;
import org.zennolix.FingerprintHelper;
import org.zennolix.EventReporter;
import org.zennolix.LockEventTracker;
import org.zennolix.LockScreenActivity;
import org.zennolix.PermissionUtils;
import org.zennolix.ScreenUtils;
import org.zennolix.SettingExpandableAdapter;

public class SettingActivity extends LockScreenActivity {

    private Toolbar toolbar;
    private ExpandableListView listView;

    /**
     * The group order set in initData is relied on by the click listener: index 0 is the relock
     * group, whose taps are ignored.
     */
    private List<SettingGroupInfo> groupList = new ArrayList();
    private List<SettingItemInfo> relockItems = new ArrayList();
    private List<SettingItemInfo> passcodeItems = new ArrayList();
    private List<SettingItemInfo> feedbackItems = new ArrayList();
    private List<SettingItemInfo> intruderItems = new ArrayList();
    private final int settingsRequestCode = 256;
    /**
     * Must match the case 110 in onRequestPermissionsResult, or granting the permissions will not
     * open the album.
     */
    private final int permissionRequestCode = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_activity_setting);
        // initData must run before initView, because the adapter is built over groupList and every
        // group is expanded by index.
        initData();
        initView();
    }

    private void initData() {
        // Clearing first lets initData run again from onActivityResult without duplicating items.
        relockItems.clear();
        passcodeItems.clear();
        feedbackItems.clear();
        intruderItems.clear();
        groupList.clear();

        // The relock group holds one placeholder item with id -1 and type -1; the click listener
        // drops taps in this group.
        relockItems.add(new SettingItemInfo(-1, -1));

        // Change-password and the INVISIABLE item carry the PIN or pattern subtype from
        // getChangePasswordType, or -1 for any other lock type.
        passcodeItems.add(new SettingItemInfo(SettingItemInfo.ItemContent.CHANGE_PASSWORD, getChangePasswordType()));
        passcodeItems.add(new SettingItemInfo(SettingItemInfo.ItemContent.INVISIABLE, getChangePasswordType()));
        passcodeItems.add(new SettingItemInfo(SettingItemInfo.ItemContent.QUESTION, -1));
        // The fingerprint item is added only where FingerprintHelper reports support, so the
        // passcode group has three or four items.
        if (FingerprintHelper.getInstance().hasFingerprintSupport()) {
            passcodeItems.add(new SettingItemInfo(SettingItemInfo.ItemContent.FINGERPRINT, -1));
        }

        feedbackItems.add(new SettingItemInfo(SettingItemInfo.ItemContent.RATE_STARS, -1));
        feedbackItems.add(new SettingItemInfo(SettingItemInfo.ItemContent.FEEDBACK, -1));

        intruderItems.add(new SettingItemInfo(SettingItemInfo.ItemContent.INTRUDER_ATTEMPT, -1));
        intruderItems.add(new SettingItemInfo(SettingItemInfo.ItemContent.INTRUDER_ABLUM, -1));

        // Feedback is added after intruder selfie, although its items are built first; this add
        // order is the displayed order and fixes the group positions.
        groupList.add(new SettingGroupInfo(SettingGroupInfo.GroupContent.RECLOK_MODE, relockItems));
        groupList.add(new SettingGroupInfo(SettingGroupInfo.GroupContent.PASS_CODE, passcodeItems));
        groupList.add(new SettingGroupInfo(SettingGroupInfo.GroupContent.INTRUDER_SELFIE, intruderItems));
        groupList.add(new SettingGroupInfo(SettingGroupInfo.GroupContent.FEED_BACK, feedbackItems));
    }

    /**
     * Maps the stored lock type ordinal to an item subtype: PIN gives CHANGE_PASSWORD_PIN, PATTERN
     * gives CHANGE_PASSWORD_PATTERN, anything else -1. The preference is read again for each
     * comparison.
     */
    private int getChangePasswordType() {
        if (PreferenceManager.getInstance().getLockType() == Constant.LOCK_TYPE.PIN.ordinal()) {
            return SettingItemInfo.ItemContent.CHANGE_PASSWORD_PIN;
        } else if (PreferenceManager.getInstance().getLockType() == Constant.LOCK_TYPE.PATTERN.ordinal()) {
            return SettingItemInfo.ItemContent.CHANGE_PASSWORD_PATTERN;
        } else {
            return -1;
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        listView = (ExpandableListView) findViewById(R.id.expandable_list_view);
        SettingExpandableAdapter adapter = new SettingExpandableAdapter(this, groupList);
        listView.setAdapter(adapter);
        // Every group is expanded up front; because the group click listener consumes taps, none
        // can then be collapsed.
        for (int i = 0; i < groupList.size(); i++) {
            listView.expandGroup(i);
        }
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the click as handled, so the list never toggles the group.
                return true;
            }
        });

        adapter.setClickListener(new SettingExpandableAdapter.SettingClickListener() {
            @Override
            public void onSettingClick(int itemId, int groupPosition, int childPosition) {
                // Position 0 is the relock group built first in initData.
                if (groupPosition == 0) {
                    return;
                }
                // Screens opened from here use request 1000, so onActivityResult can refresh the
                // list when one of them returns 9999.
                if (itemId == SettingItemInfo.ItemContent.CHANGE_PASSWORD) {
                    EventReporter.reportResetPwd("0");
                    Intent i = new Intent(SettingActivity.this, SetPwdActivity.class);
                    i.putExtra(Constant.EXTRA_PWD_ACTION, Constant.PWD_ACTION_CHANGE);
                    i.putExtra("TYPE_FROM",
                            Constant.SET_PWD_FROM.FROM_SETTING.ordinal());
                    startActivityForResult(i, 1000);
                } else if (itemId == SettingItemInfo.ItemContent.CHANGE_PASSWORD_UNLOCK_ALL) {

                } else if (itemId == SettingItemInfo.ItemContent.INVISIABLE) {

                } else if (itemId == SettingItemInfo.ItemContent.QUESTION) {
                    EventReporter.reportSetQuestion("0");
                    Intent i = new Intent(SettingActivity.this, SetSecurityQuestionActivity.class);
                    i.putExtra("TYPE_FROM",
                            Constant.SET_PWD_FROM.FROM_SETTING.ordinal());
                    startActivityForResult(i, 1000);
                } else if (itemId == SettingItemInfo.ItemContent.INTRUDER_ATTEMPT) {
                    Intent i = new Intent(SettingActivity.this, IncorrectAttemptActivity.class);
                    startActivityForResult(i, 1000);
                } else if (itemId == SettingItemInfo.ItemContent.INTRUDER_ABLUM) {
                    // With all permissions held the album opens directly; otherwise the event is
                    // tracked with "0" and the permission flow starts, leaving the album to
                    // onRequestPermissionsResult.
                    if (PermissionUtils.hasAllPermissions(SettingActivity.this)) {
                        EventTracker.getInstance().sendCategoryEvent("app_lock_album_set_click", "1");
                        Intent i = new Intent(SettingActivity.this, AlbumActivity.class);
                        startActivityForResult(i, 1000);
                    } else {
                        EventTracker.getInstance().sendCategoryEvent("app_lock_album_set_click", "0");
                        requestAlbumPermissions();
                    }
                } else if (itemId == SettingItemInfo.ItemContent.RATE_STARS) {
                    ScreenUtils.openStorePage(SettingActivity.this,
                            SettingActivity.this.getApplication().getPackageName());
                    EventReporter.reportStarClick();
                } else if (itemId == SettingItemInfo.ItemContent.FEEDBACK) {
                    EventReporter.reportFeedbackClick();
                    Intent i = new Intent(SettingActivity.this, FeedbackActivity.class);
                    startActivityForResult(i, 1000);
                }
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed here; all other keys fall through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                goBack();
                return true;
            }
            default: {
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // fromOutReset comes from LockScreenActivity; when it is set, closing also asks
        // LockerService to show the last locked top view again.
        if (fromOutReset) {
            finish();
            LockerService.start(this, LockerService.SHOW_LAST_LOCKED_TOPVIEW_ACTION, null);
        } else {
            finish();
        }
    }

    private void requestAlbumPermissions() {
        // Once the stored flag says the system dialog cannot show, the user is sent to the app
        // settings page and, 500 ms later on the main thread, a PermissionUtils overlay is shown.
        if (!PreferenceManager.getInstance().isSystemPermissionCanShow()) {
            PermissionUtils.openAppSettings(this);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LockEventTracker.trackPermissionDialogFrom("0");
                    PermissionUtils.showOverlayView(SettingActivity.this);
                }
            }, 500);
        } else {
            // Otherwise camera and external storage access are requested together under code 110.
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    SettingActivity.this.permissionRequestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 110:
                // A denied permission for which PermissionUtils reports that no rationale should
                // be shown clears the can-show flag, so the next album tap takes the app settings
                // path instead.
                for (int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (!PermissionUtils.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            PreferenceManager.getInstance().setSystemPermissionCanShow(false);
                        }
                    }
                }

                // Checks the full permission set rather than grantResults, so the album opens only
                // when every needed permission is held; the permission state is reported either
                // way.
                if (PermissionUtils.hasAllPermissions(this)) {
                    Intent i = new Intent(SettingActivity.this, AlbumActivity.class);
                    startActivityForResult(i, 1000);
                }

                PermissionUtils.reportPermissionState(SettingActivity.this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Setting", "requestCode = " + requestCode + "  " + "resultCode = " + resultCode);
        // Only result 9999 from a request-1000 screen triggers the rebuild; initView then creates
        // a new adapter and reattaches every listener over the refreshed lists.
        if (requestCode == 1000 && resultCode == 9999) {
            initData();
            initView();
        }
    }
}
