/*
 * Field-less card data whose getCardType always returns CardType.RatingCard.
 */
package org.zennolix;

import com.ixvidex.security.view.card.model.BaseCardData;

public class RatingCardData extends BaseCardData {
    @Override
    public CardType getCardType() {
        return CardType.RatingCard;
    }
}
