/*
 * Paces the app's own notifications and runs the timed checks that may raise them. Notifications
 * with no rule, or with an open rule of priority 0, go to show straight away. All others pass
 * through enqueue, which holds them in a queue trimmed to the day's remaining quota and shows them
 * on the main thread while the count currently shown stays under the configured same-time limit.
 * Auto-dismiss deadlines are kept in a map persisted as JSON and checked on each fast tick. Daily
 * counts live in preferences and reset on days measured from the install time.
 */
package org.zennolix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.MainActivity;
import com.dh.smart.defender.at.lib.p.rev.PushReceiver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;
import dr.security.drlibrary.push.PushConstants;
import dr.security.drlibrary.push.model.PushWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dragonboy.alog.ALog;

/**
 * 消息限制管理
 */
public class PushManager {
    private static PushManager instance;
    private final String tag = "PushManager";
    /**
     * Rules of counted notifications currently shown, keyed by style; its size is what
     * showNextQueued compares with sameTimeLimit, and dismissNotify removes entries from it.
     */
    Map<Integer, PushConfigBean.PushRuleItem> pendingRules;
    private Context context;
    private Map<String, PushTask> checkers = new HashMap();
    private Map<String, PushTask> slowCheckers = new HashMap();
    private Map<String, PushTask> slowerCheckers = new HashMap();
    private Map<String, PushTask> slowestCheckers = new HashMap();
    /**
     * In-memory tally raised by incrementDailyCount and lowered by dismissNotify; the persisted
     * daily count under getNumKey is kept separately.
     */
    int shownCount = 0;
    /**
     * Notifications waiting for quota, oldest at index 0; enqueue trims entries from the front.
     */
    List<AbstractPushNotification> queue = null;
    /**
     * Auto-dismiss deadlines keyed by style, written to preferences after every change.
     */
    Map<Integer, PushWrapper> autoDismissMap = null;
    /**
     * Main-thread handler; enqueue and showNextQueued post their show calls here.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Preference key under which autoDismissMap is stored as JSON.
     */
    final String autoDismissKey = "AUTODISMISSPUSHKEY";
    /**
     * Maps a channel name to a notification id; putPushId fills it and onCheck uses it to cancel
     * that channel's notification.
     */
    Map<String, Integer> pushIds;

    SlowestCheckListener listener;
    private TipCallback tipCallback;

    public PushManager(Context context) {
        this.context = context;
        initState();
    }

