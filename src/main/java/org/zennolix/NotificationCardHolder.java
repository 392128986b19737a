/*
 * Home card view for notifications, following the same inflate-then-refresh pattern as the other
 * home card holders. refreshContent shows the data's text when it has some. It wires a click that
 * logs an analytics event, starts a process through DeviceUtils aimed at ResultSafetyActivity, and
 * posts an EmptyHolder on the EventBus. It then tints the arrow and title with ScanManager's text
 * color and the description with its background color.
 */
package org.zennolix;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.act.ResultSafetyActivity;

public class NotificationCardHolder extends BaseCard<NotificationHomeCardData> {
    public NotificationCardHolder(Context context,NotificationHomeCardData data) {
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
        rootView = inflater.inflate(R.layout.item_card_home_notification_layout, parent, false);
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        // Null or empty text leaves the layout's own description in place.
        if(!TextUtils.isEmpty(data.getText())){
            TextView tvDesc = (TextView) rootView.findViewById(R.id.desc);
            tvDesc.setText(data.getText());
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("main_card_nt_clean");
                // Passes the application context, not the card's context, and names the target
                // activity by class-name string, tagged with the home-card source key.
                DeviceUtils.startProcess(App.getAppContext(), Constant.ProcessKey.ProcessTypeFromSource.fromHomeCard,
                        ResultSafetyActivity.class.getName());
                EventBus.getInstance().post(new IntHolder.EmptyHolder());
            }
        });
        // Colors are looked up fresh on each refresh, so a change in ScanManager's theme shows up
        // the next time the card is refreshed.
        int textColor = ColorUtils
                .getColor(context, ScanManager.getInstance().getTextColorRes());
        int descColor = ColorUtils.getColor(context, ScanManager.getInstance().getBackgroundColorRes());
        ImageView ivGo = (ImageView) rootView.findViewById(R.id.iv_go);
        ivGo.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.title);
        tvTitle.setTextColor(textColor);
        TextView tvDesc = (TextView) rootView.findViewById(R.id.desc);
        tvDesc.setTextColor(descColor);
    }
}
