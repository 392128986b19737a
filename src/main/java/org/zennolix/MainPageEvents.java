/*
 * Reporters for main-page, clean, boost, scan, app-lock guide, onetap and notification-cleaner
 * actions. Each forwards one named record to Analytics, with its argument or an empty string as
 * the value, then writes a debug line under the "Event" tag. Card events log through ALog; the
 * rest log through android.util.Log.
 */
package org.zennolix;

import android.util.Log;

import dr.security.drlibrary.LibConstants;

import java.util.List;

import org.dragonboy.alog.ALog;

public class MainPageEvents {
    /**
     * 用户进入首页
     */
    public static void reportMainResumeShow(){
        Analytics.getInstance().reportEvent("app_main_resume_show","");
        Log.d("Event", "ANALYSE_MAIN_SHOW  ");
    }

    /**
     * 用户点击了首页的卡片
     */
    public static void reportCardClick(LibConstants.AnalyseMainCardEnum cardType){
        // The card type is sent as its enum ordinal, turned into text, so the reported value
        // depends on the declaration order in LibConstants.AnalyseMainCardEnum. Reordering that
        // enum changes what is reported, while the log line shows the constant's name.
        Analytics.getInstance().reportEvent("app_main_card_click", SpanUtil.toText(cardType.ordinal()));
        ALog.d("Event", 4, "cardClickEvent:  clickType: "+cardType);
    }

    /**
     * 用户点击了首页的按钮
     */
    public static void reportMainClick(String position){
        Analytics.getInstance().reportEvent("app_main_click", position);
        Log.d("Event", "ANALYSE_MAIN_CLICK  "+ position);
    }

    /**
     * 首页卡片展示的上报
     */
    public static void reportCardShow(List<LibConstants.AnalyseMainCardEnum> keys){
        // A null or empty list reports nothing. Otherwise one "app_main_card_show" event goes out
        // per element, duplicates included. For example, a list of two identical cards sends two
        // events with the same ordinal.
        if(keys==null||keys.size()<=0){
            return;
        }
        for (LibConstants.AnalyseMainCardEnum mainCard : keys) {
            ALog.d("Event", 4, "cardShowEvent: "+mainCard);
            Analytics.getInstance().reportEvent("app_main_card_show", SpanUtil.toText(mainCard.ordinal()));
        }
    }

    /**
     * 亮屏广告展示
     */
    public static void reportScreenOnAdShow(){
        Analytics.getInstance().reportEvent("screen_on_ad_show","");
        Log.d("Event", "ANALYSE_MAIN_SHOW  ");
    }

    /**
     * 首页状态上报
     */
    public static void reportMainState(String state){
        // state is forwarded as-is; a null state reaches reportEvent unchanged and appears as
        // "null" in the log line.
        Analytics.getInstance().reportEvent("app_main_state",state);
        Log.d("Event", "ANALYSE_MAIN_STATE  "+ state );
    }

    /**
     * 用户进入首页
     */
    public static void reportMainShow(){
        // Sends "app_main_show", an event name separate from the "app_main_resume_show" sent by
        // reportMainResumeShow, although both write the same log text.
        Analytics.getInstance().reportEvent("app_main_show","");
        Log.d("Event", "ANALYSE_MAIN_SHOW  ");
    }

    /**
     * 用户点击了菜单栏的按钮
     */
    public static void reportMenuClick(String menuClick){
        Analytics.getInstance().reportEvent("app_menu_click", menuClick);
        Log.d("Event", "ANALYSE_MENU_CLICK  "+ menuClick);
    }

    /**
     * 用户离开垃圾清理界面
     */
    public static void reportCleanBack(){
        Analytics.getInstance().reportEvent("app_clean_back","");
        Log.d("Event", "ANALYSE_CLEAN_BACK  ");
    }