    /**
     * Only the first caller's context is kept; later arguments are ignored.
     */
    public static synchronized PushManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushManager(context);
        }
        return instance;
    }

    /**
     * Stores the user's switch; turning it off also removes notification 256 at once.
     */
    public static void setPersistEnabled(Context context, boolean enable) {
        PrefsUtil.putBoolean(context, "OPEN_PESSIST_NOTFY", enable);
        if (!enable) {
            cancelPersistNotify(context);
        }
    }

    private void removeNotify(int style) {
        pendingRules.remove(style);
    }

    /**
     * Only rules with priority above 0 count toward the daily total and the same-time limit; every
     * shown notification can still get an auto-dismiss entry.
     */
    private void showNotify(AbstractPushNotification pn) {
        if (pn.ruleItem != null && pn.ruleItem.getPriority() > 0) {
            incrementDailyCount();
            pendingRules.put(pn.style, pn.ruleItem);
        }
        this.scheduleAutoDismiss(pn);
        ALog.d(this.tag, 2, "show notfy:" + pn.getRuleName());
    }

    public static boolean isPersistEnabled(Context context) {

        // Until the user has set the switch, the remote config's isOpenPersistNotity value
        // decides.
        return PrefsUtil.getBoolean(context, "OPEN_PESSIST_NOTFY", AppConfigManager.getConfig(context).isOpenPersistNotity());
    }

    public static void cancelPersistNotify(Context context) {
        // Drops 256 from pendingRules too, so it stops counting toward the same-time limit.
        getInstance(context).removeNotify(256);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(256);
    }

    /**
     * Posts the must-show notification 256 while the user's switch allows it. Its tap goes through
     * PushReceiver and PushService (notificationShowPersistAction) to the home screen.
     */
    public static void showPersistNotify(Context context) {
        if (!isPersistCreatable(context)) {
            return;
        }
        Intent home = new Intent(context, MainActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.putExtra(PushConstants.PushExtraKeys.pushIdKey, 256);
        Intent click = new Intent(context, PushReceiver.class);
        click.setAction(PushConstants.PushActions.notifyPersistAction);
        click.putExtra("PUSH_INTENT_KEY", home);
        click.putExtra(PushConstants.PushExtraKeys.pushTypeKey, PushConstants.PushActions.notificationShowPersistAction);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // Notification channels exist from Android O onward; creating a channel id that already
        // exists does not duplicate it, so repeated calls keep one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("push");
        }
        // 256 serves as both the notification id and the PendingIntent request code.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent, and
        // setOnlyAlertOnce stops repeated posts from alerting again.
        builder.setSmallIcon(R.drawable.notify_small_logo).setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.persist_notify_text)).setOngoing(true).setOnlyAlertOnce(true)
                .setContentIntent(PendingIntent.getBroadcast(context, 256, click, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        nm.notify(256, builder.build());
    }

    private void scheduleAutoDismiss(AbstractPushNotification pn) {
        // Only deadlines over 30 seconds are tracked; the seconds are stored as milliseconds, so
        // 60 becomes 60000.
        if (pn != null && pn.ruleItem != null && pn.ruleItem.getAutoDismissTime() > 30) {
            if (pn.ruleItem == null) {
                autoDismissMap = new ConcurrentHashMap<>();
            }

            PushWrapper pw = new PushWrapper(pn.style, pn.ruleItem.getAutoDismissTime() * 1000);
            autoDismissMap.put(pn.style, pw);
            saveAutoDismissMap();

        }
    }

    public static boolean isPersistCreatable(Context context) {
        boolean userSwitch = isPersistEnabled(context);
        ALog.d("isCreatePersisNotify", 2, "  userSwitch" + userSwitch);
        return userSwitch;

    }

    /**
     * The first call, or any stored value of 0 or less, records the current time, which then
     * anchors getDailyCount and getMaxNum.
     */
    public static long getInstallTime(Context context) {
        long installTime = PrefsUtil.getLong(context, "APP_INSTALL_TIME", -1L);
        if (installTime <= 0) {
            installTime = System.currentTimeMillis();
            PrefsUtil.putLong(context, "APP_INSTALL_TIME", System.currentTimeMillis());
        }
        return installTime;
    }


    /**
     * Each collection is created only if still null; loadAutoDismissMap runs before the fallback,
     * so persisted entries take precedence over an empty map.
     */
    private void initState() {
        if (pendingRules == null) {
            pendingRules = new HashMap<>();
        }
        if (pushIds == null) {
            pushIds = new HashMap<>();
        }
        loadAutoDismissMap();
        if (autoDismissMap == null) {
            autoDismissMap = new ConcurrentHashMap<>();
        }
        if (queue == null) {
            queue = new ArrayList<>();
        }

        registerCheckers();

        tipCallback = new TipCallback() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public int getMaxCount() {
                return 1;
            }

            @Override
            public int getCount() {
                // 判断上次显示时间
                long tipLastTime = PrefsUtil.readLong(context, PushConstants.PushExtraKeys.exitTipsTimeKey);
                // Reports 1, which reaches getMaxCount, until a full 24 hours have passed since
                // onShown stamped the time; a toast shown 10 hours ago therefore blocks another.
                if (tipLastTime + 86400000L <= System.currentTimeMillis())
                    return 0;
                return 1;
            }

            @Override
            public void onShown() {
                PrefsUtil.putLong(context, PushConstants.PushExtraKeys.exitTipsTimeKey, System.currentTimeMillis());
            }

            @Override
            public String getText() {
                return "You are protected by Dr. Security";
            }
        };
    }

    /**
     * Stops while pendingRules already holds sameTimeLimit or more entries. Otherwise it posts one
     * pass that pops from the front until a notification actually shows, discarding those whose
     * show returns false.
     */
    private void showNextQueued() {
        if (!queue.isEmpty()) {
            int pendingNotyfyNum = pendingRules.size();
            if (pendingNotyfyNum >= AppConfigManager.getConfig(context).getPushConfigBean().globRule.sameTimeLimit) {
                ALog.d(this.tag, 2, "show notfy exsist num:" + pendingNotyfyNum);
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    while (!queue.isEmpty()) {
                        AbstractPushNotification pn = queue.remove(0);
                        if (pn.show(context)) {
                            showNotify(pn);
                            break;
                        } else {
                            int pendingNotyfyNum = pendingRules.size();
                            ALog.d(tag, 2, "popNotify show notfy exsist num:" + pendingNotyfyNum);
                        }
                    }
                }
            });

        }
    }

    private void loadAutoDismissMap() {
        try {
            // A missing, empty or unreadable stored string leaves the current map untouched;
            // exceptions are only logged.
            String map = PrefsUtil.readString(context, autoDismissKey);
            if (!TextUtils.isEmpty(map)) {
                Gson gson = new Gson();
                Map<Integer, PushWrapper> m = gson.fromJson(map, new TypeToken<ConcurrentHashMap<Integer, PushWrapper>>() {
                }.getType());

                if (m != null) {
                    this.autoDismissMap = m;
                    ALog.d(this.tag, 2, "autoDismissMapId load sucess" + map);
                } else {
                    ALog.d(this.tag, 2, "autoDismissMapId load failed empty" + map);
                }
            }
        } catch (Exception e) {
            ALog.d(this.tag, 2, "autoDismissMapId load failed eception");
        }


    }

    private void saveAutoDismissMap() {
        // Writes whenever the map exists, including when it is empty.
        if (autoDismissMap != null) {
            Gson gson = new Gson();
            String str = gson.toJson(autoDismissMap);
            PrefsUtil.putString(context, autoDismissKey, str);
        }
    }

    protected String getTimeKey() {
        return "all_push_time_";
    }

    /**
     * Cancels the system notification for any positive id, but adjusts pendingRules and shownCount
     * only when that id is a key of pendingRules.
     */
    public void dismissNotify(int pushId) {
        if (pushId > 0) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(pushId);
            if (pendingRules.containsKey(pushId)) {
                removeNotify(pushId);
                int pushNum = getDailyCount(context);
                shownCount--;
            }
        }

    }


    /**
     * The alarm-driven checks, keyed by the alarm action that PushAlarmScheduler sets for each.
     */
    private void registerCheckers() {
        checkers.put(PushConstants.AlarmActions.lowPowerAlarm, new LowPowerCheck());
        checkers.put(PushConstants.AlarmActions.memoryCleanAlarm, new MemoryCheck());
        checkers.put(PushConstants.AlarmActions.junkFoundAlarm, new JunkCheck());
        checkers.put(PushConstants.AlarmActions.privateCleanAlarm, new PrivateCleanCheck());
        checkers.put(PushConstants.AlarmActions.promptScanAlarm, new PromptScanCheck());
        checkers.put(PushConstants.AlarmActions.promptLongScanAlarm, new LongTimeScanCheck());
        checkers.put(PushConstants.AlarmActions.cpuCoolAlarm, new CpuCoolCheck());
        checkers.put(PushConstants.AlarmActions.appLockerAlarm, new AppLockerPush());
    }

    /**
     * The periodic check: dismisses notifications whose time is up, shows queued ones and the
     * persistent one (once the switch has turned it on), and lets the pop-up suggestions and the
     * real-time protection's background scan run their rules (check rate, interval, daily caps)
     * on the same beat.
     */
    public void handleFastTimeCheck() {
        // Expired notifications are cleared first so the slots they free are counted before
        // showNext checks the same-time limit.
        checkAutoDismiss();
        showNext();
        showPersistNotify(context);
        PopViewManager.getInstance(context.getApplicationContext()).startRulePop();
        AutoScanManager.getInstance(context.getApplicationContext()).checkAndShowScanPop();
    }

    public void handleSlowTimeCheck() {
        runSlowChecks();
    }

    public void handleSlowerTimeCheck() {
        runSlowerChecks();
    }

    /**
     * Runs the check registered for an alarm action; actions with no check do nothing.
     */
    public void handleAction(String action) {
        PushTask task = checkers.get(action);
        if (task != null) {
            ALog.d(this.tag, 2, "do check" + task.getChannel());
            task.dispatch();
        }
    }

    /**
     * Only the TOAST type with the event PUSH_DAILY_FIRST_EXIST, in any letter case, leads to a
     * tip.
     */
    public void handleTipText(PushConstants.TipType type, String event) {

        switch (type) {
            case TOAST:
                // 每日首次退出时提示
                if ("PUSH_DAILY_FIRST_EXIST".equalsIgnoreCase(event)) {
                    showTip(type, tipCallback);
                }
                break;
        }
    }

    /**
     * The toast itself applies the callback's limits, so calling this does not guarantee a toast
     * appears.
     */
    public void showTip(PushConstants.TipType type, TipCallback callback) {
        switch (type) {
            case TOAST:
                TipToast toast = new TipToast(context, callback);
                toast.show();
                break;
        }
    }

    /**
     * 取消该渠道对应的通知
     */
    public void onCheck(String channelName) {
        // Ids of 0 or less, and channels never registered through putPushId, cancel nothing.
        if (pushIds != null) {
            Integer pushId = pushIds.get(channelName);
            if (pushId != null && pushId > 0) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(pushId);
            }
        }
    }

    public void putPushId(String channelName, int pushId) {
        pushIds.put(channelName, pushId);
    }

    public void setListener(SlowestCheckListener listener) {
        this.listener = listener;
    }

    public synchronized void enqueue(final AbstractPushNotification pn) {
        if(pn ==null) return;

        // No rule, or an open rule with priority 0, bypasses quota and queue: it is shown on the
        // main thread at once and never counted.
        if (pn.ruleItem == null || (pn.ruleItem.getPriority() == 0 && pn.ruleItem.isOpen())) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (pn.show(context)) {
                        scheduleAutoDismiss(pn);
                        ALog.d(tag, 2, "no limit notfy:" + pn.getRuleName());
                    }
                }
            });
            return;
        }
        // Quota example: maxNum 3 with 1 already shown today gives needNum 2; with 3 shown,
        // needNum is 0 and the whole queue is dropped.
        int pushNum = getDailyCount(context);
        int maxNum = this.getMaxNum();
        int needNum = maxNum - pushNum;
        if (needNum <= 0) {
            queue.clear();
            ALog.d(this.tag, 2, "excelent limit notfy num:" + pushNum + "  needNum:" + needNum + "  maxNum:" + maxNum);
            return;
        }
        ALog.d(this.tag, 2, "will show notfy num:" + pushNum + "  needNum:" + needNum + "  maxNum:" + maxNum);

        // A queued entry with the same style is replaced, so each style waits at most once.
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).style == pn.style) {
                queue.remove(i);
                break;
            }
        }
        queue.add(pn);

        // Keeps only the newest needNum entries: with needNum 2, queue [A, B] plus C becomes [A,
        // B, C], and then A is removed.
        if (queue.size() > needNum) {
            int overflow = queue.size() - needNum;
            for (int i = 0; i < overflow; i++) {
                queue.remove(0);
            }
        }

        // Only a queue that has just become non-empty starts a show; longer queues drain through
        // showNext on later fast ticks.
        if (queue.size() == 1) {
            ALog.d(this.tag, 2, "right now notfy:" + pn.getRuleName() + "  pushNum:" + pushNum + "  needNum:" + needNum + "  maxNum:" + maxNum);
            this.showNextQueued();
        } else {
            ALog.d(this.tag, 2, "waite show notfy:" + queue.size() + " pushname:" + pn.getRuleName() + "  pushNum:" + pushNum + "  needNum:" + needNum + "  maxNum:" + maxNum);
        }
    }

    protected String getNumKey() {
        return "all_push_num_";
    }

    public void runSlowestCheck(String channelName) {
        if (this.listener != null) {
            ALog.d(this.tag, 2, "do doSlowestChecker" + channelName);
            listener.onCheck(channelName);
        }
    }

    /**
     * Reading through getDailyCount first resets a stale count, so the first push of a new day
     * stores 1.
     */
    public void incrementDailyCount() {
        int pushNumber = getDailyCount(context);
        pushNumber = pushNumber < 0 ? 0 : pushNumber;
        pushNumber++;
        shownCount++;
        PrefsUtil.putInt(context, getNumKey(), pushNumber);
    }

    public void showNext() {
        showNextQueued();
    }

    protected int getDailyCount(Context context) {
        int pushNum = 0;
        long pushTime = PrefsUtil.getLong(context, getTimeKey(), 0L);
        long installTime = getInstallTime(this.context);
        long time = System.currentTimeMillis();
        // 以安装时间为基准计算当天的起始时间
        long todayStart = time - (time - installTime) % (24 * 60 * 60 * 1000) + 1;
        int pushCountAll = PrefsUtil.getInt(context, getNumKey(), 0);
        // Days run from the install time, not from midnight. If installed at 0 and the time is now
        // 90,000,000 ms, the remainder is 3,600,000, so the day began at 86,400,001. A last-push
        // time before that resets the count to 0 and restamps the time.
        if (pushTime < todayStart) {
            PrefsUtil.putLong(context, getTimeKey(), time);
            PrefsUtil.putInt(context, getNumKey(), 0);
            pushNum = 0;
        } else {
            pushNum = pushCountAll;
        }
        return pushNum;
    }

    public void runSlowChecks() {
        // Runs every task in slowCheckers in HashMap iteration order, which is unspecified.
        for (PushTask pushTask : this.slowCheckers.values()) {
            pushTask.dispatch();
            ALog.d(this.tag, 2, "do doSlowChecker" + pushTask.getChannel());
        }
    }

    public void runSlowerChecks() {
        for (PushTask pushTask : this.slowerCheckers.values()) {
            pushTask.dispatch();
            ALog.d(this.tag, 2, "do doSlowerChecker" + pushTask.getChannel());
        }
    }

    public int getMaxNum() {
        final long installTime = getInstallTime(context);
        long curTime = System.currentTimeMillis();
        // Caps change with age: oneDayMaxNum in the first 24 hours, threeDayMaxNum until 72 hours,
        // and senvenDayMaxNum after that.
        if (installTime + 86400000L > curTime) {
            return AppConfigManager.getConfig(context).getPushConfigBean().globRule.oneDayMaxNum;
        } else if (installTime + 259200000L > curTime) {
            return AppConfigManager.getConfig(context).getPushConfigBean().globRule.threeDayMaxNum;
        } else {
            return AppConfigManager.getConfig(context).getPushConfigBean().globRule.senvenDayMaxNum;
        }
    }

    public void checkAutoDismiss() {
        // Entries are removed while iterating, which relies on the map being a ConcurrentHashMap,
        // as built in initState or by the Gson TypeToken.
        if (autoDismissMap != null && autoDismissMap.size() > 0) {
            long ct = System.currentTimeMillis();
            for (PushWrapper pw : autoDismissMap.values()) {
                if (pw != null) {
                    boolean dissmiss = false;
                    // Expires when the current time passes the stored show time plus the interval;
                    // dismissNotify then cancels it and the smaller map is saved.
                    if (ct > pw.showPushtime + pw.inteval) {
                        dissmiss = true;
                    }
                    ALog.d(this.tag, 2, " 消失：" + dissmiss + "  时间 " + pw.showPushtime + pw.inteval);
                    if (dissmiss) {
                        dismissNotify(pw.pushId);
                        autoDismissMap.remove(pw.pushId);
                        saveAutoDismissMap();
                    }
                }

            }

        } else {
            ALog.d(this.tag, 2, " 消失集合空");
        }
    }

    /**
     * Implemented by whoever handles runSlowestCheck; with no listener set, runSlowestCheck does
     * nothing.
     */
    public interface SlowestCheckListener {
        void onCheck(String channelName);
    }
}
