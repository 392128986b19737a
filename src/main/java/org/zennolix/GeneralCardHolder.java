/*
 * Renders a home general card from HomeGeneralCardData and routes its clicks. refreshContent fills
 * title, description, button text and icon from the data, then attaches a click listener. A click
 * first reports the card to MainPageEvents using the enum from toMainCardEnum and then, depending
 * on the general type, opens a screen. Inflation must happen before refreshContent, as all views
 * are looked up in rootView.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.view.card.model.HomeGeneralCardData;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.BatterySaverActivity;
import com.dh.smart.defender.at.act.DeepScannerActivity;

import dr.security.drlibrary.LibConstants;

public class GeneralCardHolder extends BaseCard<HomeGeneralCardData> {
    public GeneralCardHolder(Context context, HomeGeneralCardData data) {
        super(context, data);
    }

    /**
     * Maps the card type to its analytics enum. BATTERY, SDSCAN and NOTIFICATION_CLEANER have
     * counterparts, and every other type reports NONE.
     */
    private LibConstants.AnalyseMainCardEnum toMainCardEnum(HomeGeneralCardData.GeneralCardType type) {
        LibConstants.AnalyseMainCardEnum anEnum = LibConstants.AnalyseMainCardEnum.NONE;
        if (type == HomeGeneralCardData.GeneralCardType.BATTERY) {
            anEnum = LibConstants.AnalyseMainCardEnum.BATTERY;
        } else if (type == HomeGeneralCardData.GeneralCardType.SDSCAN) {
            anEnum = LibConstants.AnalyseMainCardEnum.DEEP_SCAN;
        } else if (type == HomeGeneralCardData.GeneralCardType.NOTIFICATION_CLEANER) {
            anEnum = LibConstants.AnalyseMainCardEnum.NOTIFICATION_CLEANER;
        }
        return anEnum;
    }

    @Override
    protected void bindViews() {
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected void inflateView(ViewGroup parent) {
        rootView = inflater.inflate(R.layout.main_item_card_general, parent, false);
    }

    @Override
    public void refreshContent() {
        ((TextView)rootView.findViewById(R.id.tv_title)).setText(data.getTitle());
        ((TextView)rootView.findViewById(R.id.tv_desc)).setText(data.getDesc());
        ((TextView)rootView.findViewById(R.id.tv_done)).setText(data.getButtonText());
        ((ImageView)rootView.findViewById(R.id.iv_icon)).setImageResource(data.getIconRes());
        // Set on each refresh, so this listener replaces any earlier one. It reads the data's type
        // at click time, not at bind time.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainPageEvents.reportCardClick(toMainCardEnum(data.getGeneralType()));
                // Only BATTERY and SDSCAN start an activity; NOTIFICATION_CLEANER and the other
                // types are reported but open nothing.
                switch (data.getGeneralType()) {
                    case BATTERY:
                        Intent batteryIntent = new Intent(view.getContext(),
                                BatterySaverActivity.class);
                        // Both intents carry the same two extras: the home-card source value and
                        // the card-click intent type string.
                        batteryIntent.putExtra(Constant.ProcessKey.ProcessTypeSource,
                                Constant.ProcessKey.ProcessTypeFromSource.fromHomeHomeCard);
                        batteryIntent.putExtra(Constant.IntentAction.INTNT_TYPE,
                                "com.dh.smart.defender.INTNT_TYPE_CARD_CLICK");
                        // The activity is started on the holder's context, while the intent itself
                        // is built with the clicked view's context.
                        context.startActivity(batteryIntent);
                        break;
                    case SDSCAN:
                        Intent sdscanIntent = new Intent(view.getContext(),
                                DeepScannerActivity.class);
                        sdscanIntent.putExtra(Constant.ProcessKey.ProcessTypeSource,
                                Constant.ProcessKey.ProcessTypeFromSource.fromHomeHomeCard);
                        sdscanIntent.putExtra(Constant.IntentAction.INTNT_TYPE,
                                "com.dh.smart.defender.INTNT_TYPE_CARD_CLICK");
                        context.startActivity(sdscanIntent);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
