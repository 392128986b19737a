/*
 * Lists permission names in a RecyclerView and shows a section heading on rows marked as dangerous
 * or normal. setPermissions replaces the list as a whole. onCreateViewHolder and onBindViewHolder
 * simply hand off to createHolder and bindHolder.
 */
package org.zennolix;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvidex.security.entity.PrivacyDetailPermissionsBean;
import com.dh.smart.defender.R;

import java.util.List;

public class PrivacyDetailAdapter extends RecyclerView.Adapter<PrivacyDetailAdapter.PrivacyDetailViewHolder> {
    private Context context;
    /**
     * Null until setPermissions is called, and getItemCount reports zero until then.
     */
    private List<PrivacyDetailPermissionsBean> permissions;
    /**
     * Template for the title views. Each branch that shows a title gives it its own instance with
     * the topMargin it needs.
     */
    private LinearLayout.LayoutParams layoutParams;

    public PrivacyDetailAdapter(Context context) {
        this.context = context;
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public PrivacyDetailViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_privacy_detail_layout, parent, false);
        return new PrivacyDetailViewHolder(view);
    }

    /**
     * Keeps a reference to the caller's list and redraws every row. Later changes to that list
     * appear only after another notify.
     */
    public void setPermissions(List<PrivacyDetailPermissionsBean> permissions) {
        this.permissions = permissions;
        super.notifyDataSetChanged();
    }

    /**
     * Rows with location 1 get the dangerous heading with no top margin, and rows with location 2
     * get the normal heading with a 24 dp top margin. Every other row hides the heading. Each
     * branch sets visibility explicitly, because a recycled holder may still show a heading from
     * an earlier row.
     */
    public void bindHolder(PrivacyDetailAdapter.PrivacyDetailViewHolder holder, final int position) {
        holder.nameView.setText(permissions.get(position).getName());
        if (permissions.get(position).getLocation() == 1) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(R.string.danger_permissions);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(layoutParams.width, layoutParams.height);
            titleParams.topMargin = 0;
            holder.titleView.setLayoutParams(titleParams);
        } else if (permissions.get(position).getLocation() == 2) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(R.string.normal_permissions);
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(layoutParams.width, layoutParams.height);
            titleParams.topMargin = DimensUtils.dpToPx(24.0F);
            holder.titleView.setLayoutParams(titleParams);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return permissions == null ? 0 : permissions.size();
    }

    @Override
    public void onBindViewHolder(PrivacyDetailAdapter.PrivacyDetailViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public PrivacyDetailAdapter.PrivacyDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class PrivacyDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        private TextView titleView;

        public PrivacyDetailViewHolder(View itemView) {
            super(itemView);
            // The title view acts as the section heading and stays hidden on ordinary rows.
            titleView = (TextView) itemView.findViewById(R.id.title);
            nameView = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
