package org.zennolix;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.MainActivity;
import com.dr.avl.entity.info.AppInfo;

import dr.security.drlibrary.push.model.notify.BaseShow;

/**
 * Popup for an app that needs a check. Confirming opens the main screen with a rescan request.
 */
public class SecurityCheckPop extends BasePopup
{
    AppInfo appInfo;
    String title = "";
    public SecurityCheckPop(Context context, AppInfo info)
    {
        super(context);
        this.appInfo = info;
        title = "Security Check";
    }

    @Override
    public void onShow()
    {
        super.onShow();
        // NEW_TASK is required because the context may not be an Activity.
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
        intent.putExtra(Constant.IntentAction.INTNT_TYPE, "com.dh.smart.defender.INTNT_TYPE_RESCAN");
        context.startActivity(intent);
    }

    @Override
    public void onDismiss()
    {
        super.onDismiss();
    }

    @Override
    void onPrepare()
    {
        super.onPrepare();
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_wifi_style,null);
    }

    @Override
    void bindViews()
    {
        super.bindViews();
        ((TextView)rootView.findViewById(R.id.tv_title)).setText(title);
        // Relies on the base bindViews having assigned cancelButton and okButton from this layout.
        cancelButton.setText(R.string.not_now);
        okButton.setText("CHECK");
        ((TextView)rootView.findViewById(R.id.tv_ssid)).setText(appInfo.getAppName());
        ((TextView)rootView.findViewById(R.id.tv_value)).setText(AppUtils.formatSizeText(Long.parseLong(appInfo.getAppSize())) +
                AppUtils.getUnitSuffix(Long.parseLong(appInfo.getAppSize())));
        ((TextView)rootView.findViewById(R.id.tv_tip)).setText("Need Security Check");
    }

    @Override
    public View getView()
    {
        super.getView();
        return rootView;
    }

    @Override
    public void buildContent()
    {
        String all = "%s is Suspicious";
        String appName = appInfo.getAppName();

        // s is 0 here. For an app named "Foo", the text is "Foo is Suspicious" with the highlight
        // spanning 0 to 3.
        int s = all.indexOf("%s");
        // A null name becomes empty, so length works and the highlight has zero width.
        if (TextUtils.isEmpty(appName))
        {
            appName = "";
        }
        int e = s + appName.length();

        String text = all.replace("%s", appName);
        if (s < 0)
        {
            s = 0;
            e = all.length();
        }

        SpannableStringBuilder span = SpanUtil.highlight(context,text, s, e, context.getResources().getColor(R.color.notify_yellow));
        config = new BaseShow.ShowConfig();
        config.fakeStyle = BaseShow.FakeStyle.NOTIFY;
        config.message = span;
        config.title = "Check it now";
        config.showType = R.drawable.pop_security_icon;
        // The tag becomes the button label when a wrapper popup shows this config.
        config.tag = "CHECK";
    }

    @Override
    public String getPopType()
    {
        // WrapperPop checks this type to add the danger corner icon.
        return BasePopChecker.PopType.popAppInstalled;
    }
}
