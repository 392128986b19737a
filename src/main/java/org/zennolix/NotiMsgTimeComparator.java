/*
 * Orders message groups newest first by the post time of each group's first message; swapping the
 * arguments to Long.compare reverses the order.
 */
package org.zennolix;

import com.lorbevik.applock.entity.NotiMsgInfo;

import java.util.Comparator;

public class NotiMsgTimeComparator implements Comparator<NotiMsgInfo> {
    @Override
    public int compare(NotiMsgInfo info0, NotiMsgInfo info1) {
        long postTime0 = info0.getMsgDetailInfos().get(0).getPostTime();
        long postTime1 = info1.getMsgDetailInfos().get(0).getPostTime();
        return Long.compare(postTime1, postTime0);
    }
}
