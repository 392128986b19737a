/*
 * Central gate and dispatcher for pops. One shared instance keeps throttling state in preferences:
 * the time of the last check, the time of the last shown pop, and a shown count per 24-hour window
 * measured from the first recorded install time. startRulePop and runSpecialPop first pass
 * isPopBlocked, then queue a job that builds weight ranges and hands them to a CheckerRunner. The
 * runner draws checkers at random until one shows a pop or none are left. A shown pop is stored as
 * currentPop and PopActivity is launched, while the listeners record the show time and count.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.act.PopActivity;

import dr.security.drlibrary.config.jsonbean.PopConfigBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dragonboy.alog.ALog;

public class PopViewManager {
    private final String logTag;
    final String lastPopTimeKey;
    private static PopViewManager instance;
    private Context context;
    CheckerFactory checkerFactory;
    private BasePopup currentPop;
    private WindowManager windowManager;

    public PopViewManager(Context context) {
        logTag = "PopViewManager";
        lastPopTimeKey = "V_LAST_pop_v_TIME";
        this.context = context;
        initWindowManager();
    }

    /**
     * Returns the time of the first call made by any caller, which that call stores. A missing or
     * non-positive stored value, including the default -1, is replaced by the current time, and
     * the day windows and daily limits count from this value.
     */
    public static long getInstallTime(Context context) {
        long dayTime = PrefsUtil.getLong(context, "APP_INSTALL_TIME", -1);
        if (dayTime <= 0) {
            dayTime = System.currentTimeMillis();
            PrefsUtil.putLong(context, "APP_INSTALL_TIME", System.currentTimeMillis());
        }
        return dayTime;
    }

    /**
     * Lazily creates one shared instance. Only the context from the first call is kept; later
     * contexts are ignored.
     */
    public static synchronized PopViewManager getInstance(Context context) {
        if (instance == null) {
            instance = new PopViewManager(context);
        }
        return instance;
    }

    /**
     * Checks run in order and stop at the first one that blocks: the global enable flag, one
     * minute since the last recorded check, multiInterval since the last shown pop, then the daily
     * count against the tier limit. The getDailyPopCount call here may also reset the count when a
     * new day window has begun.
     */
    private boolean isPopBlocked() {
        if (!AppConfigManager.getConfig(App.getAppContext()).getPopConfigBean().getGlobRule().enable) {
            ALog.d(logTag, 2, "config close");
            return true;
        }

        if (!AppUtils.isExpired(1 * 60 * 1000, getPopCheckTime())) {
            ALog.d(logTag, 2, "check too fast");
            return true;
        }

        // multiInterval is multiplied by 1000, matching the millisecond form of the one-minute
        // window above, so a value of 300 gives a gap of 300000 ms.
        if (!AppUtils.isExpired(AppConfigManager.getConfig(context).getPopConfigBean().getGlobRule().multiInterval * 1000, getLastPopTime())) {
            ALog.d(logTag, 2, "show too fast");
            return true;
        }

        int popNum = getDailyPopCount();
        int maxNum = getMaxPopPerDay();
        if (popNum >= maxNum) {
            ALog.d(logTag, 2, "show too much times" + maxNum + "  " + popNum);
            return true;
        }
        return false;
    }

    private void initWindowManager() {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public BasePopup getCurrentPop() {
        return currentPop;
    }

    /**
     * Runs a detail checker for the given type. Only the enable flag gates it, not the time or
     * count limits. A shown pop still updates the last pop time and the daily count, and a failure
     * does nothing.
     */
    public void startPopCheck(final String popType) {
        if (!AppConfigManager.getConfig(App.getAppContext()).getPopConfigBean().getGlobRule().enable) {
            ALog.d(logTag, 2, "config close");
            return;
        }
        AppDetailChecker checker = new AppDetailChecker(new BasePopChecker.Listener() {
            @Override
            public void onPopShow() {
                saveLastPopTime();
                recordPopShown();
            }

            @Override
            public void onPopFail() {

            }
        }, popType);
        checker.check();
    }

    public void setCurrentPop(BasePopup pop) {
        currentPop = pop;
    }


    public void startCheckerPop() {
        CheckerManager.get("checkerPop").reset();
        CheckerManager.get("checkerPop").start();
    }


    /**
     * A single range from 0 to 100 with a total weight of 100 makes every draw land on the named
     * pop, so it is the only checker tried.
     */
    public void runSpecialPop(final String popName) {
        if (isPopBlocked()) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                HashMap<String, WeightRange> rangeMap = new HashMap<String, WeightRange>();
                WeightRange range = new WeightRange();
                range.lower = 0;
                range.upper = 100;
                rangeMap.put(popName, range);
                CheckerRunner checkerRunner = new CheckerRunner(rangeMap, 100);
                checkerRunner.start();
            }
        };
        CheckerManager.get("checkSpecialPop").submit(runnable);

    }

    /**
     * The pop is stored before PopActivity is launched, so getCurrentPop returns it.
     * FLAG_ACTIVITY_NEW_TASK is needed because context may not be an activity.
     */
    public void showPop(BasePopup popInterface) {
        currentPop = popInterface;
        Intent intent = new Intent(context, PopActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        ALog.d(logTag, 2, "show pop sucess");
    }

    public long getPopCheckTime() {
        return PrefsUtil.getLong(context, "pop_check_v_time", 0);
    }

    public void savePopCheckTime() {
        PrefsUtil.putLong(context, "pop_check_v_time", System.currentTimeMillis());
    }

    protected String getDailyTimeKey() {
        return "all_pop_v_time_";
    }

    protected String getDailyNumKey() {
        return "all_pop_v_num_";
    }

    /**
     * 获取当天弹窗次数
     */
    protected int getDailyPopCount() {
        long daytime = PrefsUtil.getLong(context, getDailyTimeKey(), 0);
        long installTime = getInstallTime(context);
        long currentTime = System.currentTimeMillis();
        // beginTime is the start of the current 24-hour window counted from install time. For
        // example, with install at hour 0 and now at hour 30, the window starts at hour 24. A
        // stored reset time of hour 10 falls before it, so the count resets to 0 and now is stored
        // as the reset time, which stops later calls in the same window from resetting again.
        long beginTime = currentTime - (currentTime - installTime) % (3600 * 24 * 1000);
        long curDayBegin = beginTime + 1;
        int num = PrefsUtil.getInt(context, getDailyNumKey(), 0);
        if (daytime < curDayBegin) {
            PrefsUtil.putLong(context, getDailyTimeKey(), currentTime);
            PrefsUtil.putInt(context, getDailyNumKey(), 0);
            num = 0;
        }
        return num;
    }

    /**
     * Reads the count through getDailyPopCount first, so a new window starts from 0 before the
     * increment; a stored 2 in the same window becomes 3.
     */
    public void recordPopShown() {
        int num = getDailyPopCount();
        num = num <= 0 ? 0 : num;
        num++;
        PrefsUtil.putInt(context, getDailyNumKey(), num);
    }

    /**
     * The limit depends on the time since getInstallTime: under 24 hours uses oneDayMaxNum, under
     * 72 hours uses threeDayMaxNum, and later uses senvenDayMaxNum.
     */
    public int getMaxPopPerDay() {
        int maxNum;
        long installTime = getInstallTime(context);
        long currentTime = System.currentTimeMillis();
        if ((installTime + 24 * 3600 * 1000) > currentTime) {
            maxNum = AppConfigManager.getConfig(context).getPopConfigBean().getGlobRule().oneDayMaxNum;
        } else if ((installTime + 3 * (24 * 3600 * 1000)) > currentTime) {
            maxNum = AppConfigManager.getConfig(context).getPopConfigBean().getGlobRule().threeDayMaxNum;
        } else {
            maxNum = AppConfigManager.getConfig(context).getPopConfigBean().getGlobRule().senvenDayMaxNum;
        }
        return maxNum;
    }

    public long getLastPopTime() {
        return PrefsUtil.getLong(context, lastPopTimeKey, 0);
    }

    public void saveLastPopTime() {
        PrefsUtil.putLong(context, lastPopTimeKey, System.currentTimeMillis());
    }


    /**
     * A span of cumulative weight given to one pop name for a CheckerRunner draw.
     */
    public class WeightRange {
        public int lower;
        public int upper;
    }

    public void startRulePop() {
        if (isPopBlocked()) {
            return;
        }
        Runnable checkerPop = new Runnable() {
            @Override
            public void run() {
                // Stamped when the job runs, not when it is queued, so the one-minute check in
                // isPopBlocked counts from this point.
                savePopCheckTime();

                Map<String, PopConfigBean.PopRuleItem> rules = AppConfigManager.getConfig(context).getPopConfigBean().mRules;
                if (rules == null) {
                    ALog.e(logTag, 2, " rule cofnig is null");
                    return;
                }
                HashMap<String, WeightRange> rangeMap = new HashMap<String, WeightRange>();
                Iterator<PopConfigBean.PopRuleItem> iterator = rules.values().iterator();
                int total = 0;
                while (iterator.hasNext()) {
                    PopConfigBean.PopRuleItem item = iterator.next();
                    // Rules with a non-positive percent or priority get no range. Ranges are laid
                    // end to end: percents 30, 50 and 20 give 0-30, 30-80 and 80-100, with a total
                    // of 100. The iteration order of the rule map decides which pop gets which
                    // span.
                    if (item.getPercent() > 0 && item.getPriority() > 0) {
                        WeightRange range = new WeightRange();
                        range.lower = total;
                        total += item.getPercent();
                        range.upper = total;
                        rangeMap.put(item.getName(), range);
                        ALog.d(logTag, 2, "range in  " + item.getPercent() + "  " + item.getName() + " " + item.getPriority());
                    } else {
                        ALog.d(logTag, 2, "percent  " + item.getPercent() + "  " + item.getName() + " " + item.getPriority());
                    }
                }
                CheckerRunner checkerRunner = new CheckerRunner(rangeMap, total);
                checkerRunner.start();
            }
        };
        CheckerManager.get("checkerPop").submit(checkerPop);

    }

    /**
     * Draws checkers one at a time from rangeMap. onPopFail on the shared callback triggers the
     * next draw and onPopShow records the show, so drawing stops at the first pop shown or when no
     * range matches.
     */
    class CheckerRunner {

        HashMap<String, WeightRange> rangeMap;
        int totalWeight;
        BasePopChecker.Listener callback = new BasePopChecker.Listener() {
            @Override
            public void onPopShow() {
                saveLastPopTime();
                recordPopShown();
            }

            @Override
            public void onPopFail() {
                ALog.d(logTag, 2, "check failed  do netxt check");
                checkNext();
            }
        };

        public CheckerRunner(HashMap<String, WeightRange> rangeMap, int totalWeight) {
            this.rangeMap = rangeMap;
            this.totalWeight = totalWeight;
        }

        private void checkNext() {
            if (callback != null) {
                BasePopChecker checker = null;
                // pick a checker whose weight range contains a random value
                int randomRange = RandomUtils.randomInt(totalWeight);
                Iterator<String> iterator = rangeMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String popName = iterator.next();
                    WeightRange range = rangeMap.get(popName);
                    // Bounds are inclusive, so a value on a shared edge such as 30 matches both
                    // 0-30 and 30-80, and the first one met in key order wins. A name whose
                    // checker cannot be created is passed over.
                    if (randomRange >= range.lower && randomRange <= range.upper) {
                        checker = createChecker(popName);
                        if (checker != null) {
                            break;
                        }
                    }
                }


                if (checker != null) {
                    // The chosen range is removed under the checker's own pop name so it cannot be
                    // drawn again. For example, removing 30-80 from 0-30, 30-80 and 80-100 leaves
                    // a total of 50 and shifts 80-100 down to 30-50.
                    WeightRange removed = rangeMap.remove(checker.getPopName());
                    if (removed != null) {
                        // Close the gap so the next draw only covers the ranges still in the map.
                        int width = removed.upper - removed.lower;
                        totalWeight -= width;
                        for (WeightRange other : rangeMap.values()) {
                            if (other.lower >= removed.upper) {
                                other.lower -= width;
                                other.upper -= width;
                            }
                        }
                    }
                    ALog.d(logTag, 2, "start check " + checker.getPopName());
                    checker.check();
                } else {
                    ALog.d(logTag, 2, "checker finish");
                    return;
                }
            }

        }


        /**
         * An empty name gives null. The factory is created on first use and kept on the outer
         * manager, so all runners share it, and every checker gets this runner's callback.
         */
        public BasePopChecker createChecker(String popName) {
            BasePopChecker basePopChecker = null;
            if (TextUtils.isEmpty(popName)) {

            } else {
                if (checkerFactory == null) {
                    checkerFactory = new CheckerFactory();
                }
                basePopChecker = checkerFactory.createChecker(popName, callback);
            }
            return basePopChecker;
        }

        public void start() {
            checkNext();
        }

    }
}
