/*
 * Shows apps in a RecyclerView with a permission score, an icon and a privacy level label, and
 * reports row taps to a ViewCallback. setApps swaps in a new list and redraws. bindHolder maps
 * each app's location code to a level label and divider, and its type to a warning icon.
 */
package org.zennolix;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.entity.AppInfoBean;
import com.dh.smart.defender.R;

import java.util.List;

public class PrivacyListAdapter extends RecyclerView.Adapter<PrivacyListAdapter.AppViewHolder> {
    private Context context;
    /**
     * Optional; taps on a row are ignored while this is null.
     */
    private ViewCallback listener;
    private List<AppInfoBean> apps;

    /**
     * Read together with levelColorRes: index 0 is high, 1 is average and 2 is low. bindHolder
     * picks the index from location codes 1 to 3.
     */
    private int[] levelTextRes = {R.string.privacy_list_high, R.string.privacy_list_average, R.string.privacy_list_low};

    private int[] levelColorRes = {R.color.privacy_list_high, R.color.privacy_list_average, R.color.privacy_list_low};

    public PrivacyListAdapter(Context context) {
        this.context = context;
    }

    public AppViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_privacy_list_layout, parent, false);
        return new AppViewHolder(view);
    }

    public void setApps(List<AppInfoBean> apps) {
        this.apps = apps;
        super.notifyDataSetChanged();
    }

    public void bindHolder(PrivacyListAdapter.AppViewHolder holder, final int position) {
        // A null or empty app name is shown as blank text.
        holder.appNameView.setText(TextUtils.isEmpty(apps.get(position).getAppName()) ? "" : apps.get(position).getAppName());
        holder.scoreView.setText("Permission scores：" + apps.get(position).getScore());

        // Apps without an icon fall back to the default drawable. The else branch also replaces an
        // icon left behind by a recycled holder.
        if (apps.get(position).getAppIcon() != null) {
            holder.iconView.setImageDrawable(apps.get(position).getAppIcon());
        } else {
            holder.iconView.setImageResource(R.drawable.default_trojan_icon);
        }

        // Location 1 hides the divider and shows the high label, 2 and 3 show the divider with the
        // average or low label, and any other code hides both. Example: an app with location 3
        // gets the text levelTextRes[2] in the color levelColorRes[2].
        if (apps.get(position).getLocation() == 1) {
            holder.lineView.setVisibility(View.GONE);
            holder.levelView.setVisibility(View.VISIBLE);
            holder.levelView.setText(levelTextRes[0]);
            holder.levelView.setTextColor(ColorUtils.getColor(context, levelColorRes[0]));
        } else if (apps.get(position).getLocation() == 2) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.levelView.setVisibility(View.VISIBLE);
            holder.levelView.setText(levelTextRes[1]);
            holder.levelView.setTextColor(ColorUtils.getColor(context, levelColorRes[1]));
        } else if (apps.get(position).getLocation() == 3) {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.levelView.setVisibility(View.VISIBLE);
            holder.levelView.setText(levelTextRes[2]);
            holder.levelView.setTextColor(ColorUtils.getColor(context, levelColorRes[2]));
        } else {
            holder.lineView.setVisibility(View.GONE);
            holder.levelView.setVisibility(View.GONE);
        }

        // Only type 3 shows the warning icon, and the else branch resets it for recycled rows.
        if (apps.get(position).getType() == 3) {
            holder.warningView.setVisibility(View.VISIBLE);
        } else {
            holder.warningView.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(ViewCallback listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public void onBindViewHolder(PrivacyListAdapter.AppViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public PrivacyListAdapter.AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        private TextView levelView;

        private TextView appNameView;

        private TextView scoreView;

        private ImageView iconView;

        private ImageView warningView;

        private View lineView;

        public AppViewHolder(View itemView) {
            super(itemView);
            // The level label lives in the layout's title view.
            levelView = (TextView) itemView.findViewById(R.id.title);
            appNameView = (TextView) itemView.findViewById(R.id.name);
            scoreView = (TextView) itemView.findViewById(R.id.score);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            warningView = (ImageView) itemView.findViewById(R.id.warning);
            lineView = itemView.findViewById(R.id.line);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports the layout position at the moment of the tap, which can differ
                        // from the position used when binding if the list changed since.
                        listener.onViewSelected(v, AppViewHolder.this.getLayoutPosition());
                    }
                }
            });
        }
    }
}
