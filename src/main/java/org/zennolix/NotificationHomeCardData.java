/*
 * Home card data with an optional text that stays null until setText is called; getHomeCardType
 * always returns HomeCardType.HomeNotificationCard.
 */
package org.zennolix;

import com.ixvidex.security.view.card.model.BaseHomeCardData;

public class NotificationHomeCardData extends BaseHomeCardData{
    private String text;

    @Override
    public HomeCardType getHomeCardType() {
        return HomeCardType.HomeNotificationCard;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
