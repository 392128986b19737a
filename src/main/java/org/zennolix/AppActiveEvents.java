/*
 * Static reporters for app activity metrics: each method sends one named record to the Analytics
 * singleton and then writes a debug line through ALog under the "Event" tag. Numbers are turned
 * into text with SpanUtil.toText before they are sent.
 */
package org.zennolix;

import android.content.Context;

import org.dragonboy.alog.ALog;

/**
 * app 活跃度统计
 */
public class AppActiveEvents {
    /** 
     * 用户正常打开应用的次数
     */
    public static void reportOpenAlive(){
        Analytics.getInstance().reportEvent("app_active_open_alive","");
        // An ordinary open also records a start-from value of 0, so each "app_active_open_alive"
        // event comes paired with an "app_active_start_from" record carrying 0.
        reportStartFrom(0);
        ALog.d("Event", 4, "app_active_open_alive");
    }

    /**
     * 用户默认保护设置现状上报。
     */
    public static void reportRealProtect(int realProtect){
        Analytics.getInstance().reportData("app_active_real_protect", SpanUtil.toText(realProtect));
        ALog.d("Event", 4, "app_active_real_protect :"+realProtect);
    }

    /**
     * 活跃时长上报
     */
    public static void reportActiveTime(long time){
        Analytics.getInstance().reportData("app_active_time", SpanUtil.toText(time));
        ALog.d("Event", 4, "app_active_time :"+time);
    }

    /**
     * 网络状态上报
     */
    public static void reportWebState(Context context){
        // The state code comes from NetworkStatus for the given context and is reported unchanged,
        // so the reported numbers follow whatever codes NetworkStatus returns.
        int state = NetworkStatus.getNetworkState(context);
        Analytics.getInstance().reportData("app_active_web_statue", SpanUtil.toText(state));
        ALog.d("Event", 4, "app_active_web_statue :"+state);
    }

    /**
     * 使用权限状态上报
     */
    public static void reportUsageState(int state){
        Analytics.getInstance().reportData("app_active_usage_state", SpanUtil.toText(state));
        ALog.d("Event", 4, "app_active_usage_state :"+state);
    }

    /**
     * First start after install, with the store that installed the app.
     */
    public static void reportFirstLaunch(String installInfo){
        // installInfo is forwarded as-is, with no conversion or null check in this method.
        Analytics.getInstance().reportData("app_active_first_launch", installInfo);
        ALog.d("Event", 4, "app_active_first_launch :"+installInfo);
    }

    /**
     * 启动来源上报
     */
    public static void reportStartFrom(int from){
        Analytics.getInstance().reportData("app_active_start_from", SpanUtil.toText(from));
        ALog.d("Event", 4, "app_active_start_from :"+from);
    }
}
