/*
 * Home card data with no fields of its own; getHomeCardType always returns
 * HomeCardType.HomeAppLockerCard.
 */
package org.zennolix;

import com.ixvidex.security.view.card.model.BaseHomeCardData;

public class AppLockerHomeCardData extends BaseHomeCardData {
    @Override
    public HomeCardType getHomeCardType() {
        return HomeCardType.HomeAppLockerCard;
    }
}
