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
import com.ixvidex.security.entity.JunkHeadInfo;
import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.JunkCleanActivity;
import com.dh.smart.defender.at.act.ResultSafetyActivity;

import dr.security.drlibrary.push.model.notify.BaseShow;

import java.util.List;

public class JunkCleanPop extends BasePopup {

    private String fileCount;


    /**
     * The size list is not kept. Only fileCount reaches the display.
     */
    public JunkCleanPop(Context context,String fileCount,List<JunkHeadInfo> size)
    {
        super(context);
        this.fileCount = fileCount;
    }

    @Override
    public void onShow() {
        super.onShow();
        // When an idle scan is due, a full scan starts. Otherwise the result screen opens
        // reporting 0 cleaned space.
        if (JunkCleanManager.getInstance().isScanDueIdle()) {
            Intent i = new Intent(context, JunkCleanActivity.class);
            // NEW_TASK is required because the context may not be an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            context.startActivity(i);
        } else {
            Intent i = new Intent(context, ResultSafetyActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            i.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CLEAN);
            i.putExtra(Constant.ProcessKey.Booster.CleanSpace, 0);
            context.startActivity(i);
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @Override
    void onPrepare() {
        super.onPrepare();
        rootView = LayoutInflater.from(context).inflate(R.layout.ad_pop_list_layout,null);
    }

    @Override
    void bindViews() {
        // Reads config, so buildContent must run before bindViews or these lookups fail on a null
        // config.
        super.bindViews();
        ((ImageView)rootView.findViewById(R.id.iv_title)).setImageResource(config.showType);
        ((TextView)rootView.findViewById(R.id.tv_title)).setText(config.message);
        ((TextView)rootView.findViewById(R.id.tv_content)).setText(config.title);
        ((Button)rootView.findViewById(R.id.btn_ok)).setText("CLEAN");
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
        String all = "%s files is being wasted！";

        // s is 0 here. A fileCount of "120" gives a highlight spanning 0 to 3. A null or empty
        // count is replaced with "" and gives a zero-width highlight.
        int s = all.indexOf("%s");
        if (TextUtils.isEmpty(fileCount)) {
            fileCount = "";
        }
        int e = s + fileCount.length();

        String text = all.replace("%s", fileCount);
        // If the template loses its placeholder, the whole text is highlighted instead.
        if (s < 0) {
            s = 0;
            e = text.length();
        }

        SpannableStringBuilder span = SpanUtil.highlight(context,text, s, e, context.getResources().getColor(R.color.notify_red));
        config = new BaseShow.ShowConfig();
        config.fakeStyle = BaseShow.FakeStyle.NOTIFY;
        config.message = span;
        config.title = "Try clean now!";
        config.showType = R.drawable.notification_junk;
        // The tag becomes the button label when a wrapper popup shows this config.
        config.tag = "CLEAN";
    }

    @Override
    public String getPopType() {
        return BasePopChecker.PopType.popJunkFond;
    }
}
