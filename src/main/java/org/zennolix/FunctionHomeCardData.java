/*
 * Home card model of type FunctionCard. cards is package-visible and null until package code sets
 * it; processType is private and assigned nowhere in the class.
 */
package org.zennolix;

import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.FunctionCardBean;
import com.ixvidex.security.view.card.model.BaseHomeCardData;

import java.util.List;

public class FunctionHomeCardData extends BaseHomeCardData {
    List<FunctionCardBean> cards;
    private AppEntity.ProcessType processType;

    @Override
    public HomeCardType getHomeCardType() {
        return HomeCardType.FunctionCard;
    }

    public AppEntity.ProcessType getProcessType() {
        return processType;
    }

    public List<FunctionCardBean> getCards() {
        return cards;
    }
}
