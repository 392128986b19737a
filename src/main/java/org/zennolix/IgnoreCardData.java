/*
 * Card model of type IgnoreCard with read-only fields that nothing in the class assigns, so they
 * keep their defaults: 0 for the numbers and null for the strings.
 */
package org.zennolix;

import com.ixvidex.security.view.card.model.BaseCardData;

public class IgnoreCardData extends BaseCardData {
    private int id;
    private String title;
    private String summary;
    private int count;
    private int iconRes;

    public IgnoreCardData() {

    }

    @Override
    public CardType getType() {
        return CardType.IgnoreCard;

    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }


    public int getCount() {
        return count;
    }

    public int getIconRes() {
        return iconRes;
    }
}
