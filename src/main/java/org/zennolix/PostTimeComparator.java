package org.zennolix;

import java.util.Comparator;

import org.nt.notifylib.data.HistoryBean;

public class PostTimeComparator implements Comparator<HistoryBean> {
    @Override
    public int compare(HistoryBean applicationUsage1,
                       HistoryBean applicationUsage2) {
        return comparePostTime(applicationUsage1, applicationUsage2);
    }

    /**
     * Newer first. For example, postTime 2000 vs 1000 gives 1000 >= 0, so -1 and 2000 sorts ahead.
     * Equal times give 0.
     */
    public int comparePostTime(HistoryBean historyBean1, HistoryBean historyBean2) {
        long poor = historyBean1.postTime - historyBean2.postTime;
        if (poor > 0) {
            return -1;
        }
        return poor == 0 ? 0 : 1;
    }
}
