/*
 * Holds the process-wide notification history in one static store, plus a static label that the
 * guide screen receives as an extra.
 */
package org.zennolix;

import java.util.List;

import org.nt.notifylib.data.HistoryBean;

public class NotificationHistory {
    private static HistoryStore historyStore = new HistoryStore();

    public static List<HistoryBean> getHistory() {
        return getStore().getHistoryList();
    }

    public static String label = null;

    public static HistoryStore getStore() {
        return historyStore;
    }
}
