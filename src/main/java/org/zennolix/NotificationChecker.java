/*
 * Shows the notification-cleanup pop only when notification access is granted and the stored
 * notification history holds at least the configured maxNoticeNum entries. On success the history
 * is sorted with PostTimeDescComparator and kept for createPop, which passes it to BatteryPop.
 */
package org.zennolix;

import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.at.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.dragonboy.alog.ALog;
import org.nt.notifylib.data.HistoryBean;

public class NotificationChecker extends BasePopChecker {

    List<HistoryBean> history;

    public NotificationChecker(Listener listener) {
        super(listener);
    }

    @Override
    public String getPopName() {
        return PopType.popAppNotifyClear;
    }

    @Override
    protected CheckerState checkState() {
        if (!DeviceUtils.isNotificationAccessGranted(App.getAppContext())) {
            ALog.d("BasePopChecker", 2, "NotiAggregate has not permision");
            return CheckerState.FAILED;
        }
        List<HistoryBean> historyBeans = NotificationHistory.getHistory();
        // A null history counts as zero entries, so with maxNoticeNum set to 0 the check still
        // passes and the pop gets an empty list.
        int historyNum = historyBeans == null ? 0 : historyBeans.size();
        int NOTICE_NUM_STANDARD = AppConfigManager.getConfig(App.getAppContext())
                .getPopConfigBean().getGlobRule().maxNoticeNum;
        if (historyNum >= NOTICE_NUM_STANDARD) {
            history = historyBeans == null ? new ArrayList<HistoryBean>() : historyBeans;
            Collections.sort(history, new PostTimeDescComparator());
            return CheckerState.SUCESS;
        }
        return CheckerState.FAILED;
    }

    @Override
    public BasePopup createPop() {
        return new BatteryPop(App.getAppContext(), history);
    }


}
