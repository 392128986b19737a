/*
 * Field-less card data whose getCardType always returns CardType.Battery.
 */
package org.zennolix;

import com.ixvidex.security.view.card.model.BaseCardData;

public class BatteryCardData extends BaseCardData {
    @Override
    public CardType getCardType() {
        return CardType.Battery;
    }
}
