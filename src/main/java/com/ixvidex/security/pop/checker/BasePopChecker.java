/*
 * Decides whether one kind of popup may be shown and, if so, displays it after a delay on the main
 * thread. A subclass names its rule through getPopName, and the constructor looks up that rule
 * item in the app config. check runs canCheck, then canShow (priority, daily count, show
 * interval), then the subclass's checkState, and routes the result to onSuccess or onFailed.
 * Per-rule counters and timestamps live in preferences under keys built from the rule name, and
 * recordPop updates them each time a popup is displayed. The finished flag means each checker
 * calls its listener at most once.
 */
package com.ixvidex.security.pop.checker;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dh.smart.defender.at.App;

import dr.security.drlibrary.config.jsonbean.PopConfigBean;

import org.dragonboy.alog.ALog;
import org.zennolix.AppConfigManager;
import org.zennolix.AppUtils;
import org.zennolix.Analytics;
import org.zennolix.BasePopup;
import org.zennolix.PrefsUtil;
import org.zennolix.PushManager;

/**
 * 弹窗检查器
 */

public abstract class BasePopChecker {

    /**
     * A value other than -1 makes pickStyle return it instead of cycling through the configured
     * styles.
     */
    protected int fixedStyle = -1;

    public static final class PopType {
        public static String popJunkFond = "POP_JUNK_FOND";
        public static String popLowPower = "POP_LOW_POWER";
        public static String popMemoryClean = "POP_MEMORY_CLEAN";
        public static String popCpuCool = "POP_CPU_COOL";
        public static String popAppNotifyClear = "POP_APP_NOTIFY_CLEAR";
        public static String popWifiFond = "POP_WIFI_FOND";
        public static String popAppInstalled = "POP_APP_INSTALLED";
        public static String popUnuseApkFond = "POP_UNUSE_APK_FOND";
    }

    /**
     * Result of a subclass's checkState. DELAY leaves the checker unfinished, so check fires no
     * listener callback and a later onSuccess or onFailed can still report.
     */
    public enum CheckerState{
        DELAY,
        SUCESS,
        FAILED
    }

    public interface Listener {

        void onPopShow();

        void onPopFail();
    }

    /**
     * May be null; every use below is null-checked.
     */
    Listener listener;
    /**
     * Set by the first onSuccess or onFailed call. It keeps the popup from being posted twice and
     * the failure from being reported twice.
     */
    boolean finished = false;
    /**
     * Read by the show, count and style logic, so the config must hold a rule for getPopName for
     * any of them to run.
     */
    PopConfigBean.PopRuleItem ruleItem;
    /**
     * Bound to the main looper, so the delayed popup is created and displayed on the UI thread
     * whatever thread calls check.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public BasePopChecker(Listener listener) {
        super();
        this.listener = listener;
        // getPopName runs from this constructor, before a subclass's own field initializers, so an
        // override must not depend on subclass instance fields.
        this.ruleItem = AppConfigManager
                .getConfig(App.getAppContext())
                .getPopConfigBean().getRuleItemByName(getPopName());
    }

    /**
     *  当天弹窗计数起始时间的存储键
     */
    public static String getTimeKey(PopConfigBean.PopRuleItem item) {
        return "pop_d_time_" + item.getName();
    }

    public static void recordPop(Context context, PopConfigBean.PopRuleItem item) {
        // Reading the daily count first also resets it to 0 when a new day has begun, so the first
        // popup of a day stores 1.
        int num = getDailyPopNum(context, item);
        ALog.d("BasePopChecker", 2,
                "addPopNum  " + item.getName() + " num :" + num);
        // Clamps a negative stored count to 0 before adding one.
        num = num > 0 ? num : 0;
        // Unlike the daily count, the lifetime count is never reset here; pickStyle uses it to
        // rotate styles.
        incrementNotifyPopNum(context, item);
        PrefsUtil.putInt(context, getNumKey(item), num + 1);
        saveLastPopTime(context, item);
    }

    public static long getLastPopTime(Context context, PopConfigBean.PopRuleItem popRuleItem) {
        return PrefsUtil.getLong(context,
                getLastPopTimeKey(popRuleItem), 0);
    }

    public static String getNumKey(PopConfigBean.PopRuleItem item) {
        return "pop_d_num_" + item.getName();
    }

    public static String getLastPopTimeKey(PopConfigBean.PopRuleItem popRuleItem) {
        return "last_pop_time_" + popRuleItem.getName();
    }

    public static void saveLastPopTime(Context context, PopConfigBean.PopRuleItem popRuleItem) {
        PrefsUtil.putLong(context, getLastPopTimeKey(popRuleItem), System.currentTimeMillis());
    }


    public static long getNotifyPopNum(Context context, PopConfigBean.PopRuleItem popRuleItem) {
        long num = PrefsUtil.getLong(context,
                getNotifyPopNumKey(popRuleItem), 0);
        return num;
    }

    public static String getNotifyPopNumKey(PopConfigBean.PopRuleItem popRuleItem) {
        return "notify_pop_num_" + popRuleItem.getName();
    }

    public static void incrementNotifyPopNum(Context context, PopConfigBean.PopRuleItem popRuleItem) {
        long count = getNotifyPopNum(context, popRuleItem);
        PrefsUtil.putLong(context,
                getNotifyPopNumKey(popRuleItem), count + 1L);
    }


