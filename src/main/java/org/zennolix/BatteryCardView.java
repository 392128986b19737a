/*
 * Battery card whose layout is inflated once. Each refresh sets a click that asks the
 * advertisement manager to promote an install under the BATTERY key.
 */
package org.zennolix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dh.smart.defender.R;

public class BatteryCardView extends BaseCard<BatteryCardData> {

    public BatteryCardView(Context context, BatteryCardData data) {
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
        rootView = inflater.inflate(R.layout.item_card_battery_layout, parent, false);

    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        // Because this runs in refreshContent, each refresh replaces the listener rather than
        // adding another.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvertisementManager.getInstance().promoteInstall(context, "BATTERY");
            }
        });
    }
}
