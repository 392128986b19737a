/*
 * Sends scan-result analytics through Analytics and writes each event through ALog.e. Card types
 * are reported by their enum ordinal, turned into text by SpanUtil.toText, so the order of the
 * AnalyseScanResultEnum constants is part of the reported data.
 */
package org.zennolix;

import dr.security.drlibrary.LibConstants;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dragonboy.alog.ALog;

/**
 * 扫描结果页的统计
 */

@SuppressWarnings("unused")
public class ScanEvents {

    /**
     * 扫描结果页展示时统计
     */
    public static void reportResultShown() {
        ALog.e("Event", 0,"analyse_scan_result_show");
        Analytics.getInstance().logSimpleEvent("scan_result_page_show ");
    }
    /**
     * 用户点击扫描结果页的卡片后统计
     *
     * @param cardType  点击卡片的类型
     */
    public static void reportItemClick(LibConstants.AnalyseScanResultEnum cardType) {
        ALog.e("Event", 0,"analyse_scan_result_card_click!" +  "cardType:  " +  cardType);
        Analytics.getInstance().logEvent("app_scan_result_card_click",SpanUtil.toText(cardType.ordinal()));
    }
    /**
     * 扫描结果页出现弹窗时统计
     *
     * @param Type  弹窗的类型
     */
    public static void reportUsageDialog(String Type) {
        ALog.e("Event", 0,"app_scan_result_dialog_show!" +  "Type:  " +  Type);
        Analytics.getInstance().logEvent("app_scan_result_dialog_show",Type);
    }
    /**
     * 用户对扫描结果页的弹窗进行操作后统计
     *
     * @param dataType     扫描结果页的操作类型
     * @param clickType    用户的操作行为
     */
    public static void report(String dataType, String clickType) {
        ALog.e("Event", 0,"analyse_scan_result_dialog_click!" + "dataType:  " + dataType + "  clickType:  " + clickType);
        // Both strings travel as two values of one event.
        Analytics.getInstance().logEventWithValues("app_scan_result_dialog_click",dataType,clickType);
    }
    /**
     * 扫描结果页对进程进行处理后统计
     *
     * @param dataType     扫描结果页的操作类型
     * @param clickType    用户的操作行为
     * @param pkgname 进程的包名
     */
    public static void reportVirusAction(String dataType, String clickType,List<String> pkgname) {
        // ConcurrentHashMap rejects null values and the catch absorbs that: a null pkgname leaves
        // the map empty, and a null clickType leaves only packageName.
        Map<String, Object> params = new ConcurrentHashMap<>();
        try {
            params.put("packageName", pkgname);
            params.put("clickType", clickType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // dataType goes out as the event's value alongside the params map.
        Analytics.getInstance().logEventWithParams("app_scan_result_app_process",dataType,0L,params);
    }
    /**
     * 分析项被展示给用户后统计
     *
     * @param cardType   卡片的类型
     */
    public static void reportResultItems(List<LibConstants.AnalyseScanResultEnum> cardType) {
        // Null or empty lists send nothing; each card produces its own event.
        if(cardType != null && cardType.size() > 0){
            for (LibConstants.AnalyseScanResultEnum id : cardType) {
                ALog.e("Event", 0,"analyse_scan_result_card_show!" +  "cardType:  "+ id);
                Analytics.getInstance().logEvent("app_scan_result_card_show",SpanUtil.toText(id.ordinal()));
            }
        }
    }
    /**
     * 扫描结果页处理进程时统计
     */
    public static void reportProcessClick() {
        ALog.e("Event", 0,"analyse_scan_result_process!");
        Analytics.getInstance().logEvent("app_scan_result_process","");
    }
    /**
     * 统计APP locker的使用来源
     */
    public static void reportPermissionGuide(String from) {
        // from names the entry point and is sent unchanged.
        ALog.e("Event", 0,"app_locker_usage_pv!from:  "+ from);
        Analytics.getInstance().logEvent("app_locker_usage_pv",from);
    }
}
