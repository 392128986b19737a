/*
 * Shows one recommendation card built from GeneralCardData: a title, a description, button text
 * and an icon. The icon, the button and the whole card share one click listener. On a click it
 * first reports an analytics result derived from the card type, then switches on that type. Each
 * case opens a feature screen, or, if the same feature ran recently according to AppSettings
 * timestamps, a ResultSafetyActivity screen with zeroed or freshly read figures. For CPU cooling
 * cards the title gets the current temperature appended in a separate style when it reaches the
 * high threshold.
 */
package org.zennolix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;
import com.ixvidex.security.view.card.model.GeneralCardData;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.act.BatterySaverActivity;
import com.dh.smart.defender.at.act.CpuCoolActivity;
import com.dh.smart.defender.at.act.DeepScannerActivity;
import com.dh.smart.defender.at.act.JunkCleanActivity;
import com.dh.smart.defender.at.act.MainActivity;
import com.dh.smart.defender.at.act.PhoneBoostActivity;
import com.dh.smart.defender.at.act.ResultSafetyActivity;
import com.dh.smart.defender.at.act.w.AllCheckActivity;

import dr.security.drlibrary.LibConstants;

import java.util.List;

public class GeneralCardView extends BaseCard<GeneralCardData> {

    private Handler handler = new Handler();
    GeneralCardListener listener;

