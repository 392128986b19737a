/*
 * Backs a ListView of running processes, showing each one's icon, name, CPU use and memory use,
 * with a stop button for user apps. getView reuses rows through a ProcessViewHolder stored in the
 * row's tag. The stop button calls killProcess, which logs an analytics event, kills the package
 * through RunningAppUtil and removes the row from the list.
 */
package org.zennolix;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.entity.ProcessInfoBean;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import java.util.List;

public class ProcessInfoAdapter extends BaseAdapter {

    Context context;
    List<ProcessInfoBean> processes;
    /**
     * Format strings read once from resources in the constructor and filled with one value per
     * row.
     */
    String memFormat;
    String cpuFormat;

    public ProcessInfoAdapter(List<ProcessInfoBean> processes, Context context) {
        this.processes = processes;
        this.context = context;
        cpuFormat = context.getResources().getString(R.string.cpu_percent);
        memFormat = context.getResources().getString(R.string.mem_string);
    }

    /**
     * Removes the entry at index from the same list object given to the constructor, so the
     * caller's list shrinks too, then redraws.
     */
    public void killProcess(Context context, String packageName, int index) {
        Analytics.getInstance().logEvent("real_time_icon_click", "kill", Long.valueOf(1L));
        RunningAppUtil.killProcess(context, packageName);
        processes.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return processes.size();
    }

    /**
     * Returns the position itself rather than the process bean, so callers must look up processes
     * by index.
     */
    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup viewGroup) {
        final ProcessInfoBean process = processes.get(position);
        ProcessViewHolder holder;
        if (view == null) {
            // Inflated without a parent, so the layout params on the row's root in XML are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_process_info, null);
            holder = new ProcessViewHolder();
            holder.iconView = (ImageView) view.findViewById(R.id.nativeAdIcon);
            holder.titleView = (TextView) view.findViewById(R.id.nativeAdTitle);
            holder.actionButton = (TextView) view.findViewById(R.id.nativeAdCallToAction);
            holder.cpuInfoView = (TextView) view.findViewById(R.id.cpu_info);
            holder.memInfoView = (TextView) view.findViewById(R.id.mem_info);
            view.setTag(holder);
        } else {
            holder = (ProcessViewHolder) view.getTag();
        }
        AppUtils.loadAppIcon(App.getInstance(), process.getpName(), App.getInstance().getPackageManager(), holder.iconView);
        holder.titleView.setText(process.getAppName());
        holder.cpuInfoView.setText(String.format(cpuFormat, process.getPecentCPU()));
        // Memory size is divided by 1024 as a float before formatting; for example 51200 becomes
        // 50.0.
        holder.memInfoView.setText(String.format(memFormat, (float) process.getMemorySize() / 1024));
        // Type 0 marks a user app that may be stopped; anything else is shown as a system process
        if (process.getType() == 0) {
            holder.actionButton.setText(R.string.stop_app);
            holder.actionButton.setTextColor(Color.WHITE);
            holder.actionButton.setBackgroundResource(R.drawable.bg_home_check_green_button);
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ProcessInfoAdapter.this.killProcess(App.getInstance(), process.getpName(), position);
                }
            });
        } else {
            // System rows clear the click listener, so a recycled row cannot stop the process it
            // showed before.
            holder.actionButton.setBackgroundResource(R.drawable.bg_deepgray_button);
            holder.actionButton.setText(R.string.system);
            holder.actionButton.setOnClickListener(null);
        }
        return view;
    }

    /**
     * Kept in the row view's tag so that findViewById runs only when a row is first inflated.
     */
    class ProcessViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView memInfoView;
        TextView cpuInfoView;
        TextView actionButton;
    }
}
