/*
 * Sends result-page analytics through Analytics and mirrors each event to the debug log. Enum
 * arguments are reported by ordinal through SpanUtil.toText, so reordering those enum constants
 * changes the values being collected.
 */
package org.zennolix;

import dr.security.drlibrary.LibConstants;

import java.util.List;

import org.dragonboy.alog.ALog;

/**
 * 结果页的统计
 */

@SuppressWarnings("unused")
public class ResultEvents {

    /**
     * 结果页分析项被点击时统计
     *
     * @param clickType  具体的点击分析项
     */
    public static void onItemsClick(LibConstants.AnalyseDealResultEnum clickType) {
        Analytics.getInstance().logEvent("app_result_safe_click",SpanUtil.toText(clickType.ordinal()));
        ALog.d("Event", 4,"ItemsClickEvent:  clickType: "+ clickType);
    }

    /**
     * 结果页分析项展示时统计
     *
     * @param ids   具体的分析项
     */
    public static void onItemsShow(List<LibConstants.AnalyseDealResultEnum> ids) {
        // Null or empty lists send nothing; otherwise one event goes out per item, in list order.
        if(ids != null && ids.size() > 0){
            for (LibConstants.AnalyseDealResultEnum id : ids) {
                ALog.d("Event", 4,"ItemsShowEvent: "+ id);
                Analytics.getInstance().logEvent("app_result_safe_show",SpanUtil.toText(id.ordinal()));
            }
        }
    }

    /**
     * 结果页分析项出现弹框时统计
     *
     * @param dataType    分析项的具体id
     */
    public static void onResultSafeDialogShow(String dataType) {
        ALog.d("Event", 4,"onResultSafeDialogShowEvent:  type: "+ dataType);
        // dataType is passed through unchanged as the event value.
        Analytics.getInstance().logEvent("app_result_safe_dialog_show", dataType);
    }
    /**
     * 结果页分析项弹框的用户点击行为统计
     *
     * @param clickType  点击的按钮
     */
    public static void onResultSafeDialogClick(String clickType) {
        ALog.d("Event", 4,"onResultSafeDialogClickEvent:  clickType: "+ clickType);
        Analytics.getInstance().logEvent("app_result_safe_dialog_click", clickType);
    }
    /**
     * 分数相关
     */

    public static void onScoreDialogShow() {
        ALog.d("Event", 4,"onScoreDialogShow");
        Analytics.getInstance().logEvent("app_score_show","");
    }

    /**
     * @param clickType 点击的按钮
     */
    public static void onScoreDialogClick(String clickType) {
        ALog.d("Event", 4,"onScoreDialogClick");
        // Only the button value is reported to Analytics; the log line does not include it.
        Analytics.getInstance().logEvent("app_score_click",clickType);
    }

    /**
     * 结果页相关的统计
     */
    public static void onResultPageShow(int fromType,int sourctType){
        // Both numbers go out as separate values of a single event.
        Analytics.getInstance().logEventWithValues("result_page_show ", SpanUtil.toText(fromType), SpanUtil.toText(sourctType));
        ALog.d("Event", 4,"functionFromEvent:  fromType: "+ fromType + " sourctType:"+ sourctType);
    }
}
