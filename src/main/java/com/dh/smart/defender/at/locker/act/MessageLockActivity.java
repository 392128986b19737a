/*
 * Shows notifications held by NotiMsgManager as an expandable list, one group per app, and leads
 * the user through granting notification access and protecting the screen. onCreate either
 * redirects when the message-lock switch is off or builds the views, fills messageList, checks
 * access and registers for events. Every data change runs refreshMessageList, which rebuilds the
 * shared messageList in place, then sends message 0 on uiHandler to expand all groups. Without
 * access, system settings open and polling every 500 ms relaunches the activity once access is
 * granted.
 */
package com.dh.smart.defender.at.locker.act;

import com.dh.smart.defender.R;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.entity.MsgDetailInfo;
import com.lorbevik.applock.entity.NotiMsgInfo;
import com.lorbevik.applock.mgr.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.zennolix.GuideDialog;
import org.zennolix.LockBaseActivity;
import org.zennolix.LockEventTracker;
import org.zennolix.LockerDialog;
import org.zennolix.LockerSdk;
import org.zennolix.MemoryCache;
import org.zennolix.MsgLockExpandableAdapter;
import org.zennolix.NotiMsgManager;
import org.zennolix.NotiMsgTimeComparator;
import org.zennolix.NotificationAccessUtils;
import org.zennolix.PopupCallbacks;
import org.zennolix.PopupView;
import org.zennolix.UpgradeTipsDialog;
import org.zennolix.EventBus;
import android.support.v4.content.ContextCompat;

/**
 * android 通知栏读取
 */
public class MessageLockActivity extends LockBaseActivity implements View.OnClickListener {
    /**
     * Gets the header switch in initViews and the adapter in initData; expandAllGroups expands one
     * group per messageList entry.
     */
    public ExpandableListView listView;

