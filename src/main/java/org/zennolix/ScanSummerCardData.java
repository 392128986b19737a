/*
 * Card model of type ScanSummerCard with count, total and timestamp fields that nothing in the
 * class sets, so each reads 0.
 */
package org.zennolix;

import com.ixvidex.security.view.card.model.BaseCardData;

public class ScanSummerCardData extends BaseCardData {

    private int count;
    private int total;
    private long timestamp;
    public ScanSummerCardData() {

    }


    @Override
    public BaseCardData.CardType getType() {
        return BaseCardData.CardType.ScanSummerCard;
    }

    public int getCount() {
        return count;
    }


    public int getTotal() {
        return total;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
