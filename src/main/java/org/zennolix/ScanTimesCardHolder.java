/*
 * Fills a scan-times card with three numbers from ScanWeekCardData and reports the SUMMARISE
 * result event when tapped.
 */
package org.zennolix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.smart.defender.R;

import dr.security.drlibrary.LibConstants;

public class ScanTimesCardHolder extends BaseCard<ScanWeekCardData> {

    public ScanTimesCardHolder(Context context, ScanWeekCardData data) {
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
        rootView = inflater.inflate(R.layout.item_card_times, parent, false);
    }

    /**
     * Mapping by view id: count fills title, time fills appNum and level fills dealNum. Each
     * number becomes text through + "".
     */
    @Override
    public void refreshContent() {
        ((TextView)rootView.findViewById(R.id.title)).setText(data.getCount() + "");
        ((TextView)rootView.findViewById(R.id.appNum)).setText(data.getTime() + "");
        ((TextView)rootView.findViewById(R.id.dealNum)).setText(data.getLevel() + "");

        // The listener is replaced on each refresh and only reports the event.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResultEvents.onItemsClick(LibConstants.AnalyseDealResultEnum.SUMMARISE);
            }
        });
    }
}
