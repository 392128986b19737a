/*
 * Card model of type ShareCard, fixed at construction from score, total, time and extra. extra has
 * no getter.
 */
package org.zennolix;

import com.ixvidex.security.view.card.model.BaseCardData;

public class ShareSummaryCardData extends BaseCardData {
    private int score;
    private int total;
    private int extra;
    private long time;

    /**
     * The argument order is score, total, time, extra, which differs from the field declaration
     * order.
     */
    public ShareSummaryCardData(int score, int total, long time, int extra) {
        this.score = score;
        this.total = total;
        this.time = time;
        this.extra = extra;

    }

    @Override
    public CardType getType() {
        return CardType.ShareCard;
    }

    public int getScore() {
        return score;
    }

    public int getTotal() {
        return total;
    }


    public long getTime() {
        return time;
    }
}
