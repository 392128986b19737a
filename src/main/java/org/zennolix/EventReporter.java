/*
 * Turns app-lock state and user actions into named analytics events sent through the EventTracker
 * singleton, and mirrors each one to the debug log under the tag "Event". Some methods derive
 * their label and value from PreferenceManager and LockManager state at call time. The rest pass
 * the caller's label and value through unchanged, and click-style events send an empty label.
 * Every method is static and keeps no state, so calls may come in any order.
 */
package org.zennolix;

import android.content.Context;
import android.util.Log;

import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.mgr.PreferenceManager;

import java.util.List;

public class EventReporter {

    /**
     * 设置安全问题
     */
    public static void reportSafeQuestion() {
        // Value is 0 when the stored origin equals the ordinal of FROME_NORAML and 1 for any other
        // origin; the enum is compared by ordinal against the stored integer.
        long value = PreferenceManager.getInstance().getSetQuestionFrom() == Constant.SET_PWD_FROM.FROME_NORAML.ordinal() ? 0 : 1;
        String label;
        // Label is "0" only while the security question status flag is set; every other
        // combination yields "1".
        if (PreferenceManager.getInstance().isSecurityQuestionStatus()) {
            label = "0";
        } else if (PreferenceManager.getInstance().hasPassword() && !PreferenceManager.getInstance().isSecurityQuestionStatus()) {
            label = "1";
        } else {
            label = "1";
        }
        EventTracker.getInstance().sendEventWithValue("app_locker_safe_question", label, value);
        Log.d("Event", "app_locker_safe_question" + ":label ：" + label + "value :" + value);
    }

    /**
     * 报告开启状态
     */
    public static void reportOpenStatus(Context context) {
        // Reported as open ("0") only when the lock is enabled and ScreenUtils says locking is
        // available on this device; failing either check gives "1".
        boolean open = LockManager.getInstance().isAppLockEnabled() && ScreenUtils.isLockAvailable(context);
        List<AppInfo> list = LockManager.getInstance().getSelectedList();
        // Value counts the selected apps, and a null list counts as 0; for example, three locked
        // apps send value 3.
        long value = (list != null) ? list.size() : 0;
        String label = open ? "0" : "1";
        EventTracker.getInstance().sendEventWithValue("app_locker_open_statue", label, value);
        Log.d("Event", "app_locker_open_statue" + ":label ：" + label + "value :" + value);
    }

    /**
     * 报告设置PV
     */
    public static void reportPwdSetPv(String label) {
        // Category-only events carry a label but no numeric value.
        EventTracker.getInstance().sendCategoryEvent("app_locker_pwd_set_pv", label);
        Log.d("Event", "app_locker_pwd_set_pv" + "label ：" + label);
    }

    /**
     * 打开APP的结果
     */
    public static void reportOpenResult(String label, long value) {
        EventTracker.getInstance().sendEventWithValue("app_locker_open_result", label, value);
        Log.d("Event", "app_locker_open_result" + ":label ：" + label + "value :" + value);
    }

    /**
     * 进入设置界面
     */
    public static void reportEnterSet() {
        // Sent with an empty label; the event name alone identifies the action.
        EventTracker.getInstance().sendCategoryEvent("app_locker_enter_set", "");
        Log.d("Event", "app_locker_enter_set");
    }

    /**
     * 忘记密码，点击按钮
     */
    public static void reportResetPwd(String label) {
        EventTracker.getInstance().sendCategoryEvent("app_locker_reset_pwd", label);
        Log.d("Event", "app_locker_reset_pwd" + "label ：" + label);
    }

    /**
     * 报告密码设置结果
     */
    public static void reportPwdSetResult(String label, long value) {
        EventTracker.getInstance().sendEventWithValue("app_locker_pwd_set_result", label, value);
        Log.d("Event", "app_locker_pwd_set_result" + "label ：" + label + "value :" + value);
    }

    /**
     * 报告锁的方式
     */
    public static void reportLockMode() {
        // The relock mode is sent as its string form, so mode 2 becomes label "2".
        String label = PreferenceManager.getInstance().getRelockMode() + "";
        EventTracker.getInstance().sendCategoryEvent("app_locker_lock_mode", label);
        Log.d("Event", "app_locker_lock_mode" + "label ：" + label);

    }

    /**
     * 报告设置问题
     */
    public static void reportSetQuestion(String label) {
        EventTracker.getInstance().sendCategoryEvent("app_locker_set_question", label);
        Log.d("Event", "app_locker_set_question" + "label ：" + label);
    }

    /**
     * 收藏按钮被点击
     */
    public static void reportStarClick() {
        EventTracker.getInstance().sendCategoryEvent("app_locker_star_click", "");
        Log.d("Event", "app_locker_star_click");
    }

    /**
     * 报告查询记录的PV
     */
    public static void reportUsagePv(String label) {
        EventTracker.getInstance().sendCategoryEvent("app_locker_usage_pv", label);
        Log.d("Event", "app_locker_usage_pv" + "label ：" + label);
    }

    /**
     * 反馈按钮被点击
     */
    public static void reportFeedbackClick() {
        EventTracker.getInstance().sendCategoryEvent("app_locker_feedback_click", "");
        Log.d("Event", "app_locker_feedback_click");
    }

    /**
     * 忘记密码界面点击设置
     */
    public static void reportOutSetClick() {
        EventTracker.getInstance().sendCategoryEvent("app_locker_out_set_click", "");
        Log.d("Event", "app_locker_out_set_click");
    }

    /**
     *  密码忘记界面
     */
    public static void reportOutPwdClick() {
        EventTracker.getInstance().sendCategoryEvent("app_locker_out_pwd_click", "");
        Log.d("Event", "app_locker_out_pwd_click");
    }
}