    private Toolbar toolbar;
    private GuideDialog guideDialog;
    View headerView;
    private ProgressBar progressBar;
    View clearButton;
    PopupView popupView;
    Drawable defaultIcon;
    RelativeLayout animationContainer;
    LottieAnimationView animationView;
    /**
     * Carries only the permission-polling callbacks, the delayed retry and pollRunnable, so
     * onDestroy can cancel all of them with removeCallbacksAndMessages(null).
     */
    Handler pollHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On the redirect path the activity finishes without building views or registering
        // anything, so popupView, guideDialog, animationView and msgReceiver stay null, and
        // onDestroy's null checks cover that.
        if (!PreferenceManager.getInstance().isMsgLockerUserSwitch()) {
            MsgLockerRecommendActivity.start(this);
            finish();
        } else {
            //注册事件总线
            EventBus.getInstance().register(this);
            // Order matters: initViews must find listView before initData sets its adapter, and
            // checkPermissionAndLoad expands groups through that adapter.
            setContentView(R.layout.activity_message_lock);
            initViews();
            initData();
            checkPermissionAndLoad();
            registerMsgReceiver();
            showLockIfNeeded();
        }
    }



    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.locker_main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        //取消事件总线
        EventBus.getInstance().unregister(this);
        unregisterMsgReceiver();
        // Drops queued expand messages so none runs against the views of a destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
        pollHandler.removeCallbacksAndMessages(null);
        // The overlay from showPopup is added to the WindowManager, not to this window, so it has
        // to be removed here; removeView throws if the popup already removed itself on dismiss,
        // which the catch absorbs.
        if (popupView != null) {
            try {
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(popupView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (guideDialog != null) {
            guideDialog.dismiss();
        }
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
    }


    /**
     * 收到通知栏消息，刷新list
     *
     * @param event
     */
    public void onEventMainThread(MsgDetailInfo event) {
        refreshMessageList();
        uiHandler.sendEmptyMessage(0);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, so no key reaches default handling; Back goes through
        // handleBack so the guide dialog can step in before the activity exits.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                break;
        }
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_set) {
            MsgSettingActivity.start(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * list展开所有
     */
    public void expandAllGroups() {
        // Expands groups 0 to size-1; for example, the tip plus two apps expands groups 0, 1 and
        // 2. The progress bar is then replaced by the list, so the list first becomes visible
        // here.
        if (messageList != null) {
            for (int i = 0, count = messageList.size(); i < count; i++) {
                listView.expandGroup(i);
            }
            messageAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }


    @Override protected void onUnlocked() {
        // After the lock check passes, the listener service state is refreshed and the message
        // lock is recorded as entered.
        super.onUnlocked();
        NotiMsgManager.getInstance().refreshServiceState(this);
        PreferenceManager.getInstance().setMsgLockEntered(true);
    }

    /**
     * 检测是否有权限，没有就申请
     */
    void checkPermissionAndLoad() {
        // With access granted the list is shown at once; otherwise settings open and the popup and
        // poll cycle starts.
        if (!NotificationAccessUtils.isNotificationListenerEnabled(getApplicationContext())) {
            requestPermissionAndRetry();
        } else {
            expandAllGroups();
        }
    }

    void requestPermissionAndRetry() {
        NotificationAccessUtils.openNotificationSettings(this);
        // The popup and polling start 1000 ms after settings is opened and are skipped if this
        // activity is finishing by then.
        pollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    showPopupAndPoll();
                }
            }
        }, 1000);
    }

    void showLockerNotice() {
        new UpgradeTipsDialog(this).show();
    }

    NotiMsgInfo systemTipInfo;

    void initData() {
        // The list is created once and never reassigned, because the adapter holds this same
        // instance; refreshMessageList only clears and refills it.
        if (messageList == null) {
            messageList = new ArrayList<>();
        }
        defaultIcon = ContextCompat.getDrawable(this, R.drawable.default_trojan_icon);
        // The built-in tip is created only until the clear button calls setMsgInitTip; it is kept
        // in systemTipInfo so every refresh adds it back.
        if (!PreferenceManager.getInstance().isMsgInitTip()) {
            systemTipInfo = new NotiMsgInfo();
            systemTipInfo.setPkgName(getPackageName());
            systemTipInfo.setAppName(getString(R.string.app_name));
            Drawable icon = ContextCompat.getDrawable(this, R.mipmap.ic_launcher);
            systemTipInfo.setAppIcon(icon);
            List<MsgDetailInfo> mdi = new ArrayList<>();
            MsgDetailInfo tipDetail = new MsgDetailInfo();
            // The post time is set 9999999 ms after now, so the tip's timestamp is later than that
            // of any notification posted before the activity opened.
            tipDetail.setPostTime(System.currentTimeMillis() + 9999999);
            tipDetail.setTitle(getString(R.string.msg_safe_tips_title));
            tipDetail.setContent(getString(R.string.msg_safe_tips_content));
            mdi.add(tipDetail);
            systemTipInfo.setMsgDetailInfos(mdi);
        }
        refreshMessageList();
        messageAdapter = new MsgLockExpandableAdapter(this, messageList);
        messageAdapter.setMsgClickListener(itemClickListener);
        listView.setAdapter(messageAdapter);
        // Expansion is queued on uiHandler, so it runs after onCreate has returned and the adapter
        // is attached.
        uiHandler.sendEmptyMessage(0);
    }

    MsgLockExpandableAdapter messageAdapter;
    BroadcastReceiver msgReceiver;
    List<NotiMsgInfo> messageList;

    /**
     * 弹出框，关键是查询是否已经获取通知权限
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            pollHandler.removeCallbacks(pollRunnable);
            boolean hasPermissionFromLockerMgr = NotificationAccessUtils.isNotificationListenerEnabled(getApplicationContext());
            if (hasPermissionFromLockerMgr) {
                pollHandler.removeCallbacks(pollRunnable);
                relaunchActivity();
            } else {
                pollHandler.postDelayed(pollRunnable, 500);
            }
        }
    };

    /**
     * The overlay is added first, and then the first access check is queued right away.
     */
    public void showPopupAndPoll() {
        showPopup(this);
        pollHandler.post(pollRunnable);
    }

    void initHeaderSwitch() {
        // Inflated with a null parent because the list owns it as a header view. The switch starts
        // from isMsgLockerUserSwitch, which is true on this path, and writes each change through
        // setLockerUserSwitch.
        headerView = LayoutInflater.from(this).inflate(R.layout.switch_layout, null);
        TextView title = (TextView) headerView.findViewById(R.id.tv_title);
        title.setText(getString(R.string.msg_head_title));

        boolean isChecked = PreferenceManager.getInstance().isMsgLockerUserSwitch();

        SwitchCompat sWhite = (SwitchCompat) headerView.findViewById(R.id.switchCompat);
        sWhite.setChecked(isChecked);
        sWhite.setVisibility(View.VISIBLE);
        sWhite.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferenceManager.getInstance().setLockerUserSwitch(isChecked);
            }
        });
        listView.addHeaderView(headerView);
    }

    /**
     * 刷新消息列表并排序
     */
    void refreshMessageList() {
        // Rebuilds messageList in place: the tip first if it exists, then every entry from
        // NotiMsgManager, then a sort with NotiMsgTimeComparator. The adapter is not notified
        // here; callers follow with message 0, whose expandAllGroups calls notifyDataSetChanged.
        if (messageList != null) {
            messageList.clear();
            if (systemTipInfo != null) {
                messageList.add(systemTipInfo);
            }
            Map<String, NotiMsgInfo> messageInfos = NotiMsgManager.getInstance().getNotiMsgInfos();
            if (messageInfos != null) {
                for (Map.Entry<String, NotiMsgInfo> stringNotiMessageInfoEntry : messageInfos.entrySet()) {
                    NotiMsgInfo temp = stringNotiMessageInfoEntry.getValue();
                    // Entries without an icon get a cached or newly loaded one; the icon stays
                    // null when the package cannot be found.
                    Drawable appIcon = temp.getAppIcon() == null ? getCachedAppIcon(this, temp.getPkgName()) : temp.getAppIcon();
                    temp.setAppIcon(appIcon);
                    messageList.add(temp);
                }
            }
            NotiMsgTimeComparator comparator = new NotiMsgTimeComparator();
            Collections.sort(messageList, comparator);
        }
    }

    public void initViews() {
        animationContainer = (RelativeLayout) findViewById(R.id.animation_vp);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        animationView.setScale(1.6f);
        listView = (ExpandableListView) findViewById(R.id.lv_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progress_main);
        clearButton = findViewById(R.id.bt_button);
        // Clearing drops systemTipInfo and records setMsgInitTip, so the tip is not rebuilt on
        // later launches; when the animation ends, all messages are cleared and the locker list
        // opens.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                systemTipInfo = null;
                PreferenceManager.getInstance().setMsgInitTip();
                playAnimation();
            }
        });
        initHeaderSwitch();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    void showPasswordOrSetup() {
        // With a password already set, a lock dialog that ignores outside touches asks for it;
        // otherwise password setup opens.
        if (PreferenceManager.getInstance().hasPassword()) {
            lockDialog = new LockerDialog(this, lockerListener);
            lockDialog.setCanceledOnTouchOutside(false);
            lockDialog.show();
        } else {
            openSetPassword();
        }
    }

    public void openSetPassword() {
        Intent intent = new Intent();
        // SetPwdActivity is started for a result with request code 0 and both the guide flag and
        // the message-lock flag set.
        intent.putExtra("isFromGuide", true);
        intent.putExtra(Constant.KEY_FROM_MSG_LOCK, true);
        intent.setClass(this, SetPwdActivity.class);
        startActivityForResult(intent, 0);
    }

    public void handleBack() {
        // Exits directly once the message lock has been added or the guide has been shown before.
        // Otherwise the guide flag is stored as soon as the dialog is first built, before the user
        // answers it.
        if (PreferenceManager.getInstance().isMsgAddLocker()) {
            finish();
        } else if (PreferenceManager.getInstance().isMsgLockGuideShown()) {
            finish();
        } else {
            if (guideDialog == null) {
                PreferenceManager.getInstance().setMsgLockGuide(true);
                guideDialog = new GuideDialog(this, new GuideDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        LockEventTracker.trackKeepDialog("2");
                        showPasswordOrSetup();
                    }

                    @Override
                    public void onCancel() {
                        LockEventTracker.trackKeepDialog("1");
                        finish();
                    }
                });
            }
            // Repeated back presses reuse the one dialog and never show it twice; each showing is
            // tracked with "0", and the cancel and confirm buttons report "1" and "2".
            if (!guideDialog.isShowing()) {
                LockEventTracker.trackKeepDialog("0");
                guideDialog.show();
            }
        }
    }

    private void onGuideFinished() {
        // Runs when the clear animation ends, and does nothing if the activity is already
        // finishing. Stored notifications are cleared before the main locker list opens.
        if (!isFinishing()) {
            NotiMsgManager.getInstance().clearAll();
            openLockerList();
        }
    }

    void openLockerList() {
        try {
            Intent intent = new Intent(this, LockerSdk.getInstance().getMainActivityClass());
            intent.putExtra("listSize", messageList.size());
            intent.putExtra(Constant.KEY_SOURCE, 113);
            intent.putExtra(Constant.KEY_DELAY, 1000);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_button://清除
                break;
        }
    }

    /**
     * 重新加载activity
     */
    private void relaunchActivity() {
        // Called from pollRunnable once access is granted. The activity is started again from the
        // application context, which needs NEW_TASK, and then the upgrade tips dialog is shown and
        // a new expansion is queued.
        if (!isFinishing()) {
            Intent intent = new Intent(MessageLockActivity.this, MessageLockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getApplicationContext().startActivity(intent);
            showLockerNotice();
            uiHandler.sendEmptyMessage(0);
        }
    }

    private void playAnimation() {
        animationContainer.setVisibility(View.VISIBLE);
        // Old listeners are removed before a new one is added, so repeated clicks leave a single
        // onAnimationEnd handler and onGuideFinished runs once per play.
        animationView.removeAllAnimatorListeners();
        animationView.playAnimation();
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                onGuideFinished();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * 注册接收广播数据
     */
    private void registerMsgReceiver() {
        // Listens for the "ACTION_RECEIVE_MSG_LOCKER_DATA" action; the receiver is registered with
        // this activity and removed in onDestroy.
        msgReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("ACTION_RECEIVE_MSG_LOCKER_DATA".equals(action)) {
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RECEIVE_MSG_LOCKER_DATA");
        registerReceiver(msgReceiver, intentFilter);
    }

    private void unregisterMsgReceiver() {
        // msgReceiver is null when onCreate took the redirect path, and then nothing is
        // unregistered.
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
        }
    }

    /**
     * 默认使用全局取消弹窗
     *
     * @param context
     */
    public void showPopup(final Context context) {
        // Adds a full-screen, translucent PopupView as an overlay window through the given
        // context's WindowManager, using TYPE_TOAST from KitKat on and TYPE_SYSTEM_ALERT on
        // earlier versions. The popup removes itself when dismissed; otherwise onDestroy removes
        // it.
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        popupView = new PopupView(context);
        popupView.setOnPopViewDimissListener(new PopupCallbacks.DismissListener() {
            @Override public void onDismiss() {
                windowManager.removeView(popupView);
            }
        });
        windowManager.addView(popupView, params);
    }

    /**
     * 加载app icon
     */
    public static Drawable loadAppIcon(final Context context, final String pkg) {
        // Returns null when the package is not installed, because NameNotFoundException is caught
        // and ignored.
        PackageManager pm = context.getPackageManager();
        Drawable felda = null;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pkg, 0);
            felda = appInfo.loadIcon(pm);
        } catch (final PackageManager.NameNotFoundException e) {

        }
        return felda;
    }

    public Drawable getCachedAppIcon(Context context, String packageName) {
        // Looks up MemoryCache by package name and, on a miss, loads the icon and caches only
        // non-null results, so a package that cannot be found is looked up again on every refresh.
        Object icon = MemoryCache.getInstance().getCache().get(packageName);
        if (icon == null) {
            try {
                Drawable drawable = loadAppIcon(context, packageName);
                if (drawable != null) {
                    MemoryCache.getInstance().getCache().put(packageName, drawable);
                    icon = drawable;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return icon == null ? null : (Drawable) icon;
    }

    MsgLockExpandableAdapter.MsgClickListener itemClickListener = new MsgLockExpandableAdapter.MsgClickListener() {

        @Override
        public void onMsgClick(int groupPosition, int childPosition) {
            // Only child rows in the group whose package matches this app, such as the built-in
            // tip, open message settings; a childPosition of -1 is excluded.
            String packageName = messageList.get(groupPosition).getPkgName();
            if (childPosition != -1 && packageName.equalsIgnoreCase(getPackageName())) {
                MsgSettingActivity.start(MessageLockActivity.this);
            }
        }
    };

    /**
     * Created on the main thread with its looper; message 0 is the only code handled and always
     * expands all groups.
     */
    Handler uiHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    expandAllGroups();
                    break;
            }
        }
    };

    @Override
    protected void handleIntent(Intent intent) {
        refreshMessageList();
        uiHandler.sendEmptyMessage(0);
    }
}
