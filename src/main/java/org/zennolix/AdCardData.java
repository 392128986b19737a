/*
 * Card data carrying a label and an AdData payload, both set through plain setters; getCardType
 * always reports CardType.AdCard.
 */
package org.zennolix;

import com.ixvidex.security.view.card.model.BaseCardData;

public class AdCardData extends BaseCardData {
    private String label;
    private AdData ad;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAd(AdData ad) {
        this.ad = ad;
    }

    /**
     * The type is fixed and does not depend on whether label or ad has been set.
     */
    @Override
    public CardType getCardType() {
        return CardType.AdCard;
    }

    public String getLabel() {
        return label;
    }

    public AdData getAd() {
        return ad;
    }
}
