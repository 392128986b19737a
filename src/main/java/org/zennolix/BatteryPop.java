package org.zennolix;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.pop.checker.BasePopChecker;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;
import com.dh.smart.defender.at.act.ResultSafetyActivity;

import dr.security.drlibrary.push.model.notify.BaseShow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.nt.notifylib.data.HistoryBean;

/**
 * Lists notification history entries, with their count in the title.
 */
public class BatteryPop extends BasePopup
{
    RecyclerView recyclerView;
    HistoryAdapter adapter;
    String title = "";
    List<HistoryBean> history;
    public BatteryPop(Context context,List<HistoryBean> history) {
        super(context);
        this.history = history;
        // history must be non-null, because size() is called here and in the adapter. The count is
        // fixed now, but the list rows read the live list.
        int size = this.history.size();
        // The count is turned into a string before it is inserted into the resource's format.
        title = String.format(App.getAppContext().getResources().getString(R.string.remote_view_title_text), ""+size);
    }

    @Override
    public void onShow() {
        super.onShow();
        // The settings page opens only on supported devices, because the && skips the open call
        // otherwise. Its result changes nothing further.
        if (DeviceUtils.isNotificationSupported(context)
                && DeviceUtils.startProcess(App.getAppContext(),
                Constant.ProcessKey.ProcessTypeFromSource.fromsidebar, ResultSafetyActivity.class.getName())) {
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @Override
    void onPrepare() {
        super.onPrepare();
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_battery,null);
    }

    @Override
    void bindViews() {
        super.bindViews();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleview);
        ((TextView)rootView.findViewById(R.id.tv_title)).setText(title);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        cancelButton.setText(R.string.not_now);
        okButton.setText(R.string.clean);
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View getView() {
        super.getView();
        return rootView;
    }

    @Override
    public void buildContent() {
        config = new BaseShow.ShowConfig();
        config.title = title;
        config.showType = R.drawable.pop_notice_icon;
        // The button label used by wrapper popups. It is the same string as the ok button text.
        config.tag = App.getInstance().getResources().getString(R.string.clean);
    }

    @Override
    public String getPopType() {
        return BasePopChecker.PopType.popAppNotifyClear;
    }



    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryItemHolder>
    {
        public HistoryAdapter()
        {

        }

        @Override
        public int getItemCount() {
            // Unlike the CPU list, there is no null check, so history must be set.
            return history.size();
        }

        @Override
        public void onBindViewHolder(HistoryItemHolder holder, int position)
        {
            HistoryBean bean = history.get(position);
            holder.icon.setImageDrawable(bean.getDrawable(context));
            // A new formatter for each bind avoids sharing the non-thread-safe SimpleDateFormat.
            // It uses 24-hour time in the default time zone, so a post at 2:05:09 PM shows
            // "14:05:09".
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            String str = dateFormat.format(new Date(bean.getPostTime()));
            holder.time.setText(str);
            holder.name.setText(bean.getName(context));
        }

        @Override
        public HistoryItemHolder onCreateViewHolder(ViewGroup p, int i)
        {
            // Reuses the CPU item layout. Its tv_value view holds the time.
            View v = inflater.inflate(R.layout.item_pop_clean_memory_cpu_layout, p, false);
            return new HistoryItemHolder(v);
        }

        class HistoryItemHolder extends RecyclerView.ViewHolder
        {
            public ImageView icon;
            public TextView name;
            public TextView time;

            public HistoryItemHolder(View itemView)
            {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                name = (TextView) itemView.findViewById(R.id.tv_name);
                time = (TextView) itemView.findViewById(R.id.tv_value);
                // The gray color is set once per holder, so it stays through recycling.
                time.setTextColor(ColorUtils.getColor(context,R.color.line_gray));
            }
        }

    }
}
