/*
 * Sends named analytics events to the shared EventTracker and writes a matching debug log line for
 * each one. Most methods call sendCategoryEvent with an event name and a label, which is empty, a
 * package name or a caller-supplied value. trackStateChange and trackAppInfoList call sendEvent
 * instead. Every method is static and independent of the others, so they can be called in any
 * order.
 */
package org.zennolix;

public class LockEventTracker {

    /**
     * 加锁按钮点击
     */
    public static void trackProtectClick() {
        // The label is empty because this click carries no extra detail.
        EventTracker.getInstance().sendCategoryEvent(
                "app_lock_protect_click", "");
        // The log text is fixed and does not include the label, unlike the state methods further
        // down.
        DebugLog.log("EventLOCK_PRITECT_CLICK  ");
    }

    public static void trackLeaveDialog(String packageName) {
        // The package name goes out as the event label.
        EventTracker.getInstance().sendCategoryEvent(
                "app_lock_leave_dialog", packageName);
        DebugLog.log("EventLOCK_LEAVE_DIALOG  ");
    }
    
    /**
     * 统计未加锁的数量为0的次数
     */
    public static void trackZeroCount() {
        EventTracker.getInstance().sendCategoryEvent(
                "app_lock_zero_count", "");
        DebugLog.log("EventLOCK_ZERO_COUNT  ");
    }

    /**
     * 开启使用情况页面点击
     */
    public static void trackUsageHead(String cnt) {
        // cnt is passed through as the label unchanged; nothing here checks or formats it.
        EventTracker.getInstance().sendCategoryEvent(
                "app_lock_usage_head", cnt);
        DebugLog.log("EventLOCK_USAGE_HEAD  ");
    }

    /**
     * 开启权限提示弹窗
     */
    public static void trackPermissionDialog() {
        EventTracker.getInstance().sendCategoryEvent(
                "app_lock_permission_dialog", "");
        DebugLog.log("EventLOCK_PERMISSION_DIALOG  ");
    }

    /**
     * 弹出密码问题设置页的事件
     */
    public static void trackQuestionHead(String cnt) {
        EventTracker.getInstance().sendCategoryEvent(
                "app_lock_question_head", cnt);
        DebugLog.log("EventLOCK_QUESTION_HEAD  ");
    }
    
    public static void trackMainHeadAdPv(){
    	EventTracker.getInstance().sendCategoryEvent("app_lock_main_head_ad_pv", "");
    	// Unlike most other methods, this log line repeats the raw event name instead of an
    	// EventLOCK_ tag.
    	DebugLog.log("Eventapp_lock_main_head_ad_pv");
    }

    /**
     * 开启使用情况后，点击进入系统设置事件
     */
    public static void trackUsageDialog(String cnt) {
        EventTracker.getInstance().sendCategoryEvent(
                "app_lock_usage_dialog", cnt);
        DebugLog.log("EventLOCK_USAGE_DIALOG  ");
    }

    /**
     * 锁屏页面显示 点击事件选项(开启和忽略)
     */
    public static void trackUsageState(String cnt) {
        EventTracker.getInstance().sendCategoryEvent(
                "app_lock_usage_state", cnt);
        DebugLog.log("EventLOCK_USAGE_STATE  ");
    }

    /**
     * 点击去掉锁 显示的弹框，勾选或者取消勾选
     */
    public static void trackKeepDialog(String cnt) {
        EventTracker.getInstance().sendCategoryEvent(
                "app_lock_keep_dialog", cnt);
        DebugLog.log("EventLOCK_KEEP_DIALOG  ");
    }

    /**
     * 开启功能按钮打开到关闭和关闭到打开的事件
     */
    public static void trackStateChange(String state) {
        // This uses sendEvent rather than sendCategoryEvent, and the state is also appended to the
        // log line so it shows up in debug output.
        EventTracker.getInstance().sendEvent(
                "app_lock_state_change", state);
        DebugLog.log("EventLOCK_STATE_CHANGE  " + state);
    }
    
    /**
     * 开启功能是正常加锁状态降序排列 1设置问题 2 弹出弹框 3跳过 4设置问题 5输入pin问题 6加锁成功
     */
    public static void trackAppInfoList(String state) {
        // This also goes through sendEvent, with the numeric step code passed as a string label.
        EventTracker.getInstance().sendEvent(
                "app_lock_appinfo_list", state);
        DebugLog.log("EventLOCK_APPINFO_LIST  " + state);
    }
    
    /**
     * app_lock_permission_state 记录所有权限状态 0是全开启，1照片权限不开启，2拍照权限不开启  3全不开启
     */
    public static void trackPermissionState(String state) {
        // The label values are the 0 to 3 codes that PermissionUtils.reportPermissionState derives
        // from the camera and storage checks.
        EventTracker.getInstance().sendCategoryEvent(
                "app_lock_permission_state", state);
        DebugLog.log("EventLOCK_PERMISSION_STATE  "+ state);
    }
    
    /**
     * app_lock_permission_dialog_click  权限弹框点击事件
     */
    public static void trackPermissionDialogClick(String state) {
        // The click result passed in by the caller becomes the label.
        EventTracker.getInstance().sendCategoryEvent(
                "app_lock_permission_dialog_click", state);
        DebugLog.log("EventLOCK_PERMISSION_DIALOG_CLICK  "+ state);
    }
    
    /**
     * app_lock_permission_dialog_from  权限弹框弹出入口
     */
    public static void trackPermissionDialogFrom(String state) {
        // The entry point passed in by the caller becomes the label.
        EventTracker.getInstance().sendCategoryEvent(
                "app_lock_permission_dialog_from", state);
        DebugLog.log("EventLOCK_PERMISSION_DIALOG_FROM  "+ state);
    }
}
