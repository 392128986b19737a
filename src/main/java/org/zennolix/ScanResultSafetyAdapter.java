/*
 * Lists scan result rows in a RecyclerView, each with an icon, a count, a title and a description
 * taken from a ScanResultInfoBean. setResults replaces the list and redraws. The create and bind
 * overrides hand off to createHolder and bindHolder.
 */
package org.zennolix;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.entity.ScanResultInfoBean;
import com.dh.smart.defender.R;

import java.util.List;

public class ScanResultSafetyAdapter extends RecyclerView.Adapter<ScanResultSafetyAdapter.ScanResultViewHolder> {
    private Context context;
    /**
     * Null until setResults is called, and getItemCount reports zero until then.
     */
    private List<ScanResultInfoBean> results;

    public ScanResultSafetyAdapter(Context context) {
        this.context = context;
    }

    public ScanResultViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_scan_result, parent, false);
        return new ScanResultViewHolder(view);
    }

    /**
     * Keeps the caller's list by reference and redraws every row.
     */
    public void setResults(List<ScanResultInfoBean> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    public void bindHolder(ScanResultSafetyAdapter.ScanResultViewHolder holder, final int position) {
        // The bean supplies the icon as a drawable resource id.
        holder.iconView.setImageResource(results.get(position).getIcon());
        // Every row shows the count 0 followed by two spaces, whatever the bean holds.
        holder.numView.setText("0" + "  ");
        // The bean's title goes to the count-description view and its content to the description
        // view.
        holder.numDescView.setText(results.get(position).getTitle());
        holder.descView.setText(results.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public void onBindViewHolder(ScanResultSafetyAdapter.ScanResultViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ScanResultSafetyAdapter.ScanResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class ScanResultViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;

        private TextView numView;

        private TextView numDescView;

        private TextView descView;

        public ScanResultViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.result_icon);
            numView = (TextView) itemView.findViewById(R.id.result_num);
            numDescView = (TextView) itemView.findViewById(R.id.result_num_desc);
            descView = (TextView) itemView.findViewById(R.id.result_desc);
        }
    }
}