    /**
     * 扫描完垃圾清理的信息
     */
    public static void reportCleanScanInfo(String cleanInfo){
        // cleanInfo goes through reportData, the same channel used by reportBoostInfo and
        // reportScanInfo. The back, click and show reporters in this class use reportEvent
        // instead.
        Analytics.getInstance().reportData("app_clean_scan_info", cleanInfo);
        Log.d("Event", "ANALYSE_CLEAN_SCAN_INFO  " + cleanInfo);
    }

    /**
     * 用户点击清理图标
     */
    public static void reportCleanClick(){
        // Unlike the other reporters here, reportData gets only the record name and no value
        // argument.
        Analytics.getInstance().reportData("clean_icon_click");
        Log.d("Event", "ANALYSE_CLEAN_CLEAN  ");
    }

    /**
     * 极速加速的信息
     */
    public static void reportBoostInfo(String boostInfo){
        Analytics.getInstance().reportData("app_boost_info", boostInfo);
        Log.d("Event", "ANALYSE_BOOST_INFO  "+ boostInfo);
    }

    /**
     * 用户离开极速加速界面
     */
    public static void reportBoostBack(){
        Analytics.getInstance().reportEvent("app_boost_back","");
        Log.d("Event", "ANALYSE_BOOST_BACK  ");
    }

    /**
     * 扫描的信息
     */
    public static void reportScanInfo(String scanInfo){
        Analytics.getInstance().reportData("app_scan_info", scanInfo);
        Log.d("Event", "ANALYSE_SCAN_INFO  "+ scanInfo);
    }

    /**
     * 用户离开扫描界面
     */
    public static void reportScanBack(){
        Analytics.getInstance().reportEvent("app_scan_back","");
        Log.d("Event", "ANALYSE_SCAN_BACK  ");
    }

    /**
     * 展示引导applock dialog
     */
    public static void reportApplockGuideShow(String position){
        // The position string is sent unchanged as the event value and appended to the log line.
        // reportApplockGuideClick does the same with its click type.
        Analytics.getInstance().reportEvent("app_main_applock_guide_dialog_show", position);
        Log.d("Event", "ANALYSE_MAIN_APPLOCK_GUIDE_DIALOG_SHOW  " + position);
    }

    /**
     * 离开扫描dlg
     */
    public static void reportScanDialogBack(){
        Analytics.getInstance().reportEvent("app_scan_dialog_back","");
        Log.d("Event", "ANALYSE_SCAN_DIALOG_BACK  ");
    }

    /**
     * 点击引导applock dialog
     */
    public static void reportApplockGuideClick(String clickType){
        Analytics.getInstance().reportEvent("app_main_applock_guide_dialog_click", clickType);
        Log.d("Event", "ANALYSE_MAIN_APPLOCK_GUIDE_DIALOG_CLICK  " + clickType);
    }

    /**
     * 点击onetap按钮
     */
    public static void reportOnetapClick(){
        // The onetap reporters log the event name itself rather than an "ANALYSE_" label, so the
        // log text matches what is sent to Analytics.
        Analytics.getInstance().reportEvent("app_onetap_click","");
        Log.d("Event", "app_onetap_click");
    }

    /**
     * 点击onetap dialog
     */
    public static void reportOnetapDialogClick(String clickType){
        Analytics.getInstance().reportEvent("app_onetap_dialog_click", clickType);
        Log.d("Event", "app_onetap_dialog_click type" + clickType);
    }

    /**
     * 展示onetap dialog
     */
    public static void reportOnetapDialogShow(){
        Analytics.getInstance().reportEvent("app_onetap_dialog_show", "");
        Log.d("Event", "app_onetap_dialog_show");
    }

    /**
     * 打开通知栏清理
     */
    public static void reportNotificationCleanerOpen(String openType){
        // openType is sent unchanged as the value and appended straight after the event name in
        // the log line.
        Analytics.getInstance().reportEvent("app_notificationcleaner_open", openType);
        Log.d("Event", "app_notificationcleaner_open" + openType);
    }
}
