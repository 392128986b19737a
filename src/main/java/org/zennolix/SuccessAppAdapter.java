/*
 * Displays a RecyclerView of AppInfo entries, each row showing the icon, the label and a fixed
 * success-lock image. onCreateViewHolder and onBindViewHolder delegate to createHolder and
 * bindHolder, and the holder caches its three views once. Rows have no click handling.
 */
package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbevik.applock.entity.AppInfo;

import java.util.List;

/**
 * @Description success app adapter
 */
public class SuccessAppAdapter extends RecyclerView.Adapter {
	private LayoutInflater inflater;
	public Context context;
	public List<AppInfo> apps;

	public SuccessAppAdapter(Context context, List<AppInfo> apps) {
		this.apps = apps;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public SuccessAppHolder createHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.locker_list_item_success_app, parent, false);
		return new SuccessAppHolder(view);
	}

	public void bindHolder(SuccessAppHolder holder, int position) {
		holder.iconView.setImageDrawable(apps.get(position).getAppIcon(context));
		holder.titleView.setText(apps.get(position).getAppLabel());
		// The same drawable is set for every app, regardless of any lock flag on the AppInfo.
		holder.checkIcon.setBackgroundResource(R.drawable.success_lock_state);
	}

	class SuccessAppHolder extends RecyclerView.ViewHolder {
		public TextView titleView;
		public ImageView iconView;
		public ImageView checkIcon;

		public SuccessAppHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_name);
			iconView = (ImageView) itemView.findViewById(R.id.img_icon);
			checkIcon = (ImageView) itemView.findViewById(R.id.img_check);
		}
	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows instead of throwing when RecyclerView asks for the count.
		return apps == null ? 0 : apps.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((SuccessAppHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

}
