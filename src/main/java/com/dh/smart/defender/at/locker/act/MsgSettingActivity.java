/*
 * Settings screen for the notification message locker: a header of three switches sits above an
 * expandable list of apps whose messages are locked and apps that can be locked. onCreate calls
 * initViews, which loads the two app lists into groups, adds the header and then attaches
 * GroupAppExpandableAdapter. Locking or unlocking a row goes through LockManager, and
 * refreshGroups then redraws from the same list objects. The locker switch can be turned on only
 * through the password flow in verifyPassword, whose outcome comes back through lockerCallback or
 * onActivityResult. Back presses go through handleBack, which may show a one-time guide dialog
 * before leaving.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorbevik.applock.Iterface.ILockerInterface;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.entity.GroupAppInfo;
import com.lorbevik.applock.mgr.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.zennolix.AppInfoComparator;
import org.zennolix.GroupAppExpandableAdapter;
import org.zennolix.GuideDialog;
import org.zennolix.LockBaseActivity;
import org.zennolix.LockEventTracker;
import org.zennolix.LockManager;
import org.zennolix.LockerDialog;
import org.zennolix.NotiMsgManager;

public class MsgSettingActivity extends LockBaseActivity {

    /**
     * Writes the locker user switch preference and flips the on/off title beside it.
     */
    SwitchCompat mainSwitch;
    SwitchCompat lockerSwitch;
    SwitchCompat hideLogoSwitch;
    private TextView switchTitle;
    private View headerView;
    private ExpandableListView expandableList;
    /**
     * Groups shown by the list, with locked apps first and then apps that can be locked. An empty
     * list gets no group, so group index 0 may be either kind.
     */
    private List<GroupAppInfo> groups;
    /**
     * Password dialog used to enable the locker. lockerCallback dismisses it when the password is
     * correct or when its view is torn down.
     */
    LockerDialog pwdDialog;
    private List<AppInfo> hideAppList;
    private List<AppInfo> allowHideAppList;
    GroupAppExpandableAdapter groupAdapter;
    private GuideDialog guideDialog;
    /**
     * Opens the settings screen with request code 0.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MsgSettingActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Rebuilds groups after a single app is locked or unlocked. It does not fetch again but reuses
     * hideAppList and allowHideAppList from loadGroups. The result shows whatever those lists hold
     * after LockManager.sortMsgLists, and unlike loadGroups it applies no comparator.
     */
    private void refreshGroups(AppInfo info) {
        if (groups == null) {
            groups = new ArrayList<>();
        }

        LockManager.getInstance().sortMsgLists(info);

        groups.clear();

        if (hideAppList != null && hideAppList.size() > 0) {
            GroupAppInfo hideGroupApp = new GroupAppInfo();
            hideGroupApp.setList(hideAppList);
            hideGroupApp.setTitle(getResources().getString(R.string.hide_app_tips));
            groups.add(hideGroupApp);
        }
        if (allowHideAppList != null && allowHideAppList.size() > 0) {
            GroupAppInfo allowHideGroupApp = new GroupAppInfo();
            allowHideGroupApp.setList(allowHideAppList);
            allowHideGroupApp.setTitle(getResources().getString(R.string.allow_hide_app_tips));
            groups.add(allowHideGroupApp);
        }

        if (groupAdapter != null) {
            groupAdapter.setGroups(groups);
            groupAdapter.notifyDataSetChanged();
        }
        // Every group is expanded again, because rebuilding can change which groups exist and
        // group clicks are swallowed, so users cannot expand groups themselves.
        for (int i = 0; i < groups.size(); i++) {
            expandableList.expandGroup(i);
        }
    }

    /**
     * Only onDestroyView and onPwdCorrect act; the other password events are ignored on this
     * screen.
     */
    ILockerInterface lockerCallback = new ILockerInterface() {
        @Override
        public void onDestroyView() {
            if (pwdDialog != null) {
                pwdDialog.dismiss();
            }
        }

        @Override
        public void onErrorTooMore() {

        }

        @Override
        public void onTakePhoto() {

        }

        @Override
        public void onPwdError() {
        }

        @Override
        public void onJumpToMain() {

        }

        @Override
        public void onSavePhoto() {

        }

        @Override
        public void onPwdCorrect() {
            // On a correct password, the service state is refreshed, the add-locker flag is stored
            // and the switch is checked to match.
            NotiMsgManager.getInstance().refreshServiceState(MsgSettingActivity.this);
            PreferenceManager.getInstance().setAddLocker(true);
            if (pwdDialog != null) {
                pwdDialog.dismiss();
            }
            lockerSwitch.setChecked(true);
        }
    };

    /**
     * The switch is reset to off until the password is in place. With a stored password,
     * onPwdCorrect turns it on, and the dialog cannot be dismissed by an outside touch. Without
     * one, the user is sent to SetPwdActivity and onActivityResult shows the stored state.
     * lockerSwitch reacts to clicks, not checked changes, so these setChecked calls never re-enter
     * its listener.
     */
    void verifyPassword() {
        if (PreferenceManager.getInstance().hasPassword()) {
            pwdDialog = new LockerDialog(this, lockerCallback);
            pwdDialog.setCanceledOnTouchOutside(false);
            pwdDialog.show();
            lockerSwitch.setChecked(false);
        } else {
            lockerSwitch.setChecked(false);
            openSetPassword();
        }
    }

    /**
     * Leaves at once if the locker is on or the guide has been shown before. Otherwise it shows a
     * guide dialog that offers to enable the locker.
     */
    public void handleBack() {
        if (PreferenceManager.getInstance().isMsgAddLocker()) {//通知栏密码锁已打开，直接返回
            finish();
        } else if (PreferenceManager.getInstance().isMsgLockGuideShown()) {
            finish();
        } else {//通知栏密码锁未打开，弹出引导对话框
            if (guideDialog == null) {
                // The guide flag is stored as soon as the dialog is built, before the user answers
                // either way.
                PreferenceManager.getInstance().setMsgLockGuide(true);
                guideDialog = new GuideDialog(MsgSettingActivity.this, new GuideDialog.DialogListener() {
                    @Override
                    public void onConfirm() {//通知栏密码锁真正开始

                        // Confirm starts the same password flow as tapping the locker switch, and
                        // the screen stays open.
                        verifyPassword();

                    }

                    @Override
                    public void onCancel() {
                        //通知栏密码锁取消
                        LockEventTracker.trackKeepDialog("1");
                        finish();
                    }
                });
            }
            // Repeated back presses while the dialog is up neither show it again nor track another
            // show event.
            if (!guideDialog.isShowing()) {
                LockEventTracker.trackKeepDialog("0");
                guideDialog.show();
            }
        }
    }

    /**
     * Order matters: setupHeader adds the header to expandableList before setupAdapter attaches
     * the adapter, because older ListView versions reject headers added after setAdapter. The
     * toolbar's navigation button finishes directly and skips the guide in handleBack.
     */
    void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        expandableList = (ExpandableListView) findViewById(R.id.expandable_list_view);

        loadGroups();

        setupHeader();

        setupAdapter();
    }

    /**
     * Opens password setup marked as coming from the guide and from the message lock.
     * onActivityResult re-reads the stored state whatever the result is.
     */
    public void openSetPassword() {
        Intent intent = new Intent();
        intent.putExtra("isFromGuide", true);
        intent.putExtra(Constant.EXTRA_FROM_MSG_LOCK, true);
        intent.setClass(MsgSettingActivity.this, SetPwdActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 使用setting header入口布局，安排显示逻辑
     */
    void setupHeader() {
        // Inflated without a parent because it becomes a list header, not a child of the activity
        // layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.msg_locker_head, null);
        switchTitle = (TextView) headerView.findViewById(R.id.switch_title);
        mainSwitch = (SwitchCompat) headerView.findViewById(R.id.switchCompat);
        lockerSwitch = (SwitchCompat) headerView.findViewById(R.id.locker_switchCompat);
        hideLogoSwitch = (SwitchCompat) headerView.findViewById(R.id.hide_logo_switchCompat);

        // The listener is attached before the initial setChecked, so restoring the stored state
        // fires it when that value differs from the switch's default, and the preference is
        // written again. The title is also set directly below, because the listener does not fire
        // when the state is unchanged.
        mainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getInstance().setLockerUserSwitch(isChecked);
                if (isChecked) {
                    switchTitle.setText(getString(R.string.switch_on));
                } else {
                    switchTitle.setText(getString(R.string.switch_off));
                }
            }
        });
        if (PreferenceManager.getInstance().isMsgLockerUserSwitch()) {
            switchTitle.setText(getString(R.string.switch_on));
        } else {
            switchTitle.setText(getString(R.string.switch_off));
        }
        mainSwitch.setChecked(PreferenceManager.getInstance().isMsgLockerUserSwitch());
        // Uses a click listener, so setChecked calls elsewhere do not trigger it. By the time
        // onClick runs, the switch has already toggled visually. Turning it off clears the flag
        // and stops the message service. Turning it on defers to verifyPassword, which resets the
        // switch to off until a password is confirmed.
        lockerSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceManager.getInstance().isMsgAddLocker()) {
                    lockerSwitch.setChecked(false);
                    PreferenceManager.getInstance().setAddLocker(false);
                    NotiMsgManager.getInstance().stopMsgService(MsgSettingActivity.this);
                } else {
                    verifyPassword();
                }
            }
        });
        lockerSwitch.setChecked(PreferenceManager.getInstance().isMsgAddLocker());
        // Restored before its listener is attached, so the initial state is not written back.
        hideLogoSwitch.setChecked(PreferenceManager.getInstance().isMsgHideLogo());
        hideLogoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getInstance().setHideLogo(isChecked);
            }
        });
        expandableList.addHeaderView(headerView);
    }

    /**
     * Fetches locked and unlocked message apps from LockManager and sorts each with
     * AppInfoComparator before grouping. It appends to groups without clearing them, and it is
     * called only from initViews.
     */
    void loadGroups() {
        if (groups == null) {
            groups = new ArrayList<>();
        }

        hideAppList = LockManager.getInstance().getMsgLockedApps();
        allowHideAppList = LockManager.getInstance().getMsgUnlockedApps();
        if (hideAppList != null && hideAppList.size() > 0) {
            AppInfoComparator appInfoComparator = new AppInfoComparator(true);
            Collections.sort(hideAppList, appInfoComparator);
            GroupAppInfo hideGroupApp = new GroupAppInfo();
            hideGroupApp.setList(hideAppList);
            hideGroupApp.setTitle(getResources().getString(R.string.hide_app_tips));
            groups.add(hideGroupApp);
        }
        if (allowHideAppList != null && allowHideAppList.size() > 0) {
            AppInfoComparator appInfoComparator = new AppInfoComparator(true);
            Collections.sort(allowHideAppList, appInfoComparator);
            GroupAppInfo allowHideGroupApp = new GroupAppInfo();
            allowHideGroupApp.setList(allowHideAppList);
            allowHideGroupApp.setTitle(getResources().getString(R.string.allow_hide_app_tips));
            groups.add(allowHideGroupApp);
        }
    }

    public void setupAdapter() {
        if (groupAdapter == null) {
            // Row actions are saved through LockManager first, then refreshGroups rebuilds and
            // re-expands the groups. Null items are ignored.
            groupAdapter = new GroupAppExpandableAdapter(groups, this, new GroupAppExpandableAdapter.AppActionListener() {
                @Override
                public void onAppLocked(AppInfo info) {

                    if (info != null) {
                        LockManager.getInstance().lockMsg(info);
                        refreshGroups(info);
                    }
                }

                @Override
                public void onAppUnlocked(AppInfo info) {
                    if (info != null) {
                        LockManager.getInstance().setMsgUnlocked(info);
                        refreshGroups(info);
                    }
                }

                @Override
                public void onDataChanged() {

                }
            });

            // Returning true consumes group clicks, so groups stay expanded and cannot be
            // collapsed.
            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
            expandableList.setAdapter(groupAdapter);
        } else {
            // Reached only when an adapter already exists, which is then reused with the current
            // groups.
            groupAdapter.setGroups(groups);
            groupAdapter.notifyDataSetChanged();
        }
        // Expanding groups needs the adapter attached, so this runs after setAdapter.
        for (int i = 0; i < groups.size(); i++) {
            expandableList.expandGroup(i);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.locker_activity_setting);
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Syncs the locker switch with the stored flag after any returned result, including a
        // cancelled password setup that leaves it off.
        lockerSwitch.setChecked(PreferenceManager.getInstance().isMsgAddLocker());
    }

    /**
     * Back is reported as handled and goes through handleBack instead of closing the screen
     * directly; other keys reach default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();

                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
