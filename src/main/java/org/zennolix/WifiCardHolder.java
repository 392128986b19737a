/*
 * Home card view for Wi-Fi. refreshContent shows the data's text when present. It wires a click
 * that opens AllCheckActivity, logs an analytics event and posts an EmptyHolder on the EventBus.
 * It then tints the arrow and title with ScanManager's text color and the description with its
 * background color. bindViews and setupListeners are empty, so all binding waits for refresh after
 * inflateView.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.w.AllCheckActivity;

public class WifiCardHolder extends BaseCard<WifiHomeCardData> {

    public WifiCardHolder(Context context,WifiHomeCardData data) {
        super(context, data);
    }

    @Override
    protected void bindViews() { }

    @Override
    protected void setupListeners() { }

    @Override
    protected void inflateView(ViewGroup parent) {
        rootView = inflater.inflate(R.layout.item_card_home_wifi_layout, parent, false);
    }

    @Override
    public void refreshContent() {
        super.refreshContent();
        // Null or empty text leaves the layout's default description untouched.
        if(!TextUtils.isEmpty(data.getText())){
            TextView tvDesc = (TextView) rootView.findViewById(R.id.desc);
            tvDesc.setText(data.getText());
        }
        // The listener is replaced on each refresh; the activity starts before the analytics event
        // is logged.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AllCheckActivity.class);
                context.startActivity(intent);
                Analytics.getInstance().logEvent("main_card_wifi");
                EventBus.getInstance().post(new IntHolder.EmptyHolder());
            }
        });
        int textColor = ColorUtils.getColor(context, ScanManager.getInstance().getTextColorRes());
        int descColor = ColorUtils.getColor(context, ScanManager.getInstance().getBackgroundColorRes());
        ImageView ivGo = (ImageView) rootView.findViewById(R.id.iv_go);
        ivGo.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.title);
        tvTitle.setTextColor(textColor);
        TextView tvDesc = (TextView) rootView.findViewById(R.id.desc);
        tvDesc.setTextColor(descColor);
    }
}
