/*
 * Renders the home mix card with three tiles: junk clean, phone boost and battery. Each refresh
 * wires their clicks and tints the icons and labels with the scan manager's text color. On a
 * click, a tile posts an empty bus event and reports analytics. It then opens either its tool or
 * the result screen. Phone boost and battery choose by a last-use timestamp from settings, and
 * junk clean asks the junk clean manager whether a scan is due.
 */
package org.zennolix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.BatterySaverActivity;
import com.dh.smart.defender.at.act.JunkCleanActivity;
import com.dh.smart.defender.at.act.PhoneBoostActivity;
import com.dh.smart.defender.at.act.ResultSafetyActivity;

import java.util.List;

public class MixCardView extends BaseCard<MixHomeCardData> {

    public MixCardView(Context context, MixHomeCardData data) {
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
        rootView = inflater.inflate(R.layout.item_card_home_mix_layout, parent, false);

    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        // Each tile posts the empty event and reports analytics before its screen opens.
        rootView.findViewById(R.id.ll_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getInstance().post(new IntHolder.EmptyHolder());
                Analytics.getInstance().reportEvent("main_card_clean");
                openJunkClean();


            }
        });
        rootView.findViewById(R.id.ll_phone_boost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getInstance().post(new IntHolder.EmptyHolder());

                Analytics.getInstance().reportEvent("main_card_phonebooster");
                openPhoneBoost();
            }
        });
        rootView.findViewById(R.id.ll_battery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getInstance().post(new IntHolder.EmptyHolder());
                Analytics.getInstance().reportEvent("main_card_battery");
                openBattery();
            }
        });
        // Unlike the single-feature cards, only the text color is used here, for all three icons
        // and labels.
        int textRes = ColorUtils.getColor(context, ScanManager.getInstance().getTextColorRes());
        ImageView icon1 = (ImageView) rootView.findViewById(R.id.icon1);
        icon1.setColorFilter(textRes, PorterDuff.Mode.SRC_ATOP);
        ImageView icon2 = (ImageView) rootView.findViewById(R.id.icon2);
        icon2.setColorFilter(textRes, PorterDuff.Mode.SRC_ATOP);
        ImageView icon3 = (ImageView) rootView.findViewById(R.id.icon3);
        icon3.setColorFilter(textRes, PorterDuff.Mode.SRC_ATOP);
        TextView tv1 = (TextView) rootView.findViewById(R.id.tv1);
        tv1.setTextColor(textRes);
        TextView tv2 = (TextView) rootView.findViewById(R.id.tv2);
        tv2.setTextColor(textRes);
        TextView tv3 = (TextView) rootView.findViewById(R.id.tv3);
        tv3.setTextColor(textRes);
    }


    /**
     * Logs main click "1", then opens the junk clean activity when the manager says a scan is due,
     * or else the result screen with 0 cleaned. Both intents are marked with the sidebar source.
     * The transition override runs only in the result-screen branch.
     */
    private void openJunkClean() {
        MainPageEvents.reportMainClick("1");
        if (JunkCleanManager.getInstance().isScanDueIdle()) {

            Intent intent = new Intent(context, JunkCleanActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ResultSafetyActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromsidebar);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
            intent.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }


    private void openPhoneBoost() {
        // A missing key reads as 0, so a first use always takes the boost branch.
        long lastUseTime = AppSettings.getInstance().getLong("PHONE_BOOST_LAST_TIME", 0L);
        long diff = System.currentTimeMillis() - lastUseTime;
        // 300000 ms is five minutes. Example: a last boost 10 minutes ago gives diff 600000 and
        // starts the boost again. One minute ago gives 60000 and opens the result screen with 0
        // cleaned and 0 memory.
        if (diff > 300000L) {
            Intent intent = new Intent(context, PhoneBoostActivity.class);
            intent.putExtra(Constant.IntentAction.INTNT_TYPE, "com.dh.smart.defender.INTNT_TYPE_CARD_CLICK");
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeHomeCard);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } else {
            Intent i = new Intent(context, ResultSafetyActivity.class);
            i.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeHomeCard);
            i.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);
            i.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
            i.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
            context.startActivity(i);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Opens the battery saver if the last use was more than three minutes ago. Otherwise it opens
     * the battery result screen, filled with saved-time and usage figures from BatteryUtils.
     */
    private void openBattery() {
        long lastUseTime = AppSettings.getInstance().getLong("Battery_LAST_TIME", 0L);
        long diff = System.currentTimeMillis() - lastUseTime;

        // 180000 ms is three minutes. Example: a last use 5 minutes ago gives diff 300000, which
        // exceeds it, so the saver opens.
        if (180000L < diff) {
            Intent intent = new Intent(context, BatterySaverActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
            context.startActivity(intent);
        } else {
            Intent batteryIntent = new Intent(context, ResultSafetyActivity.class);
            // Element 0 goes into the hour extra and element 1 into the minute extra, so the list
            // needs at least two entries.
            List<Integer> timesList = BatteryUtils.getSaveTime(context);
            batteryIntent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
            batteryIntent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
            batteryIntent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);
            batteryIntent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, timesList.get(0));
            batteryIntent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, timesList.get(1));
            batteryIntent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryUtils.getPhoneTimeOn(context));
            batteryIntent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryUtils.getWifiTimeOn(context));
            batteryIntent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryUtils.getVideoTimeOn(context));
            context.startActivity(batteryIntent);

            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }


}
