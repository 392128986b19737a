/*
 * Decides when to ask the user for a rating and keeps all progress in shared preferences. Its
 * limits come from a score config loaded when the singleton is created. shouldShowScoreDialog
 * opens a counting switch once enough time has passed, and it answers true only when that time
 * check passes and enough valid actions have been counted. recordValidAction counts an action only
 * while the switch is open and only if its size meets the limit for its type. resetValidActions
 * clears the switch, the flag for each type and the count.
 */
package org.zennolix;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.dh.smart.defender.at.App;

import dr.security.drlibrary.config.jsonbean.AppConfigBean;

import org.dragonboy.alog.ALog;

/**
 * 评分管理器
 */

public class ScoreManager {
    private static ScoreManager instance = null;
    private final String tag = "ScoreManager";
    /**
     * When this is null, shouldShowScoreDialog always returns false and recordValidAction records
     * nothing.
     */
    private AppConfigBean.ScoreConfigBean scoreConfig;
    private static int counter = 0;

    public ScoreManager(Context context) {

    }

    /**
     * The first call creates the instance and loads the config with that call's context. Later
     * calls ignore their context and keep that config until loadConfig runs again.
     */
    public static ScoreManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScoreManager(context);
            instance.loadConfig(context);
        }
        return instance;
    }

    /**
     * 有效动作清零
     */
    public void resetValidActions() {
        // This also closes the counting switch, so nothing is counted until shouldShowScoreDialog
        // opens it again.
        ALog.d(tag, 4, "有效次数配置清零 ！");
        PrefsUtil.putBoolean(App.getAppContext(), "IS_SECURITY_SCORE", false);
        PrefsUtil.putBoolean(App.getAppContext(), "IS_CLEAN_SCORE", false);
        PrefsUtil.putBoolean(App.getAppContext(), "IS_BATTERY_SCORE", false);
        PrefsUtil.putBoolean(App.getAppContext(), "IS_BOOST_SCORE", false);
        PrefsUtil.putBoolean(App.getAppContext(), "IS_CPU_SCORE", false);
        PrefsUtil.putInt(App.getAppContext(), "SCORE_VALID_TIMES", 0);
        PrefsUtil.putBoolean(App.getAppContext(), "IS_VALID_TO_COUNT", false);
    }

    /**
     * 记录有效动作，并计算有效动作的次数
     *
     * @param actionType 有效动作类型
     * @param size       与该类型阈值比较的数值
     */
    public void recordValidAction(String actionType, long size) {
        // A null or empty type, or a missing score config, is ignored. The type string is also the
        // prefs key of its own counted flag, so each type adds at most one to SCORE_VALID_TIMES
        // until the next reset.
        if (!TextUtils.isEmpty(actionType) && scoreConfig != null) {
            boolean isScore = PrefsUtil.getBoolean(App.getAppContext(), actionType, false);
            if (!PrefsUtil.getBoolean(App.getAppContext(), "IS_VALID_TO_COUNT", false)) {
                ALog.d(tag, 4, "有效动作计数开关没有打开！");
                return;
            }

            if (isScore) {
                ALog.d(tag, 4, "有效动作类别 ：" + actionType + " 已经被记录！");
                return;
            }

            // For example, IS_BOOST_SCORE with size 500 against a boost limit of 300 sets its flag
            // and raises SCORE_VALID_TIMES from 0 to 1. A type not listed here never becomes
            // valid.
            boolean isValid = false;
            if (actionType.equals("IS_BOOST_SCORE")) {
                isValid = size >= scoreConfig.getBoostLimit();
            } else if (actionType.equals("IS_CLEAN_SCORE")) {
                isValid = size >= scoreConfig.getCleanScanLimit();
            } else if (actionType.equals("IS_SECURITY_SCORE")) {
                isValid = size >= scoreConfig.getSafeScanLimit();
            } else if (actionType.equals("IS_BATTERY_SCORE")) {
                isValid = size >= scoreConfig.getBatteryScanLimit();
            } else if (actionType.equals("IS_CPU_SCORE")) {
                isValid = size >= scoreConfig.getCpuCoolLimit();
            }
            if (isValid) {
                PrefsUtil.putBoolean(App.getAppContext(), actionType, true);
                ALog.d(tag, 4, "有效次数 Type :" + actionType + " add ");
                int scoreValidTimes = PrefsUtil.getInt(App.getAppContext(), "SCORE_VALID_TIMES", 0) + 1;
                PrefsUtil.putInt(App.getAppContext(), "SCORE_VALID_TIMES", scoreValidTimes);
                ALog.d(tag, 4, "有效次数: " + scoreValidTimes);
            } else {
                ALog.d(tag, 4, "处理参数为达标，不予记录！");
            }
        }

    }

    public boolean shouldShowScoreDialog() {
        boolean isValidToScore = false;
        long currentTime = System.currentTimeMillis();
        // With a null config this is false and the availability check below is skipped, so the
        // code takes the 24-hour branch.
        boolean isFirstDayShow = scoreConfig != null ? scoreConfig.isFirstDayShow() : false;
        //评分框开关
        if (scoreConfig != null ? !scoreConfig.isAvailable() : false) {
            ALog.d(tag, 4, "评分弹框开关已关！");
            return isValidToScore;
        }

        //评分框是否弹出过
        if (PrefsUtil.getBoolean(App.getAppContext(), "IS_ALREADY_SCORE", false)) {
            ALog.d(tag, 4, "评分弹框已弹过，不再弹出！");
            return isValidToScore;
        }

        boolean isTimeValidToScore = false;

        // isFirstDayShow can only be true when the config is non-null, so the interval check in
        // this branch needs no null test.
        if (isFirstDayShow) {
            /**
             * 首日触发开关已开启：
             * score_time 未记录，或距 score_time 已超过配置的间隔时，打开有效动作计数开关
             */
            if (PrefsUtil.getLong(App.getAppContext(), "score_time", 0L) == 0L) {
                isTimeValidToScore = true;
                PrefsUtil.putBoolean(App.getAppContext(), "IS_VALID_TO_COUNT", true);
                ALog.d(tag, 4, "有效动作计数开关打开");
            } else if ((currentTime - PrefsUtil.getLong(App.getAppContext(), "score_time", 0L) > (scoreConfig.getTimeInterval()))) {
                isTimeValidToScore = true;
                PrefsUtil.putBoolean(App.getAppContext(), "IS_VALID_TO_COUNT", true);
                ALog.d(tag, 4, "有效动作计数开关打开");
            }
        } else {
            /**
             * 首日触发开关未开启：
             * 距离首次扫描时间超过24小时后，再按 score_time 和配置的间隔判断是否打开有效动作计数开关
             */
            if (TimeUtils.elapsedSince(PrefsUtil.getString(App.getAppContext(), "FIRST_SCAN_TIME")) > DateUtils.DAY_IN_MILLIS) {
                ALog.d(tag, 4, "距离首次扫描时间点已经超过24h");
                if (PrefsUtil.getLong(App.getAppContext(), "score_time", 0L) == 0L) {
                    isTimeValidToScore = true;
                    PrefsUtil.putBoolean(App.getAppContext(), "IS_VALID_TO_COUNT", true);
                    ALog.d(tag, 4, "有效动作计数开关打开");
                } else if (scoreConfig != null && (currentTime - PrefsUtil.getLong(App.getAppContext(), "score_time", 0L) > (scoreConfig.getTimeInterval()))) {
                    isTimeValidToScore = true;
                    PrefsUtil.putBoolean(App.getAppContext(), "IS_VALID_TO_COUNT", true);
                    ALog.d(tag, 4, "有效动作计数开关打开");
                }
            }
        }
        // The switch may already have been opened above even when this call returns false, so
        // actions recorded afterwards start counting. For example, with a limit of 3 and 2 counted
        // actions the result is false however much time has passed; at 3, the result equals the
        // time check.
        int validNum = PrefsUtil.getInt(App.getAppContext(), "SCORE_VALID_TIMES", 0);
        boolean isLimitValid = scoreConfig != null && validNum >= scoreConfig.getValidTimesLimit();
        if (!isLimitValid) {
            ALog.d(tag, 4, "有效动作次数未达标！");
        } else {
            isValidToScore = isTimeValidToScore;
        }
        return isValidToScore;
    }


    public void loadConfig(Context context) {
        // This is public, so the singleton's config can be refreshed after creation. getInstance
        // calls it only once.
        scoreConfig = AppConfigManager.getConfig(context)
                .getScoreConfigBean();
    }
}
