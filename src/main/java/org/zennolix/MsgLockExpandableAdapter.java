/*
 * Shows captured notifications grouped by app in an ExpandableListView. Each NotiMsgInfo is a
 * group row with the app name and icon, and its MsgDetailInfo entries are child rows with title,
 * content and post time. Both kinds of row forward clicks to one MsgClickListener, which
 * setMsgClickListener must supply before any row is tapped. Views are inflated fresh on each call,
 * and positions index directly into msgGroups and into each group's detail list.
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

import com.lorbevik.applock.entity.MsgDetailInfo;
import com.lorbevik.applock.entity.NotiMsgInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @Description Message locker expandable adapter
 */
public class MsgLockExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<NotiMsgInfo> msgGroups;

	/**
	 * Receives (group, child) for message rows and (group, -1) for header rows.
	 */
	private MsgClickListener clickListener;

	public MsgLockExpandableAdapter(Context context, List<NotiMsgInfo> msgGroups) {
		this.context = context;
		this.msgGroups = msgGroups;
	}

	public void setMsgClickListener(MsgClickListener clickListener) {
		this.clickListener = clickListener;
	}

	private void bindGroupView(View view, final int position) {
		TextView txAppName = (TextView) view.findViewById(R.id.app_name);
		NotiMsgInfo msgGroup = msgGroups.get(position);

		txAppName.setText(msgGroup.getAppName());
		ImageView imgIcon = (ImageView) view.findViewById(R.id.app_icon);
		imgIcon.setImageDrawable(msgGroup.getAppIcon());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 marks a tap on the app header rather than on a message, so the listener can
				// tell the two apart.
				clickListener.onMsgClick(position, -1);
			}
		});
	}

	private void bindChildView(View view, final int groupPosition, final int childPosition) {
		NotiMsgInfo msgGroup = msgGroups.get(groupPosition);
		MsgDetailInfo msgDetail = msgGroup.getMsgDetailInfos().get(childPosition);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView content = (TextView) view.findViewById(R.id.content);
		TextView time = (TextView) view.findViewById(R.id.time);

		// Child rows reuse the group's app icon, because only NotiMsgInfo supplies one here.
		ImageView imgIcon = (ImageView) view.findViewById(R.id.app_icon);
		imgIcon.setImageDrawable(msgGroup.getAppIcon());
		// A new formatter on each bind gives 24-hour hours and minutes in the device locale with
		// no date, so a message posted at 14:05 local time shows "14:05" whatever its day. Date
		// reads the post time as milliseconds since the epoch.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		time.setText(sdf.format(new Date(msgDetail.getPostTime())));
		title.setText(msgDetail.getTitle());
		content.setText(msgDetail.getContent());

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onMsgClick(groupPosition, childPosition);
			}
		});

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return msgGroups.get(groupPosition).getMsgDetailInfos().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.msg_lock_item, null);
		bindChildView(view, groupPosition, childPosition);
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return msgGroups.get(groupPosition).getMsgDetailInfos().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return msgGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return msgGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.msg_lock_group, null);
		bindGroupView(view, groupPosition);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * childPosition is -1 when a group header was clicked.
	 */
	public interface MsgClickListener {
		public void onMsgClick(int groupPosition, int childPosition);
	}

}
