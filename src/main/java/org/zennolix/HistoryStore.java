package org.zennolix;

import org.nt.notifylib.data.HistoryBean;

import java.util.ArrayList;
import java.util.List;

/** The notifications the cleaner holds, newest first once NotificationMonitor has sorted them. */
public class HistoryStore {

    private final List<HistoryBean> historyList = new ArrayList<HistoryBean>();

    public List<HistoryBean> getHistoryList() {
        return historyList;
    }
}