    public static int getDailyPopNum(Context context, PopConfigBean.PopRuleItem item) {
        int num = 0;
        long lastTime = PrefsUtil.getLong(context, getTimeKey(item), 0);
        long installTime = PushManager.getInstallTime(context);
        long currentTime = System.currentTimeMillis();
        // Start of the current day, counted in whole days from install time, plus 1 ms. With
        // install at 09:00 and now 21:00 two days later, the remainder is 12 h, so dailyTime is
        // 09:00 today plus 1 ms.
        long dailyTime = (currentTime - (currentTime - installTime) % AlarmManager.INTERVAL_DAY) + 1;
        int cachedNum = PrefsUtil.getInt(context, getNumKey(item), 0);
        // A stored start before the current day means a new day: store now as the new start, zero
        // the count and return 0. Otherwise the cached count is still valid.
        if (lastTime < dailyTime) {
            PrefsUtil.putLong(context, getTimeKey(item), currentTime);
            PrefsUtil.putInt(context, getNumKey(item), 0);
        } else {
            num = cachedNum;
        }
        return num;
    }

    //选择弹窗样式
    public int pickStyle(long notifyNum) {
        // Style 1 is used when there is no fixed style and the configured list is null or empty.
        int style = 1;
        int styleNum = 0;
        if (fixedStyle != -1) {
            return fixedStyle;
        }
        if (ruleItem.getPopStyle() != null && ruleItem.getPopStyle().size() > 0) {
            // Rotates through the configured styles by lifetime popup count. Styles [2, 5, 7] with
            // notifyNum 4 give index 1, so style 5.
            styleNum = (int) (notifyNum % ruleItem.getPopStyle().size());
            style = ruleItem.getPopStyle().get(styleNum);
        }
        return style;
    }

    public abstract String getPopName();

    /**
     * 当前的pop是否可以检查
     */
    public boolean canCheck()
    {
        return true;
    }

    /**
     *  当前pop是否可以展示
     */
    public boolean canShow()
    {
        boolean timeOut = false;

        // A priority of 0 or less skips both the daily limit and the show interval.
        if (ruleItem.getPriority() <= 0) {
            ALog.d("BasePopChecker", 2, "priority is 0 can show");
            timeOut = true;
        } else if (getDailyPopNum(App.getAppContext(), ruleItem) >= ruleItem.getDailyTimes()) {
            ALog.d("BasePopChecker", 2, "show daliy times limit "
                    + ruleItem.getName() + "  " + ruleItem.getDailyTimes());
        } else {    //根据规则判断
            long showInterval = ruleItem.getShowInteval();
            long lastPopTime = getLastPopTime(App.getAppContext(), ruleItem);
            // Otherwise the popup is allowed only once the configured interval has passed since
            // the last display time.
            timeOut = AppUtils.isExpired(showInterval, lastPopTime);
            ALog.d("BasePopChecker", 2, "checkTimeOut  " + ruleItem.getName()
                    + "  " + timeOut + "  " + showInterval + "  " + lastPopTime);
        }
        return timeOut;
    }

    public void check()
    {
        if(!canCheck())
        {
            ALog.d("BasePopChecker", 2, "can not checker");
            onFailed();
        }
        else if(!canShow())
        {
            ALog.d("BasePopChecker", 2, "can not show");
            onFailed();
        }
        else {
            // DELAY matches neither branch, so nothing is reported and finished stays false.
            CheckerState state = checkState();
            if(state == CheckerState.FAILED)
            {
                onFailed();
            }
            else if(state == CheckerState.SUCESS)
            {
                onSuccess();
            }
        }
    }

    protected abstract CheckerState checkState();

    /**
     * 创建当前的弹窗
     */
    public abstract BasePopup createPop();

    public void onSuccess() {
        ALog.d("BasePopChecker", 2,"pop checker onSucess");
        if (!finished) {
            finished = true;
            // The popup is built 10 seconds later on the main looper. onPopShow is reported after
            // the popup is displayed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean shown = false;
                    try {
                        BasePopup pop = createPop();
                        if (pop == null) {
                            ALog.d("BasePopChecker", 2, "pop is null" + ruleItem.getName());
                            // finished is already true here, so onFailed only logs and the
                            // listener is told of the failure directly.
                            onFailed();
                            if (listener != null) {
                                listener.onPopFail();
                            }
                        } else {
                            // This is read before onPopShown increments it, so the first popup
                            // ever shown for this rule uses index 0 of the style list.
                            long notifyPopNum = BasePopChecker
                                    .getNotifyPopNum(App.getAppContext(), ruleItem);
                            int style = pickStyle(notifyPopNum);
                            ALog.d("BasePopChecker", 2, "pop with style " + ruleItem.getName()
                                    + "   " + style + "   " + notifyPopNum);
                            pop.display(App.getAppContext(), style);
                            shown = true;
                            onPopShown();
                        }
                    } catch (Exception e) {
                        // Also reached if onPopShown throws after the popup is displayed. In that
                        // case shown is true, no failure is reported, and onPopShow still follows.
                        onFailed();
                        if (!shown && listener != null) {
                            listener.onPopFail();
                        }
                        e.printStackTrace();
                    }
                    if (shown && listener != null) {
                        listener.onPopShow();
                    }
                }
            }, 10*1000);
        }
    }

    /**
     * Only the first call notifies the listener; later calls, including those from the delayed
     * popup task, only log.
     */
    public void onFailed() {
        ALog.d("BasePopChecker", 2, "pop checker failed");
        if (!finished) {
            finished = true;
            if (listener != null) {
                listener.onPopFail();
            }
        }
    }

    /**
     * Updates the daily count, lifetime count and last display time, then logs a dialog_show
     * analytics event tagged with the rule name.
     */
    void onPopShown() {
        recordPop(App.getAppContext(), ruleItem);
        Analytics.getInstance().trackEvent("dialog_show", ruleItem.getName());
    }

}
