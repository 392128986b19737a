/*
 * Card model of type PagerCard that groups sub-cards. setCardType stores the type that
 * getSubCardType returns, and getType always answers PagerCard. The cards list is package-visible
 * and stays null until assigned.
 */
package org.zennolix;

import com.ixvidex.security.view.card.model.BaseCardData;

import java.util.List;

public class PagerCardData extends BaseCardData {
    List<com.ixvidex.security.view.card.model.BaseCardData> cards;

    private BaseCardData.CardType cardType;

    public PagerCardData() {
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    @Override
    public BaseCardData.CardType getType() {
        return BaseCardData.CardType.PagerCard;
    }

    public CardType getSubCardType() {
        return cardType;
    }


    public List<BaseCardData> getCards() {
        return cards;
    }
}
