/*
 * Reporters for deep-scan screen actions: each sends one named record to Analytics and logs it
 * under the "Event" tag.
 */
package org.zennolix;

import com.google.gson.Gson;

import dr.security.drlibrary.analyse.jasonbean.ScanInfoBean;

import org.dragonboy.alog.ALog;

public class DeepScanEvents {
    /**
     * 用户点击深度扫描的返回
     */
    public static void reportBack(){
        Analytics.getInstance().reportEvent("app_deep_back","");
        ALog.d("Event", 4, "onClickBackEvent ");
    }

    /**
     * 扫描结果上报
     */
    public static void reportScanInfo(ScanInfoBean data){
        // A new Gson instance on each call turns the whole ScanInfoBean into JSON. That one string
        // is logged first and then sent as the record value.
        Gson gson = new Gson();
        String scanInfo = gson.toJson(data);
        ALog.d("Event", 4, "deepScanInfoEvent : "+scanInfo);
        Analytics.getInstance().reportData("app_deep_scan_info", scanInfo);
    }

    /**
     * 用户离开 dialog
     * */
    public static void reportDialogOut(){
        Analytics.getInstance().reportEvent("app_deep_dialog_out","");
        ALog.d("Event", 4, "onDialogOutEvent ");
    }

    /**
     * 用户处理问题
     */
    public static void reportHandle(){
        Analytics.getInstance().reportData("app_deep_handle","");
        ALog.d("Event", 4, "problemHandleEvent");
    }
}
