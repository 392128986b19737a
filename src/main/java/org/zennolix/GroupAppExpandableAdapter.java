/*
 * Adapts a list of GroupAppInfo sections, each holding AppInfo rows, for an ExpandableListView in
 * which tapping a row asks a listener to lock or unlock that app. getGroupView and getChildView
 * inflate a fresh layout and pass it to bindGroupView or bindChildView, which index straight into
 * the public groups list by position. A row's click handler reads the app's current isMsgLock
 * value to decide between lock and unlock, reports that choice, and shows a reused toast. It then
 * calls notifyDataSetChanged so every row is rebound from the data.
 */
package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.entity.GroupAppInfo;

import java.util.List;

/**
 * @Description group app expandable adapter
 */
public class GroupAppExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	public AppActionListener listener;
	public List<GroupAppInfo> groups;
	/**
	 * Created on first use and reused afterwards, so quick successive taps replace the shown text
	 * instead of queuing several toasts.
	 */
	private Toast toast = null;

	public GroupAppExpandableAdapter(List<GroupAppInfo> groups, Context context, AppActionListener listener) {
		this.groups = groups;
		this.context = context;
		this.listener = listener;
	}

	private void bindGroupView(View view, int groupPosition) {
		TextView tx = (TextView) view.findViewById(R.id.tv_title);
		GroupAppInfo info = groups.get(groupPosition);
		tx.setText(info.getTitle());
	}

	private void bindChildView(View view, int groupPosition, int childPosition) {
		// Declared final so the click handler below captures this row's app.
		final AppInfo info = groups.get(groupPosition).list.get(childPosition);
		TextView tx = (TextView) view.findViewById(R.id.tv_name);
		TextView advice = (TextView) view.findViewById(R.id.tv_advice);
		ImageView img = (ImageView) view.findViewById(R.id.img_icon);
		img.setImageDrawable(info.getAppIcon(context));
		ImageView check = (ImageView) view.findViewById(R.id.img_check);
		tx.setText(info.getAppLabel());
		advice.setText(context.getString(R.string.set_hide_app_tips));
		if (info.isMsgLock()) {
			check.setBackgroundResource(R.drawable.recommend_check_true);
		} else {
			check.setBackgroundResource(R.drawable.recommend_check_false);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter never flips isMsgLock itself, so the check icon changes on the
				// redraw only if the listener updated the AppInfo.
				if (info.isMsgLock()) {
					if (listener != null){
						listener.onAppUnlocked(info);
					}
					showToast(1, info.getAppLabel());
				} else {
					if(listener != null){
						listener.onAppLocked(info);
					}
					showToast(0, info.getAppLabel());
				}
				if (listener != null) {
					listener.onDataChanged();
				}
				// Rows are rebound from groups, so after this call each row shows whatever lock
				// state the listener left in the data.
				notifyDataSetChanged();
			}
		});

	}

	public void showToast(int state, String name) {
		String toastStr = "";
		// State 1 means the app was just unlocked, and any other value, such as 0, gives the
		// locked text. For example, state 1 with name "Mail" gives "Mail", a space, then the
		// unlocked string.
		if (state == 1) {
			toastStr = name + " " + context.getString(R.string.hide_state_unlocked);
		} else {
			toastStr = name + " " + context.getString(R.string.hide_state_locked);
		}
		if (toast == null) {
			toast = Toast.makeText(context, toastStr, Toast.LENGTH_SHORT);
		} else {
			toast.setText(toastStr);
		}
		toast.show();
	}

	/**
	 * Only swaps the reference, so callers must call notifyDataSetChanged for the list to show the
	 * new groups.
	 */
	public void setGroups(List<GroupAppInfo> groups) {
		this.groups = groups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).list.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Inflated anew on every call with convertView ignored, so each bind starts from the
		// layout's defaults.
		View view = LayoutInflater.from(context).inflate(R.layout.locker_list_item_app, null);
		bindChildView(view, groupPosition, childPosition);
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).list.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.locker_list_item_group, null);
		bindGroupView(view, groupPosition);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public interface AppActionListener {

		public void onAppLocked(AppInfo appInfo);

		public void onAppUnlocked(AppInfo appInfo);

		public void onDataChanged();
	}

}
