package org.zennolix;

import com.ixvidex.security.view.card.model.BaseCardData;

/**
 * getViewType returns the package-visible cardViewType, which is null until code in org.zennolix
 * assigns it.
 */
public class AdvertiseCardData extends BaseCardData {

    private String description;

    BaseCardData.CardViewType cardViewType;

    @Override
    public BaseCardData.CardViewType getViewType() {
        return cardViewType;
    }

    @Override
    public BaseCardData.CardType getType() {
        return BaseCardData.CardType.AdvertiseMent;
    }


    public String getDescription() {
        return description;
    }
}
