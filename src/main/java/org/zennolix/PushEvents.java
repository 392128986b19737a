/*
 * Push-notification reporters. A click uses reportEvent with the push id as the value; appear,
 * dialog-appear and dialog-click use reportData with the push id plus a second value.
 */
package org.zennolix;

import org.dragonboy.alog.ALog;

/**
 * 推送相关统计
 */

public class PushEvents {
    public static void reportPushClick(String pushId) {
        Analytics.getInstance().reportEvent("app_push_click", pushId);
        ALog.d( "analyse_push",4, "pushClickEvent : pushId :" + pushId);
    }

    public static void reportPushAppear(String pushId,int sdkVersion){
        // The SDK version becomes text through string concatenation, so 23 is sent as "23", and
        // this reporter writes no log line.
        Analytics.getInstance().reportData("app_push_appear",pushId,""+sdkVersion);
    }

    public static void reportPushDialogAppear(String pushId,String pkgName){
        Analytics.getInstance().reportData("app_push_dialog_appear",pushId,pkgName);
        ALog.d( "analyse_push",4, "pushClickEvent : pushId :" + pushId+" pkgName :"+pkgName);
    }

    public static void reportPushDialogClick(String pushId,int type){
        Analytics.getInstance().reportData("app_push_dialog_click",pushId, SpanUtil.toText(type));
        ALog.d( "analyse_push",4, "pushClickEvent : pushId :" + pushId+" operateType :"+type);
    }
}
