/*
 * Renders the home CPU card. Each refresh optionally replaces the description text, wires the
 * click and tints the views with the scan manager's colors. A click picks a target by how long ago
 * the cooler was last used: the cooler activity, or the result screen with the current
 * temperature. It then reports analytics and posts an empty event on the bus.
 */
package org.zennolix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.CpuCoolActivity;
import com.dh.smart.defender.at.act.ResultSafetyActivity;

public class CpuCardView extends BaseCard<CpuHomeCardData> {

    public CpuCardView(Context context, CpuHomeCardData data) {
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
        rootView = inflater.inflate(R.layout.item_card_home_cpu_layout, parent, false);

    }


    @Override
    public void refreshContent() {
        super.refreshContent();
        // A null or empty text leaves the description that the layout already shows.
        if (!TextUtils.isEmpty(data.getText())) {
            TextView textView = (TextView) rootView.findViewById(R.id.desc);
            textView.setText(data.getText());
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCpuCooler();
                Analytics.getInstance().reportEvent("main_card_cpu");
                EventBus.getInstance().post(new IntHolder.EmptyHolder());
            }
        });
        // The icon and title take the text color and the description the background color, both
        // resolved at refresh time.
        int textRes = ColorUtils.getColor(context, ScanManager.getInstance().getTextColorRes());
        int descColor = ColorUtils.getColor(context, ScanManager.getInstance().getBackgroundColorRes());
        ImageView shield = (ImageView) rootView.findViewById(R.id.iv_go);
        shield.setColorFilter(textRes, PorterDuff.Mode.SRC_ATOP);
        TextView title = (TextView) rootView.findViewById(R.id.title);
        title.setTextColor(textRes);

        TextView desc = (TextView) rootView.findViewById(R.id.desc);
        desc.setTextColor(descColor);
    }

    private void openCpuCooler() {
        // A missing key reads as 0, so on first use diff is roughly the whole epoch time and the
        // cooler opens.
        long lastUseTime = AppSettings.getInstance().getLong("CPU_COOLER_LAST_TIME", 0L);
        long diff = System.currentTimeMillis() - lastUseTime;
        // 300000 ms is five minutes. Example: a last use 2 minutes ago gives diff 120000, so the
        // else branch shows the result screen instead of cooling again.
        if (diff > 300000L) {
            Intent intent = new Intent(context, CpuCoolActivity.class);
            intent.putExtra(Constant.IntentAction.INTNT_TYPE, "com.dh.smart.defender.INTNT_TYPE_CARD_CLICK");
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } else {
            // The result screen gets the temperature read now and a temperature drop of 0, since
            // this branch starts no cooling.
            Intent intent = new Intent(context, ResultSafetyActivity.class);
            intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard);
            intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
            intent.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, CpuTempReader.readTemperature());
            intent.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature, 0);
            intent.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }
}
