/*
 * Shows a low-battery popup and handles its action. buildContent reads the current battery level
 * and stores the popup's text, icon and fields in config; bindViews then fills the pop_battery
 * layout from config and from the powerLevel text passed to the constructor, and starts loading an
 * ad. onShow opens the battery saver screen when the last battery run was more than three minutes
 * ago. Otherwise it opens the result screen and passes it battery saving and usage figures.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.BatteryBean;
import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.act.BatterySaverActivity;
import com.dh.smart.defender.at.act.ResultSafetyActivity;

import java.util.List;

public class BatteryPopup extends BasePopup {
    /**
     * Text inserted into the title; it is set only by the constructor, and buildContent does not
     * change it.
     */
    String powerLevel = "";
    /**
     * Stored from the constructor, but no method here reads it.
     */
    List<BatteryBean> batteryList;

    public BatteryPopup(Context context, String powerLevel, List<BatteryBean> list) {
        super(context);
        this.powerLevel = powerLevel;
        batteryList = list;
    }


    @Override
    public void onShow() {
        super.onShow();
        // 180 * 1000 ms is three minutes. A missing key reads as 0, so the difference is very
        // large and the saver screen opens.
        if ((System.currentTimeMillis() - AppSettings.getInstance().getLong("Battery_LAST_TIME", 0L)) > 180 * 1000) {
            Intent intent = new Intent(context, BatterySaverActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ResultSafetyActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            List<Integer> list = BatteryUtils.getSaveTime(context);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.ProcessKey.Battery.BatteryScanType, 0);
            // The first element is sent as hours and the second as minutes, so getSaveTime must
            // return at least two elements.
            intent.putExtra(Constant.ProcessKey.Battery.SaveTimeHour, list.get(0));
            intent.putExtra(Constant.ProcessKey.Battery.SaveTimeMinute, list.get(1));
            intent.putExtra(Constant.ProcessKey.Battery.PhoneTimeOn, BatteryUtils.getPhoneTimeOn(context));
            intent.putExtra(Constant.ProcessKey.Battery.WifiTimeOn, BatteryUtils.getWifiTimeOn(context));
            intent.putExtra(Constant.ProcessKey.Battery.VidioTimeOn, BatteryUtils.getVideoTimeOn(context));
            context.startActivity(intent);
        }

    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @Override
    void onPrepare() {
        super.onPrepare();
        // The layout is inflated with no parent; the popup manager attaches the view later.
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_battery, null);
    }

    @Override
    void bindViews() {
        // The base bindViews must run first, because it assigns cancelButton and okButton, which
        // are used below.
        super.bindViews();
        // A null powerLevel is replaced with an empty string, because String.replace throws on a
        // null replacement.
        if (TextUtils.isEmpty(powerLevel)) {
            powerLevel = "";
        }
        // Example: a powerLevel of "15%" gives "Power is only 15% left!".
        String title = "Power is only ### left!".replace("###", powerLevel);
        ((ImageView) rootView.findViewById(R.id.iv_title)).setImageResource(config.showType);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(title);

        ((TextView) rootView.findViewById(R.id.tv_content)).setText(config.title);

        cancelButton.setText(R.string.not_now);
        okButton.setText(R.string.booster);
        // The ad is loaded last, after bindViews has set adContainer.
        loadAd();
    }

    @Override
    public View getView() {
        // The base getView prepares, builds and binds the view; this override returns the same
        // rootView.
        super.getView();
        return rootView;
    }

    @Override
    public void buildContent() {
        // The battery level is a fraction. For example, 0.379 becomes 37 because the int cast
        // truncates, which gives "37% power left!".
        float battery = BatteryLevelProvider.getInstance(App.getAppContext()).getBatteryLevel();
        // This local variable hides the powerLevel field, which keeps its constructor value.
        int powerLevel = ((int) (battery * 100));
        String result = powerLevel + "% power left!";
        // The first space is at index 3 in "37% power left!", so only "37%" is highlighted in red.
        int start = result.indexOf(" ");
        SpannableStringBuilder ssb = SpanUtil.highlight(context, result, 0, start, context.getResources().getColor(R.color.notify_red));
        config = new ShowConfig();
        config.fakeStyle = FakeStyle.NOTIFY;
        config.message = ssb;
        config.title = "Speed up your phone now";
        config.showType = R.drawable.notification_battery;
        config.tag = "CLEAN";
        // With a level of 37, action is "37" and extra is "%".
        config.action = powerLevel + "";
        config.extra = "%";
    }


    @Override
    public String getPopType() {
        return BasePopChecker.PopType.popLowPower;
    }
}
