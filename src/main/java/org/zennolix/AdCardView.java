/*
 * Shows a native ad in a card: the layout is inflated once, and each refresh, if the data carries
 * an ad, rebuilds the ad into the ad_layout container and starts a light effect on it.
 */
package org.zennolix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dh.smart.defender.R;

public class AdCardView extends BaseCard<AdCardData> {

    LightEffect adHelper;
    View adContainer;
    boolean adLoaded = false;


    public AdCardView(Context context, AdCardData data) {
        super(context, data);
    }

    @Override
    protected void bindViews() {

    }

    @Override
    protected void setupListeners() {

    }

    @Override
    protected void inflateView(ViewGroup parent) {
        rootView = inflater.inflate(R.layout.item_card_ad_layout, parent, false);

    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        ViewGroup parentView = (ViewGroup) rootView.findViewById(R.id.ad_layout);

        // Without an ad, the container keeps what it held and adLoaded keeps its earlier value.
        if (data.getAd() != null) {
            adLoaded = true;
            // The container is emptied first so ads don't stack across refreshes, which is also
            // why R.id.light can only be found after showAd has run.
            parentView.removeAllViews();
            AdLoader.showAd(context, data.getAd(), AdvertisementManager.getInstance().createCompactNativeAdBuilder(parentView, data.getLabel(), R.layout.item_card_ad_content_layout, true));
            adContainer = parentView.findViewById(R.id.light);
            adHelper = new LightEffect(adContainer);
            adHelper.start();

        }
    }
}
