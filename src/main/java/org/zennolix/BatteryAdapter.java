/*
 * Fills a grid with one cell per BatteryBean, showing its app icon, its name and a tick image that
 * follows the bean's selected flag. Cells are reused through a view holder kept in the view's tag.
 */
package org.zennolix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.entity.BatteryBean;
import com.dh.smart.defender.R;

import java.util.List;

public class BatteryAdapter extends BaseAdapter {

	List<BatteryBean> items;
    private Context context;

	public BatteryAdapter(Context context, List<BatteryBean> items) {
		this.items = items;
        this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here; the other methods index the list directly.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0, so ids do not tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        BatteryViewHolder holder = null;
        if (convertView == null) {
            // Inflated with no parent, so the layout parameters on the item's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.battery_grid_item, null);
            holder = new BatteryViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_appname);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_appicon);
            holder.checkView = (ImageView) convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (BatteryViewHolder) convertView.getTag();
        }

        holder.iconView.setImageDrawable(items.get(position).getAppIcon());
        holder.nameView.setText(items.get(position).getAppName());
        // The tick image is set on every bind, so a reused cell never keeps the previous item's
        // selection image.
        if (items.get(position).getIsSelected()) {
            holder.checkView.setImageResource(R.drawable.tick_icon_batterysaver);
        } else {
            holder.checkView.setImageResource(R.drawable.tick_icon_batterysaver_default);
        }

        return convertView;
    }

	static class BatteryViewHolder {
		TextView nameView;
		ImageView iconView;
		ImageView checkView;
	}
	
}
