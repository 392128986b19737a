package com.ixvidex.security.view.card.model;

import com.dr.avl.entity.info.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Card with a description and a grid of app icons.
 */
public class SimpleGridCardData extends BaseCardData {
    public String description;
    public List<AppInfo> apps = new ArrayList<>();
    private int clickType;

    @Override
    public CardType getType() {
        return CardType.SimpleGridCard;
    }

    public int getClickType() {
        return clickType;
    }
}
