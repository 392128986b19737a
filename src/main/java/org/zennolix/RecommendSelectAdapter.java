/*
 * Lists AppInfo entries in a RecyclerView for the user to pick, drawing the icon, label, a
 * category hint from the app type and a check mark that follows isSelect. RecyclerView's create
 * and bind callbacks route to createHolder and bindHolder. Each holder reports taps with their
 * current layout position through ItemClickListener, which RecommendAppAdapter also uses. The
 * adapter never toggles isSelect, so a listener that changes it must notify the adapter for the
 * mark to redraw.
 */
package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevik.applock.entity.AppInfo;

import java.util.List;

public class RecommendSelectAdapter extends RecyclerView.Adapter {
	private LayoutInflater inflater;
	public Context context;
	public List<AppInfo> apps;

	/**
	 * Null until setClickListener is called, and taps are ignored meanwhile.
	 */
	private ItemClickListener clickListener;

	public RecommendSelectAdapter(Context context, List<AppInfo> apps) {
		this.apps = apps;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public RecommendSelectHolder createHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.locker_recommend_item_child, parent, false);
		return new RecommendSelectHolder(view);
	}

	public void setClickListener(ItemClickListener itemClickListener) {
		this.clickListener = itemClickListener;
	}

	public void bindHolder(RecommendSelectHolder holder, int position) {
		holder.iconView.setImageDrawable(apps.get(position).getAppIcon(context));
		holder.titleView.setText(apps.get(position).getAppLabel());
		// Type names must match exactly, so "browser" in lower case gets no hint, while "Social"
		// and "System" share one string.
		if (apps.get(position).getAppType().equals("Communication")) {
			holder.adviceView.setText(context.getResources().getString(R.string.recommend_type_communication));
		} else if (apps.get(position).getAppType().equals("Payment")) {
			holder.adviceView.setText(context.getResources().getString(R.string.recommend_type_payment));
		} else if (apps.get(position).getAppType().equals("Shopping")) {
			holder.adviceView.setText(context.getResources().getString(R.string.recommend_type_shopping));
		} else if (apps.get(position).getAppType().equals("Browser")) {
			holder.adviceView.setText(context.getResources().getString(R.string.recommend_type_browser));
		} else if (apps.get(position).getAppType().equals("Social") || apps.get(position).getAppType().equals("System")) {
			holder.adviceView.setText(context.getResources().getString(R.string.recommend_type_social_or_system));
		}

		// The check mark follows the selection flag, unlike RecommendAppAdapter, which uses the
		// message-lock flag.
		if (apps.get(position).isSelect()) {
			holder.checkIcon.setBackgroundResource(R.drawable.recommend_check_true);
		} else {
			holder.checkIcon.setBackgroundResource(R.drawable.recommend_check_false);
		}
	}

	@Override
	public int getItemCount() {
		return apps == null ? 0 : apps.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((RecommendSelectHolder) holder, position);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	/**
	 * Shared with RecommendAppAdapter; position is the holder's layout position at the moment of
	 * the tap.
	 */
	public interface ItemClickListener {
		public void onClick(View v, int position);
	}

	/**
	 * Looks up its views once at creation, so rebinding only sets values.
	 */
	class RecommendSelectHolder extends RecyclerView.ViewHolder {
		public TextView titleView;
		public TextView adviceView;
		public ImageView iconView;
		public ImageView checkIcon;
		public RelativeLayout checkLayout;

		public RecommendSelectHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			adviceView = (TextView) itemView.findViewById(R.id.tv_advice);
			iconView = (ImageView) itemView.findViewById(R.id.img_icon);
			checkIcon = (ImageView) itemView.findViewById(R.id.img_check);
			checkLayout = (RelativeLayout) itemView.findViewById(R.id.rl_check);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {// 自定义监听接口
						clickListener.onClick(v, getLayoutPosition());
					}
				}
			});

		}
	}
}
