/*
 * Card model of type ScanWeekCard with count, time and level fields that nothing in the class
 * assigns, so each reads 0.
 */
package org.zennolix;

import com.ixvidex.security.view.card.model.BaseCardData;

public class ScanWeekCardData extends BaseCardData {

    private int count;
    private long time;
    private int level;


    public ScanWeekCardData() {

    }

    @Override
    public BaseCardData.CardType getType() {
        return BaseCardData.CardType.ScanWeekCard;

    }

    public int getCount() {
        return count;
    }

    public long getTime() {
        return time;
    }

    public int getLevel() {
        return level;
    }


}
