package org.zennolix;

import com.ixvidex.security.view.card.model.BaseHomeCardData;

/**
 * Home card data without fields; only the HomeMixCard type distinguishes it.
 */
public class MixHomeCardData extends BaseHomeCardData{

    @Override
    public HomeCardType getHomeCardType() {
        return HomeCardType.HomeMixCard;
    }
}