    public GeneralCardView(Context context, GeneralCardData data, GeneralCardListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    protected void bindViews() {}

    @Override
    protected void setupListeners() {}

    @Override
    protected void inflateView(ViewGroup rootView) {
        // Passing false means the inflated layout is not attached to the given parent here; the
        // parent only supplies layout parameters.
        this.rootView = inflater.inflate(R.layout.item_card_optimize, rootView, false);
    }

    @Override
    public void refreshContent() {
        // 基础信息
        TextView title = (TextView) rootView.findViewById(R.id.title);
        // bindDescription is called for every card type but only CPU cooling cards can get a
        // styled temperature suffix; the others get the plain title.
        bindDescription(title);
        TextView desc = (TextView) rootView.findViewById(R.id.desc);
        desc.setText(data.getDescription());

        Button okButton = (Button) rootView.findViewById(R.id.tv_btn);
        okButton.setText(data.getButtonText());

        ImageView iv = (ImageView) rootView.findViewById(R.id.icon);
        iv.setImageResource(data.getIconResId());

        // The same listener instance is set on the icon, the button and the card root, so a tap
        // anywhere gives the same analytics event and navigation.
        iv.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        rootView.setOnClickListener(clickListener);
    }

    /**
     * Maps the card type to an analytics result; any type not tested here, such as SCAN or WIFI,
     * stays NONE.
     */
    private LibConstants.AnalyseDealResultEnum toAnalyseResult(GeneralCardData.GeneralCardType cardType) {
        LibConstants.AnalyseDealResultEnum analyseDealResultEnum =
                LibConstants.AnalyseDealResultEnum.NONE;
        if (cardType == GeneralCardData.GeneralCardType.BATTERY) {
            analyseDealResultEnum = LibConstants.AnalyseDealResultEnum.BATTERY_INNER;
        } else if (cardType == GeneralCardData.GeneralCardType.CLEAN) {
            analyseDealResultEnum = LibConstants.AnalyseDealResultEnum.CLEAN_INNER;
        } else if (cardType == GeneralCardData.GeneralCardType.PHONEBOOSTER) {
            analyseDealResultEnum = LibConstants.AnalyseDealResultEnum.BOOST_INNER;
        } else if (cardType == GeneralCardData.GeneralCardType.SDSCAN) {
            analyseDealResultEnum = LibConstants.AnalyseDealResultEnum.FILE_SCAN;
        } else if (cardType == GeneralCardData.GeneralCardType.CPUCOOLING) {
            // A temperature of -1 means normal; every other value, including 0, is reported as
            // CPU_HIGH.
            if (data.getCpuTemperature() == -1) {
                analyseDealResultEnum = LibConstants.AnalyseDealResultEnum.CPU_NORMAL;
            } else {
                analyseDealResultEnum = LibConstants.AnalyseDealResultEnum.CPU_HIGH;
            }
        }else if(cardType == GeneralCardData.GeneralCardType.NOTIFICATION_CLEANER){
            analyseDealResultEnum = LibConstants.AnalyseDealResultEnum.NOTIFICATION_CLEANER;
        }
        return analyseDealResultEnum;
    }

    /**
     * This field initializer reads data when the click happens, so it follows whatever data holds
     * at that moment.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The analytics event is sent once per click, before any navigation.
            ResultEvents.onItemsClick(toAnalyseResult(data.getGeneralCardType()));
            switch (data.getGeneralCardType()) {
                case SCAN:
                    // SCAN opens the main screen with the rescan intent type; the intent is built
                    // from the view's context but started from the card's context.
                    Intent intent = new Intent(v.getContext(), MainActivity.class);
                    intent.putExtra(Constant.IntentAction.INTNT_TYPE,
                            "com.dh.smart.defender.INTNT_TYPE_RESCAN");
                    context.startActivity(intent);
                    break;
                case SDSCAN:
                    Intent deepScannerIntent =
                            new Intent(v.getContext(), DeepScannerActivity.class);
                    deepScannerIntent.putExtra(Constant.ProcessKey.ProcessTypeSource,
                            Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                    deepScannerIntent.putExtra(Constant.IntentAction.INTNT_TYPE,
                            "com.dh.smart.defender.INTNT_TYPE_CARD_CLICK");
                    context.startActivity(deepScannerIntent);
                    break;
                case CLEAN:
                    Intent intentClean = null;
                    // Same idle check as the home card, but the feature branch sends only the
                    // source extra, with no intent type and no process type.
                    if (JunkCleanManager.getInstance().isScanDueIdle()) {
                        intentClean = new Intent(context, JunkCleanActivity.class);
                        intentClean.putExtra(Constant.ProcessKey.ProcessTypeSource,
                                Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                        context.startActivity(intentClean);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    } else {
                        // The result screen is told this was a CLEAN run with 0 space cleaned,
                        // stored under the Booster key.
                        intentClean = new Intent(context, ResultSafetyActivity.class);
                        intentClean.putExtra(Constant.ProcessKey.ProcessTypeSource,
                                Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                        intentClean.putExtra(Constant.ProcessKey.ProcessType,
                                AppEntity.ProcessType.CLEAN);
                        intentClean.putExtra(Constant.ProcessKey.Booster.CleanSpace,
                                0);
                        context.startActivity(intentClean);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    }
                    break;
                case PHONEBOOSTER:
                    Intent intentPhone = null;
                    // Five-minute window from PHONE_BOOST_LAST_TIME; a missing value defaults to
                    // 0, so the boost screen opens.
                    if (System.currentTimeMillis()
                            - AppSettings.getInstance().getLong(
                                    "PHONE_BOOST_LAST_TIME", 0l) > 300 * 1000) {
                        intentPhone = new Intent(context, PhoneBoostActivity.class);
                        intentPhone.putExtra(Constant.ProcessKey.ProcessTypeSource,
                                Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                        context.startActivity(intentPhone);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    } else {
                        // The recent-run branch reports a PHONE_BOOST result with 0 cleaned space
                        // and 0 used memory.
                        intentPhone = new Intent(context, ResultSafetyActivity.class);
                        intentPhone.putExtra(Constant.ProcessKey.ProcessTypeSource,
                                Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                        intentPhone.putExtra(Constant.ProcessKey.ProcessType,
                                AppEntity.ProcessType.PHONE_BOOST);
                        intentPhone.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace,
                                0);
                        intentPhone.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory,
                                0);
                        context.startActivity(intentPhone);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    }
                    break;
                case BATTERY:
                    Intent intentBattery = null;
                    // Battery uses a shorter 180 * 1000 ms (three-minute) window. Example: stored
                    // 100,000, now 250,000 gives 150,000, which is not over 180,000, so the result
                    // screen opens with saved-time figures.
                    if (System.currentTimeMillis()
                            - AppSettings.getInstance().getLong(
                                    "Battery_LAST_TIME", 0l) > 180 * 1000) {
                        intentBattery = new Intent(context, BatterySaverActivity.class);
                        intentBattery.putExtra(Constant.ProcessKey.ProcessTypeSource,
                                Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                        // Unlike the result branch below, the battery saver screen opens with the
                        // default transition animation.
                        context.startActivity(intentBattery);
                    } else {
                        intentBattery = new Intent(context, ResultSafetyActivity.class);
                        // Index 0 is passed as hours and index 1 as minutes, so the list must hold
                        // at least two entries.
                        List<Integer> listNum = BatteryUtils.getSaveTime(context);
                        intentBattery.putExtra(Constant.ProcessKey.ProcessTypeSource,
                                Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                        intentBattery.putExtra(Constant.ProcessKey.ProcessType,
                                AppEntity.ProcessType.BATTERY);
                        // Scan type 0 is passed with the saved time and the phone, Wi-Fi and video
                        // on-times computed from the context at click time.
                        intentBattery.putExtra(Constant.ProcessKey.Battery.BatteryScanType,
                                0);
                        intentBattery.putExtra(Constant.ProcessKey.Battery.SaveTimeHour,
                                listNum.get(0));
                        intentBattery.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute,
                                listNum.get(1));
                        intentBattery.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn,
                                BatteryUtils.getPhoneTimeOn(context));
                        intentBattery.putExtra(Constant.ProcessKey.Battery.WifiTimeOn,
                                BatteryUtils.getWifiTimeOn(context));
                        intentBattery.putExtra(Constant.ProcessKey.Battery.VidioTimeOn,
                                BatteryUtils.getVideoTimeOn(context));
                        context.startActivity(intentBattery);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    }
                    break;
                case CPUCOOLING:
                    Intent intentCpu = null;
                    if (System.currentTimeMillis()
                            - AppSettings.getInstance().getLong(
                                    "CPU_COOLER_LAST_TIME", 0l) > 300 * 1000) {
                        // The CPU branches match the home card's five-minute check, but without
                        // the intent type extra on the feature screen.
                        intentCpu = new Intent(context, CpuCoolActivity.class);
                        intentCpu.putExtra(Constant.ProcessKey.ProcessTypeSource,
                                Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                        context.startActivity(intentCpu);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    } else {
                        intentCpu = new Intent(context, ResultSafetyActivity.class);
                        intentCpu.putExtra(Constant.ProcessKey.ProcessTypeSource,
                                Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard);
                        intentCpu.putExtra(Constant.ProcessKey.ProcessType,
                                AppEntity.ProcessType.CPU_COOLER);
                        // The temperature is read when the click happens, not taken from the card
                        // data; the dropped amount is 0 and DoneWithType is EMPTY.
                        intentCpu.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature,
                                CpuTempReader.readTemperature());
                        intentCpu.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature,
                                0);
                        intentCpu.putExtra(Constant.ProcessKey.DoneWithType,
                                Constant.DoneWithType.EMPTY);
                        context.startActivity(intentCpu);
                        if (context instanceof Activity) {
                            ((Activity) context).overridePendingTransition(0, 0);
                        }
                    }
                    break;
                case WIFI:
                    // WIFI always opens the check screen with no extras and no time check.
                    Intent intentWifi = new Intent(context, AllCheckActivity.class);
                    context.startActivity(intentWifi);
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(0, 0);
                    }
                    break;
                case NOTIFICATION_CLEANER:
                    // With notification access granted, the process is started on the application
                    // context with the general-card source and the result screen's class name.
                    if (DeviceUtils.isNotificationAccessGranted(context)) {
                        if (DeviceUtils.startProcess(App.getAppContext(),
                                Constant.ProcessKey.ProcessTypeFromSource.fromGeneralCard,ResultSafetyActivity.class.getName())) {
                        }
                    } else {
                        // Without access, the settings screen opens only when the card sits inside
                        // ResultSafetyActivity; any other host context gets no visible reaction.
                        if (context instanceof ResultSafetyActivity){
                            DeviceUtils.openNotificationSettings((ResultSafetyActivity)context);
                        }
                    }
                    break;
            }
        }
    };

    private void bindDescription(TextView title) {
        String tolUnMark = data.getTitle();
        AppUtils.formatSizeWithUnit(data.getCpuTemperature());

        // The card's temperature is treated as a value in the unit ScanManager reports; 50 °C
        // equals 122 °F, so both thresholds mark the same point.
        long drop = data.getCpuTemperature();
        boolean isDrop;
        String unit = ScanManager.getInstance().getTemperatureUnit();
        // Only the exact string "°C" selects the 50 threshold; any other unit string is compared
        // against 122.
        if (unit.equals("°C")) {
            isDrop = drop >= 50;
        } else {
            isDrop = drop >= 122;
        }
        // Example: a temperature of 55 with unit "°C" gives " 55°C", and the leading space keeps
        // it apart from the title text.
        String cpuTemp = " " + drop + unit;
        // The temperature is shown only for a CPU cooling card at or above the threshold; below
        // it, and for every other type, the title is set without it.
        if (data.getGeneralCardType() == GeneralCardData.GeneralCardType.CPUCOOLING) {
            if (isDrop) {
                setSpannableText(title, tolUnMark, cpuTemp);
            } else {
                title.setText(tolUnMark);
            }
        } else {
            title.setText(tolUnMark);
        }

    }

    private void setSpannableText(TextView txtView, String tolUnMark, String tolMark) {
        // The span covers exactly the appended part. Example: title "CPU" (length 3) plus " 55°C"
        // (length 5) gives a styled range from 3 to 8.
        int startInt = tolUnMark.length();
        int endInt = startInt + tolMark.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(tolUnMark + tolMark);
        // The card_coolingtxt text appearance is applied only to the suffix; EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge outside the style.
        ssb.setSpan(new TextAppearanceSpan(context, R.style.card_coolingtxt), startInt, endInt,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtView.setText(ssb);
    }

    public interface GeneralCardListener {}

}
