package com.dh.smart.defender.at;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.NewInstallPopViewActivity;
import com.dr.avl.entity.info.AppInfo;

import dr.security.drlibrary.config.jsonbean.PushConfigBean;

import org.zennolix.AppConfigManager;
import org.zennolix.AppSettings;
import org.zennolix.BitmapUtils;
import org.zennolix.NewInstallCheck;
import org.zennolix.NewInstallPush;
import org.zennolix.PopViewManager;
import org.zennolix.RiskFoundCheck;
import org.zennolix.RiskFoundPush;
import org.zennolix.AppScanManager;

import java.util.List;

/**
 * New-install protection: hears the system's package-added broadcast and, with real-time
 * protection on, has the engine judge a newly installed app (an update of an app already there is
 * no new install). A virus gets the reminder and the uninstall offer, a risky app the risk
 * reminder and the security-check pop, a clean app nothing.
 */
public class PackageAddedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                || !AppSettings.getInstance().isRealTimeProtection()) {
            return;
        }
        final Context app = context.getApplicationContext();
        final String pkg = intent.getData().getSchemeSpecificPart();
        // The callback comes on the scan worker; the pushes and the pop post to the main thread.
        AppScanManager.getInstance().scanTarget(pkg, new AppScanManager.ScanCallback() {
            @Override
            public void onFinished() {
            }

            @Override
            public void onProgress(int index) {
            }

            @Override
            public void onItem(String item, String status, String memo) {
            }

            @Override
            public void onResult(List<AppInfo> virusInfo, List<AppInfo> appInfos) {
                if (!virusInfo.isEmpty()) {
                    NewInstallPush push = new NewInstallPush(app.getString(R.string.floating_warning_message, "%s"),
                            app.getString(R.string.message_top_danger), "SCAN", icon(app, R.drawable.icon_virus), pkg, 101,
                            rule(app, "PUSH_NEW_INSTALL_DANGEROUS"));
                    push.highlightText = virusInfo.get(0).getAppName();
                    new NewInstallCheck(push).dispatch();
                    Intent offer = new Intent(app, NewInstallPopViewActivity.class);
                    offer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    offer.putExtra("AppInfo", virusInfo.get(0));
                    app.startActivity(offer);
                } else if (!appInfos.isEmpty()) {
                    RiskFoundPush push = new RiskFoundPush("%s is Suspicious", app.getString(R.string.message_top_Risky),
                            "CHECK", icon(app, R.drawable.icon_risk), pkg, 102, rule(app, "PUSH_RISK_FOND"));
                    push.highlightText = appInfos.get(0).getAppName();
                    new RiskFoundCheck(push).dispatch();
                    PopViewManager.getInstance(app).startPopCheck(pkg);
                }
            }
        });
    }

    private static Bitmap icon(Context context, int id) {
        return BitmapUtils.drawableToBitmap(context.getResources().getDrawable(id));
    }

    private static PushConfigBean.PushRuleItem rule(Context context, String name) {
        return AppConfigManager.getConfig(context).getPushConfigBean().getRuleItemByName(name);
    }
}
