/*
 * Home card model with no data that reports the ScoreCard home type.
 */
package org.zennolix;

import com.ixvidex.security.view.card.model.BaseHomeCardData;

public class ScoreHomeCardData extends BaseHomeCardData {
    @Override
    public HomeCardType getHomeCardType() {
        return HomeCardType.ScoreCard;
    }

}
