/*
 * Shows an advert slot as a result card and picks one of two layouts by the data's view type. Its
 * refresh step only writes a debug log and looks up the card container in the inflated root view.
 */
package org.zennolix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvidex.security.view.card.model.BaseCardData;
import com.dh.smart.defender.R;

import org.dragonboy.alog.ALog;

public class AdCard extends BaseCard<AdvertiseCardData> {
    private final String logTag = "AdCard";
    private LinearLayout cardView;
    private View contentView = null;
    private View footerView = null;
    public AdCard(Context context, AdvertiseCardData data) {
        super(context, data);
    }

    @Override
    public View getView(ViewGroup parent) {
        return super.getView(parent);
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void inflateView(ViewGroup parent) {
        // NOPADDING selects the layout without padding. Every other view type uses item_card_ad.
        if(data.getCardViewType() == BaseCardData.CardViewType.NOPADDING) {
            rootView = inflater.inflate(R.layout.item_card_ad_nopadding, parent, false);
        }else {
            rootView = inflater.inflate(R.layout.item_card_ad, parent, false);
        }
    }

    @Override
    public void refreshContent() {
        logAdLoad(data.getDescription());
    }

    private void logAdLoad(String description) {
        long time = System.currentTimeMillis();
        ALog.d(logTag, 4, "Ad_item view ad loading");
        // rootView is only set by inflateView, so getView must run before refreshContent, or this
        // lookup fails with a NullPointerException.
        cardView = (LinearLayout)rootView.findViewById(R.id.item_card_view);
    }
}
