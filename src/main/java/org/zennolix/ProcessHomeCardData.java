/*
 * Home card data exposing a text field only through a getter; getHomeCardType always returns
 * HomeCardType.HomeProcessCard.
 */
package org.zennolix;

import com.ixvidex.security.view.card.model.BaseHomeCardData;

public class ProcessHomeCardData extends BaseHomeCardData{
    private String text;

    @Override
    public HomeCardType getHomeCardType() {
        return HomeCardType.HomeProcessCard;
    }

    public String getText() {
        return text;
    }
}
