/*
 * Orders history entries newest first by postTime, the same order PostTimeComparator gives.
 */
package org.zennolix;

import java.util.Comparator;

import org.nt.notifylib.data.HistoryBean;

public class PostTimeDescComparator implements Comparator<HistoryBean> {
    @Override
    public int compare(HistoryBean applicationUsage1,
                       HistoryBean applicationUsage2) {
        return comparePostTime(applicationUsage1, applicationUsage2);
    }

    public int comparePostTime(HistoryBean historyBean1, HistoryBean historyBean2) {
        // For example, postTime 500 against 900 gives -400, so the method returns 1 and the entry
        // with time 900 sorts ahead.
        long poor = historyBean1.postTime - historyBean2.postTime;
        if (poor > 0) {
            return -1;
        }
        if (poor == 0) {
            return 0;
        }
        return 1;

    }
}
