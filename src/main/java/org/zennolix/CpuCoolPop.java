package org.zennolix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.ProcessInfoBean;
import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.act.CpuCoolActivity;
import com.dh.smart.defender.at.act.ResultSafetyActivity;

import dr.security.drlibrary.push.model.notify.BaseShow;

import java.util.List;

/**
 * Popup that suggests CPU cooling. Value and unit form the reading shown in the title, the message
 * and the icon text, and processes fill the list.
 */
public class CpuCoolPop extends BasePopup
{
    private RecyclerView recyclerView;
    private List<ProcessInfoBean> processes;
    private String value;
    private String unit;
    public CpuCoolPop(Context context,String value,String unit,List<ProcessInfoBean> processes)
    {
        super(context);
        this.processes = processes;
        this.unit = unit;
        this.value = value;

    }

    @Override
    public void onShow()
    {
        super.onShow();
        // A default of 0 means a device with no recorded run always passes the five-minute check
        // below.
        long last = AppSettings.getInstance().getLong("CPU_COOLER_LAST_TIME", 0l);
        long now = System.currentTimeMillis();
        // Run the cooler again only if the last run is more than five minutes ago
        if(now - last > 5l * 60l * 1000l)
        {
            // NEW_TASK is required because the context may be a service or application context
            // rather than an Activity.
            Intent i = new Intent(context, CpuCoolActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(Constant.IntentAction.INTNT_TYPE, "com.dh.smart.defender.INTNT_TYPE_CARD_CLICK");
            i.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);

            context.startActivity(i);
        // Only an Activity has a window transition to override, so other contexts skip this call.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0,0);
        }
        }
        else
        {
            // A run within the last five minutes goes straight to the result screen. It passes the
            // current temperature and a drop of 0, because no cooling happened.
            Intent i = new Intent(context, ResultSafetyActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(Constant.ProcessKey.ProcessTypeSource, Constant.ProcessKey.ProcessTypeFromSource.fromDialog);
            i.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.CPU_COOLER);
            i.putExtra(Constant.ProcessKey.CpuClean.CPUTempRature, CpuTempReader.readTemperature());
            i.putExtra(Constant.ProcessKey.CpuClean.CPUDropedTempRature,0);

            i.putExtra(Constant.ProcessKey.DoneWithType, Constant.DoneWithType.EMPTY);
            context.startActivity(i);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0,0);
            }
        }
    }


    @Override
    void onPrepare() {
        super.onPrepare();
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_list_layout,null);
    }

    @Override
    void bindViews() {
        super.bindViews();
        String title = context.getString(R.string.notice_pop_cpu_cool_title);
        // Value and unit are appended with no separator, so "45" and "°C" end the title with
        // "45°C". Any space must come from the string resource.
        title += value+unit;
        ((TextView)rootView.findViewById(R.id.tv_title)).setText(title);
        ((Button)rootView.findViewById(R.id.btn_ok)).setText(R.string.card_cpu_open);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        CpuListAdapter adapter = new CpuListAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View getView() {
        super.getView();
        return rootView;
    }

    @Override
    public void buildContent() {
        super.buildContent();

        String val = value;
        String ext = unit;

        val = val+ext;
        String all = "### CPU overheating!";
        String spanStr = val;

        // s is 0 here. e covers the substituted reading, so "45°C" gives "45°C CPU overheating!"
        // with the highlight spanning 0 to 4.
        int s = all.indexOf("###");
        int e = s + (TextUtils.isEmpty(spanStr) ? "" : spanStr).length();

        String text = all.replace("###", spanStr);
        // If the template loses its placeholder, the whole text is highlighted instead.
        if (s < 0) {
            s = 0;
            e = text.length();
        }
        SpannableStringBuilder span = SpanUtil.highlight(context,text, s, e, context.getResources().getColor(R.color.notify_red));


        config = new BaseShow.ShowConfig();
        config.message = span;
        config.title= "Cool down now";
        config.fakeStyle = BaseShow.FakeStyle.NOTIFY;
        config.showType = R.drawable.cpu_cool_push;

        // The tag becomes the button label when WrapperPop or FakeStylePop shows this config.
        config.tag = "OPTIMIZE";

        // FakeStylePop shows action and extra as the icon number and unit. A non-empty action
        // makes that block visible.
        config.action = value;
        config.extra = unit;
    }

    @Override
    public String getPopType() {
        return BasePopChecker.PopType.popCpuCool;
    }

    class CpuListAdapter extends RecyclerView.Adapter<CpuListAdapter.CpuItemHolder>
    {
        private String percentFormat;

        {
            // Runs when the adapter is constructed and needs the enclosing popup's context.
            percentFormat = context.getResources().getString(R.string.cpu_percent);
        }
        public CpuItemHolder createHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(context).inflate(R.layout.item_pop_clean_memory_cpu_layout,parent,false);
            return new CpuItemHolder(v);
        }

        public void bindHolder(CpuItemHolder holder,int post)
        {
            AppUtils.loadAppIcon(App.getInstance(),processes.get(post).getpName(), App.getInstance().getPackageManager(),holder.icon);
            holder.name.setText(processes.get(post).getAppName());
            // String.format uses the default locale, so the percent format follows the device
            // locale.
            holder.value.setText("CPU:"+String.format(percentFormat,processes.get(post).getPecentCPU()));
            // Only the row at position 2 hides its divider. Every other row shows one, including
            // any rows after it.
            if(post == 2)
            {
                holder.divider.setVisibility(View.GONE);
            }
            else
            {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount()
        {
            // A null process list shows an empty list rather than failing.
            return processes == null ? 0 : processes.size();
        }

        @Override
        public void onBindViewHolder(CpuItemHolder holder, int position)
        {
            bindHolder(holder,position);
        }

        @Override
        public CpuItemHolder onCreateViewHolder(ViewGroup p, int i)
        {
            return createHolder(p,i);
        }

        class CpuItemHolder extends RecyclerView.ViewHolder
        {
            private ImageView icon;
            private TextView name;
            private TextView value;
            private View divider;
            public CpuItemHolder(View itemView)
            {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                name = (TextView) itemView.findViewById(R.id.tv_name);
                value = (TextView) itemView.findViewById(R.id.tv_value);
                divider = itemView.findViewById(R.id.line);
            }
        }
    }
}
