/*
 * Shows a RAM-usage popup and handles its action. The constructor only checks whether the
 * running-process list is empty. buildContent takes the memory use from AppManager, or works it
 * out from total and available memory, and builds a message with the percentage highlighted in
 * red. bindViews fills ad_pop_list_layout from config and loads an ad. onShow opens the phone
 * boost screen when the last boost was more than five minutes ago, and the result screen
 * otherwise.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.ProcessInfoBean;
import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.act.PhoneBoostActivity;
import com.dh.smart.defender.at.act.ResultSafetyActivity;

import java.util.List;

public class BoostPopup extends BasePopup {
    public BoostPopup(Context context, List<ProcessInfoBean> runningProcessList) {
        super(context);
        // A null or empty list sets the inherited forcedType to 2; the list itself is not stored.
        if (runningProcessList == null || runningProcessList.size() <= 0) {
            forcedType = 2;
        }

    }


    @Override
    public void onShow() {
        super.onShow();
        // 300 * 1000 ms is five minutes. A missing key reads as 0, which opens the boost screen.
        if ((System.currentTimeMillis() - AppSettings.getInstance().getLong("PHONE_BOOST_LAST_TIME", 0L)) > 300 * 1000) {
            Intent intent = new Intent(context, PhoneBoostActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Tags the boost screen's intent with a type string as well as the dialog source.
            intent.putExtra(Constant.IntentAction.INTNT_TYPE, "com.dh.smart.defender.INTNT_TYPE_CARD_CLICK");
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ResultSafetyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.PHONE_BOOST);

            // The result screen gets zero for both values because no boost has run.
            intent.putExtra(Constant.ProcessKey.PhoneBoost.CleanSpace, 0);
            intent.putExtra(Constant.ProcessKey.PhoneBoost.UseMemory, 0);
            context.startActivity(intent);
        }

    }

    @Override
    void onPrepare() {
        super.onPrepare();
        // The layout is inflated without a parent; the base bindViews then finds its buttons and
        // ad container.
        rootView = LayoutInflater.from(context).inflate(R.layout.ad_pop_list_layout, null);
    }

    @Override
    void bindViews() {
        // The super call must come first so that the buttons and adContainer are bound. The title
        // view then shows the highlighted message, and the content view shows config.title.
        super.bindViews();
        ((ImageView) rootView.findViewById(R.id.iv_title)).setImageResource(config.showType);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText(config.message);

        ((TextView) rootView.findViewById(R.id.content)).setText(config.title);
        ((Button) rootView.findViewById(R.id.btn_ok)).setText(R.string.booster);
        loadAd();
    }

    @Override
    public View getView() {
        super.getView();
        return rootView;
    }

    @Override
    public void buildContent() {
        super.buildContent();
        // A progress of 0 or less falls back to system memory. Example: total 4000 and available
        // 1000 give (3000 * 100 / 4000) = 75, which is stored back in the float as 75.0.
        float progress = AppManager.getInstance().getProgress();
        if (progress <= 0) {
            long total = MemoryInfo.getTotalMemory();
            long ava = MemoryInfo.getAvailableMemory(App.getInstance());
            progress = (int) ((total - ava) * 100.0F / total);
        }
        // Because progress is a float, the text reads "75.0%" rather than "75%".
        String percent = progress + "%";
        String raw = "RAM use over ###";
        // The placeholder sits at index 13 of "RAM use over ###". With "75.0%", end is 13 + 5 =
        // 18, so the highlighted range covers exactly the percentage.
        int start = raw.indexOf("###");
        if (TextUtils.isEmpty(percent)) {
            percent = "";
        }
        int end = start + percent.length();
        String result = raw.replace("###", percent);
        // If the raw text had no placeholder, the whole result would be highlighted.
        if (start < 0) {
            start = 0;
            end = result.length();
        }
        SpannableStringBuilder ssb = SpanUtil.highlight(context, result, start, end, context.getResources().getColor(R.color.notify_red));
        config = new ShowConfig();
        config.fakeStyle = FakeStyle.NOTIFY;
        config.message = ssb;
        config.title = "Speed up now!";
        config.showType = R.drawable.notification_boost;
        config.tag = "BOOST";
    }

    @Override
    public String getPopType() {
        // Identifies this popup as the memory-clean type.
        return BasePopChecker.PopType.popMemoryClean;
    }
}
