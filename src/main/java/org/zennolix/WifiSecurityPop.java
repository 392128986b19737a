/*
 * Pop that warns about the current Wi-Fi network. bindViews shows the network's SSID under a fixed
 * title, onShow opens the full check screen, and buildContent supplies the title, the Wi-Fi icon
 * and the tag for a notification-style show.
 */
package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.w.AllCheckActivity;

import dr.security.drlibrary.push.model.notify.BaseShow;

public class WifiSecurityPop extends BasePopup {
    
    WifiInfo wifiInfo;
    String title = "";
    
    public WifiSecurityPop(Context context, WifiInfo wifiInfo) {
        super(context);
        this.wifiInfo = wifiInfo;
        title = "Wifi Security";
    }

    @Override
    public void onShow() {
        super.onShow();
        // Started with FLAG_ACTIVITY_NEW_TASK because context may not be an activity, and tagged
        // with the dialog source.
        Intent intent = new Intent(context, AllCheckActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource,Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @Override
    void onPrepare() {
        super.onPrepare();
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_wifi_style, null);
    }

    @Override
    void bindViews() {
        super.bindViews();
        TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
        titleView.setText(title);
        cancelButton.setText(R.string.not_now);
        okButton.setText("CHECK");
        TextView mSsid = (TextView) rootView.findViewById(R.id.tv_ssid);
        // wifiInfo must be non-null by this point; the SSID text is shown as WifiInfo returns it.
        mSsid.setText(wifiInfo.getSSID());
        // INVISIBLE hides the value view but keeps its space in the layout, unlike GONE.
        rootView.findViewById(R.id.tv_value).setVisibility(View.INVISIBLE);
    }

    @Override
    public View getView() {
        // The base result is discarded, and the rootView from onPrepare is returned.
        super.getView();
        return rootView;
    }

    @Override
    public void buildContent() {
        config = new BaseShow.ShowConfig();
        config.title = title;
        config.showType = R.drawable.pop_wifi;
        config.tag = "CHECK";
    }


    @Override
    public String getPopType() {
        return BasePopChecker.PopType.popWifiFond;
    }
}
