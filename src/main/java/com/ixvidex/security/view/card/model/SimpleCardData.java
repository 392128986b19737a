package com.ixvidex.security.view.card.model;

import android.graphics.drawable.Drawable;

/**
 * Card with just an icon and a title.
 */
public class SimpleCardData extends BaseCardData {
    public Drawable icon;
    public String title;

    @Override
    public CardType getType() {
        return CardType.SimpleCard;
    }
}
