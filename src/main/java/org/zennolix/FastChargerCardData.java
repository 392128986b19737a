/*
 * Marker card model with no data that reports its type as FastCharger.
 */
package org.zennolix;

import com.ixvidex.security.view.card.model.BaseCardData;

public class FastChargerCardData extends BaseCardData {
    public FastChargerCardData() {

    }

    @Override
    public BaseCardData.CardType getType() {
        return BaseCardData.CardType.FastCharger;
    }


}
