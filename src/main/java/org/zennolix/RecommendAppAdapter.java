/*
 * Feeds a RecyclerView with one row per AppInfo, showing the icon, label, a category hint and a
 * check mark that follows the app's isMsgLock flag. onCreateViewHolder and onBindViewHolder
 * delegate to createHolder and bindHolder. Each RecommendHolder forwards row taps, with their
 * layout position, to a listener of the ItemClickListener type declared in RecommendSelectAdapter.
 * A null apps list counts as zero items.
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

/**
 * @Description recommend app RecyclerViewAdapter
 */
public class RecommendAppAdapter extends RecyclerView.Adapter {
	private LayoutInflater inflater;
	public Context context;
	public List<AppInfo> apps;

	/**
	 * Typed with RecommendSelectAdapter's interface so both recommendation lists can share one
	 * handler; while it is null, taps do nothing.
	 */
	private RecommendSelectAdapter.ItemClickListener clickListener;

	public RecommendAppAdapter(Context context, List<AppInfo> apps) {
		this.apps = apps;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public RecommendHolder createHolder(ViewGroup parent, int viewType) {
		// Passing parent with attachToRoot false gives the row layout params from the RecyclerView
		// without adding it yet, as RecyclerView requires of new holders.
		View view = inflater.inflate(R.layout.locker_recommend_item_child, parent, false);
		return new RecommendHolder(view);
	}

	/**
	 * Every call sets the icon, label, advice text and check background, so a recycled holder
	 * never keeps values from its previous app.
	 */
	public void bindHolder(RecommendHolder holder, int position) {
		holder.iconView.setImageDrawable(apps.get(position).getAppIcon(context));
		holder.titleView.setText(apps.get(position).getAppLabel());
		// Type names are matched case-sensitively, and a null type throws NullPointerException. An
		// unlisted type clears the advice text.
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
		} else {
			holder.adviceView.setText("");
		}

		// The check mark mirrors the message-lock flag, not a selection flag.
		if (apps.get(position).isMsgLock()) {
			holder.checkIcon.setBackgroundResource(R.drawable.recommend_check_true);
		} else {
			holder.checkIcon.setBackgroundResource(R.drawable.recommend_check_false);
		}
	}

	public void setClickListener(RecommendSelectAdapter.ItemClickListener listener) {
		clickListener = listener;
	}

	class RecommendHolder extends RecyclerView.ViewHolder {
		public TextView titleView;
		public TextView adviceView;
		public ImageView iconView;
		public ImageView checkIcon;
		/**
		 * Looked up but not used by this adapter's binding or clicks.
		 */
		public RelativeLayout checkLayout;

		public RecommendHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_title);
			adviceView = (TextView) itemView.findViewById(R.id.tv_advice);
			iconView = (ImageView) itemView.findViewById(R.id.img_icon);
			checkIcon = (ImageView) itemView.findViewById(R.id.img_check);
			checkLayout = (RelativeLayout) itemView.findViewById(R.id.rl_check);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						// getLayoutPosition gives where the row is drawn now, so the index matches
						// the row the user tapped even after the data shifted.
						clickListener.onClick(v, getLayoutPosition());
					}
				}
			});

		}
	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows instead of throwing when RecyclerView asks for the count.
		return apps == null ? 0 : apps.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((RecommendHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}
}
