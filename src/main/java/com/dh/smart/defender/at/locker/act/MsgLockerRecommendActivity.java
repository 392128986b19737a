/*
 * Builds a first-run list of installed apps whose notification messages can be locked, preselects
 * some of them and saves the user's choices. When the message guide is not yet finished, initViews
 * starts a background load of installed apps. That load posts message 0 to messageHandler, which
 * builds, sorts and preselects candidateApps on the main thread and binds it to the RecyclerView.
 * Row taps flip an app's msgLock flag and refresh the count on the action button. confirmLock
 * writes the checked apps on a worker pool, then returns to the main thread to mark the guide
 * finished and open MessageLockActivity. candidateApps is null until message 0 has been handled,
 * so updateButtonState and confirmLock depend on that order.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.mgr.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.zennolix.AppInfoComparator;
import org.zennolix.ExecutorPoolManager;
import org.zennolix.NotiMsgManager;
import org.zennolix.NotificationAccessUtils;
import org.zennolix.RecommendAppAdapter;
import org.zennolix.RecommendSelectAdapter;
import org.zennolix.BaseActivity;
import org.zennolix.LockManager;
import org.zennolix.UpgradeTipsDialog;

public class MsgLockerRecommendActivity extends BaseActivity implements View.OnClickListener {

    private RecommendAppAdapter adapter;
    private Toolbar toolbar;

    /**
     * Launches with request code 0, so the caller's onActivityResult sees that code when this
     * screen finishes.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, MsgLockerRecommendActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    //所有已安装应用列表
    public Map<String, AppInfo> installedApps = null;
    /**
     * Holds the filtered, sorted clones of installedApps in display order, and adapter positions
     * index into it. It stays null when the guide was already finished, because buildRecommendList
     * never runs then.
     */
    public List<AppInfo> candidateApps = null;


    public TextView titleView;
    public TextView recommendButtonText;
    public RecyclerView appList;
    public RelativeLayout actionButton;
    public LinearLayout recommendLayout;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msglocker_recommend);
        initViews();
    }


    /**
     * 更新应用加锁状态
     *
     * @param appInfo 待更新应用
     */
    private void saveLockState(AppInfo appInfo) {
        // Called on every row tap with the toggled app. The selected set as a whole is passed to
        // LockManager.lockMsgs only in confirmLock.
        LockManager.getInstance().sortMsgLists(appInfo);
    }

    /**
     * Polls every 500 ms until notification-listener access is enabled, then opens the message
     * lock screen. Removing pending callbacks first keeps at most one copy of this runnable
     * queued, even if it is posted more than once.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {

            handler.removeCallbacks(pollRunnable);
            if (!NotificationAccessUtils.isNotificationListenerEnabled(getApplicationContext())) {
                handler.postDelayed(pollRunnable, 500);
            } else {
                handler.removeCallbacks(pollRunnable);
                openMessageLock();
            }
        }
    };

    /**
     * Created along with the activity on the UI thread, so it is bound to that thread's looper and
     * pollRunnable runs there.
     */
    Handler handler = new Handler();


    private void openMessageLock() {

        Intent myIntent = new Intent(this, MessageLockActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The start goes through the application context, which is not an activity, so
        // FLAG_ACTIVITY_NEW_TASK is required for startActivity to succeed.
        getApplicationContext().startActivity(myIntent);
        // The tips dialog is attached to this activity, not to the screen just launched.
        showGuideDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 clears the shared Constant.waitingForResult flag; other results
        // are ignored here.
        if (requestCode == 1000) {
            Constant.waitingForResult = false;

        }
    }

    private void loadInstalledApps() {
        // Runs the package query on a named background pool to keep it off the UI thread.
        // installedApps is written here and read in buildRecommendList, which runs only after
        // message 0 reaches the main-thread handler. A null result becomes an empty map, so that
        // loop sees zero entries instead of failing.
        ExecutorPoolManager.getNamedPool("load_installed").execute(new Runnable() {
            @Override
            public void run() {
                //记录设备上所有已安装应用列表
                installedApps = LockManager.getInstance().getAppInfos();

                if (installedApps == null) {
                    installedApps = new ConcurrentHashMap<>();
                }
                messageHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Counts candidates with msgLock set and reflects the count on the action button. Zero
     * disables the button and gives it the inactive background; any other count makes it
     * clickable. The label gets the count appended, so three checked apps show the recommend text
     * followed by (3).
     */
    private void updateButtonState() {
        int selectCount = 0;
        for (int i = 0; i < candidateApps.size(); i++) {
            AppInfo appInfo = candidateApps.get(i);
            if (appInfo.isMsgLock()) {
                selectCount += 1;
            }
        }

        if (selectCount == 0) {
            actionButton.setBackgroundResource(R.drawable.lock_clean_btn_bg_false);
            actionButton.setClickable(false);
        } else {
            actionButton.setBackgroundResource(R.drawable.common_btn_selector);
            actionButton.setClickable(true);
        }

        recommendButtonText.setText(getString(R.string.recommend_button) + "(" + selectCount + ")");
    }

    /**
     * Created on the UI thread with the activity, so every message and posted runnable runs there.
     * What 0 builds the list after the background load, and what 3 hides the progress bar.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 0:

                    buildRecommendList();
                    break;
                case 3:
                    hideProgress();
                    break;

                default:
                    break;
            }

        }
    };
    void showGuideDialog() {
        UpgradeTipsDialog upgradeTipsDialog = new UpgradeTipsDialog(this);
        upgradeTipsDialog.show();
    }

    /**
     * actionButton starts unclickable until buildRecommendList has a list to act on. If the
     * message guide is already finished, the recommend area is hidden and no loading starts, which
     * leaves candidateApps null.
     */
    public void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_main);
        //已安装应用列表
        appList = (RecyclerView) findViewById(R.id.listviewApp);
        recommendButtonText = (TextView) findViewById(R.id.tv_protect);
        actionButton = (RelativeLayout) findViewById(R.id.bt_button);
        actionButton.setClickable(false);

        recommendLayout = (LinearLayout) findViewById(R.id.rl_commend);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (PreferenceManager.getInstance().isMsgGuideFinished()) {
            recommendLayout.setVisibility(View.GONE);
        } else {
            loadInstalledApps();
            recommendLayout.setVisibility(View.VISIBLE);
        }


    }

    //构建新的应用加锁推荐列表
    public void buildRecommendList() {
        // The list is rebuilt from scratch on each call. Excluded are system apps not flagged as
        // recommended, the contacts and settings packages, and anything whose app type is System.
        // Survivors go through AppInfo.cloneAppinfo, and the returned objects are what get
        // modified and listed.
        candidateApps = new ArrayList<>();

        for (AppInfo info : installedApps.values()) {
            if (info.isSystem()) {
                if (!info.isRecommend()) {
                    continue;
                }
            }
            if ("com.android.contacts".equalsIgnoreCase(info.getPkgName())
                    || "com.android.settings".equalsIgnoreCase(info.getPkgName())) {
                continue;
            }

            if (info.getAppType().equalsIgnoreCase("System")) {
                continue;
            }


            AppInfo cloneInfo = AppInfo.cloneAppinfo(info);

            System.out.print("apptype:" + info.getPkgName() + "  " + info.getAppType() + "\n");

            // Adds a per-type bonus to the id before sorting: Communication 1200, Social 1000,
            // Payment 800, Shopping 600, Browser 500, and nothing for other types. A Payment app
            // with id 10 ends up with id 810. The System branch is never reached, because such
            // apps were skipped above.
            if (cloneInfo.getAppType().equalsIgnoreCase("Communication")) {
                cloneInfo.setId(cloneInfo.getId() + 1200);
            } else if (cloneInfo.getAppType().equalsIgnoreCase("Payment")) {
                cloneInfo.setId(cloneInfo.getId() + 800);
            } else if (cloneInfo.getAppType().equalsIgnoreCase("Shopping")) {
                cloneInfo.setId(cloneInfo.getId() + 600);
            } else if (cloneInfo.getAppType().equalsIgnoreCase("Browser")) {
                cloneInfo.setId(cloneInfo.getId() + 500);
            } else if (cloneInfo.getAppType().equalsIgnoreCase("Social")) {
                cloneInfo.setId(cloneInfo.getId() + 1000);
            } else if (cloneInfo.getAppType().equalsIgnoreCase("System")) {


            }
            candidateApps.add(cloneInfo);

        }

        // AppInfoComparator(true) fixes the display order, and the preselection below works on
        // this order.
        AppInfoComparator appInfoComparator = new AppInfoComparator(true);
        Collections.sort(candidateApps, appInfoComparator);

        // Sets the preselection budget. The first five entries in sorted order are visited, and
        // those flagged recommended get msgLock set. With four candidates, the first pass uses
        // four and leaves mark at 1, so the second pass visits the first entry again. With five or
        // more candidates, mark is 0 and the second pass stops at once.
        int mark = 5;

        for (AppInfo appInfo : candidateApps) {
            if (mark <= 0) {
                break;
            }
            mark = mark - 1;
            if (appInfo.isRecommend()) {
                appInfo.setMsgLock(true);
            }

        }

        for (AppInfo appInfo : candidateApps) {

            if (mark <= 0) {
                break;
            }
            mark = mark - 1;

            if (appInfo.isRecommend()) {
                appInfo.setMsgLock(true);
            }

        }

        //在ui上绘制列表
        appList.setVisibility(View.VISIBLE);
        // The adapter and the click handler both read candidateApps by position, so the list must
        // not be replaced while this adapter is attached.
        adapter = new RecommendAppAdapter(this, candidateApps);
        appList.setLayoutManager(new LinearLayoutManager(this));
        appList.setAdapter(adapter);
        adapter.setClickListener(new RecommendSelectAdapter.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Toggles the row's flag, redraws the list, reports the change to LockManager and
                // recounts the button, in that order.
                AppInfo info = candidateApps.get(position);
                if (info != null) {
                    info.setMsgLock(!info.isMsgLock());
                    adapter.notifyDataSetChanged();
                    saveLockState(info);
                    updateButtonState();
                }

            }
        });
        updateButtonState();
        actionButton.setClickable(true);
    }


    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }


    /**
     * 将推荐并被用户选中的应用更新到加锁应用列表以及数据库中
     */
    public void confirmLock() {
        // Turns the locker on and refreshes the notification service state before the selection is
        // saved.
        PreferenceManager.getInstance().setLockerUserSwitch(true);
        NotiMsgManager.getInstance().refreshServiceState(getApplicationContext());

        // Takes a snapshot of the checked candidates on the UI thread, so later taps don't change
        // what the worker writes. This requires buildRecommendList to have run, since
        // candidateApps is otherwise null.
        final List<AppInfo> choicesList = new ArrayList<>();
        for (int i = 0; i < candidateApps.size(); i++) {
            AppInfo appInfo = candidateApps.get(i);
            if (appInfo.isMsgLock()) {
                choicesList.add(candidateApps.get(i));
            }
        }

        // The database write runs on a worker, and navigation is posted back to messageHandler so
        // it happens on the UI thread. The guide-finished flag is set only after lockMsgs returns,
        // so if the process dies first, the recommend screen appears again next time.
        ExecutorPoolManager.getNamedPool("DB_EXCUTE").execute(new Runnable() {
            @Override
            public void run() {
                //将新锁的应用加到数据库中
                LockManager.getInstance().lockMsgs(choicesList);

                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("isFromGuide", true);
                        intent.setClass(MsgLockerRecommendActivity.this, MessageLockActivity.class);
                        PreferenceManager.getInstance().setMsgGuideFinished(true);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });


    }

    @Override
    public void onClick(View v) {

        // Only the bottom action button is handled. It sets the locker switch, which confirmLock
        // sets again, and then commits the selection.
        if (v.getId() == R.id.bt_button) {

            PreferenceManager.getInstance().setLockerUserSwitch(true);
            confirmLock();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
