/*
 * Builds the lock settings screen as an expandable list of SettingGroupInfo sections whose titles,
 * item names and descriptions are string resource ids read through resolveString. Children of the
 * first group are drawn with a relock-mode layout that binds an on/off switch and three mutually
 * exclusive choices. Children of other groups use a generic row whose controls depend on the item
 * id. Switches take their starting state from LockManager, PreferenceManager or FingerprintHelper
 * and write changes back there. Taps on a generic row go to a SettingClickListener that must be
 * set before the row is clicked.
 */
package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbevik.applock.entity.SettingGroupInfo;
import com.lorbevik.applock.entity.SettingItemInfo;
import com.lorbevik.applock.mgr.PreferenceManager;

import java.util.List;

/**
 * @Description setting expandable adapter
 */
public class SettingExpandableAdapter extends BaseExpandableListAdapter {
	private List<SettingGroupInfo> groups;
	private Context context;

	public SettingExpandableAdapter(Context context, List<SettingGroupInfo> groups) {
		this.context = context;
		this.groups = groups;
	}

	/**
	 * Titles and descriptions are int resource ids, and getString throws
	 * Resources.NotFoundException for an id that does not exist.
	 */
	private String resolveString(int stringId) {
		return context.getResources().getString(stringId);
	}

	/**
	 * Binds the same widgets whichever child of group 0 is drawn, so every child of that group
	 * shows this whole panel.
	 */
	private void bindRadioGroup(View view) {
		RelativeLayout rl_item_one = (RelativeLayout) view.findViewById(R.id.rl_item_one);
		RelativeLayout rl_item_two = (RelativeLayout) view.findViewById(R.id.rl_item_two);
		RelativeLayout rl_item_three = (RelativeLayout) view.findViewById(R.id.rl_item_three);
		final ImageView checkbox_one = (ImageView) view.findViewById(R.id.checkbox_one);
		final ImageView checkbox_two = (ImageView) view.findViewById(R.id.checkbox_two);
		final ImageView checkbox_three = (ImageView) view.findViewById(R.id.checkbox_three);
		final SwitchCompat cb_action = (SwitchCompat) view.findViewById(R.id.cb_action);

		// The switch starts from the app-lock state.
		cb_action.setChecked(LockManager.getInstance().isAppLockEnabled());
		cb_action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the write, the switch is set from a fresh read rather than from its own
				// toggle, so it shows the stored state, and that same value is then passed to
				// LockerSdk.
				LockManager.getInstance().setMsgLockEnabled(!LockManager.getInstance().isAppLockEnabled());
				cb_action.setChecked(LockManager.getInstance().isAppLockEnabled());
				LockerSdk.getInstance().setMsgLockEnabled(LockManager.getInstance().isAppLockEnabled());
			}
		});

		// The stored mode is an int compared with enum ordinals: SCREEN_OFF marks the first
		// choice, QUTTING the second, and any other value, UNLOCKALL included, the third.
		// Reordering RelockMode would therefore change which box is shown for values already
		// stored.
		int relockMode = PreferenceManager.getInstance().getRelockMode();
		if (relockMode == PreferenceManager.RelockMode.SCREEN_OFF.ordinal()) {
			checkbox_one.setImageResource(R.drawable.setting_item_selected);
			checkbox_two.setImageResource(R.drawable.setting_item_unselected);
			checkbox_three.setImageResource(R.drawable.setting_item_unselected);
		} else if (relockMode == PreferenceManager.RelockMode.QUTTING.ordinal()) {
			checkbox_one.setImageResource(R.drawable.setting_item_unselected);
			checkbox_two.setImageResource(R.drawable.setting_item_selected);
			checkbox_three.setImageResource(R.drawable.setting_item_unselected);
		} else {
			checkbox_one.setImageResource(R.drawable.setting_item_unselected);
			checkbox_two.setImageResource(R.drawable.setting_item_unselected);
			checkbox_three.setImageResource(R.drawable.setting_item_selected);
		}
		// Each choice sets all three images itself, keeping exactly one marked, and saves the mode
		// through LockerSdk without rebinding the list.
		rl_item_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkbox_one.setImageResource(R.drawable.setting_item_selected);
				checkbox_two.setImageResource(R.drawable.setting_item_unselected);
				checkbox_three.setImageResource(R.drawable.setting_item_unselected);
				LockerSdk.setRelockMode(PreferenceManager.RelockMode.SCREEN_OFF);
			}
		});
		rl_item_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkbox_one.setImageResource(R.drawable.setting_item_unselected);
				checkbox_two.setImageResource(R.drawable.setting_item_selected);
				checkbox_three.setImageResource(R.drawable.setting_item_unselected);
				LockerSdk.setRelockMode(PreferenceManager.RelockMode.QUTTING);
			}
		});
		rl_item_three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkbox_three.setImageResource(R.drawable.setting_item_selected);
				checkbox_one.setImageResource(R.drawable.setting_item_unselected);
				checkbox_two.setImageResource(R.drawable.setting_item_unselected);
				LockerSdk.setRelockMode(PreferenceManager.RelockMode.UNLOCKALL);
			}
		});
	}

	private void bindGroupView(View view, int groupPosition) {
		TextView tx_title = (TextView) view.findViewById(R.id.tv_title);
		SwitchCompat cb_action = (SwitchCompat) view.findViewById(R.id.switchCompat);
		SettingGroupInfo info = groups.get(groupPosition);
		// getGroupName returns a string resource id, and the check below compares that int against
		// the INTRUDER_SELFIE constant.
		tx_title.setText(resolveString(info.getGroupName()));
		// Only the intruder selfie group shows a header switch; the others hide it with GONE so it
		// takes no space.
		if (info.getGroupName() == SettingGroupInfo.GroupContent.INTRUDER_SELFIE) {
			cb_action.setChecked(PreferenceManager.getInstance().isIntruderSelfieEnabled());
			cb_action.setVisibility(View.VISIBLE);
			// The listener is attached after setChecked, so setting the initial state does not
			// write back to preferences.
			cb_action.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					PreferenceManager.getInstance().setIntruderSelfie(isChecked);

				}
			});
		} else {
			cb_action.setVisibility(View.GONE);
		}
	}

	private void bindChildView(View view, final int groupPosition, final int childPosition) {
		final SwitchCompat cb_action = (SwitchCompat) view.findViewById(R.id.cb_action);
		RelativeLayout rl_check = (RelativeLayout) view.findViewById(R.id.rl_check);
		TextView tx_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tx_desc = (TextView) view.findViewById(R.id.tv_desc);
		View line = view.findViewById(R.id.view_line);
		// Hides the divider above the first item; rows are inflated fresh on each call, so the
		// others keep the layout's default visibility.
		if (childPosition == 0) {
			line.setVisibility(View.GONE);
		}
		final SettingItemInfo info = groups.get(groupPosition).getItems().get(childPosition);
		tx_name.setText(resolveString(info.getTitle()));
		// -1 marks an item with no description, and the description view is then removed from the
		// layout.
		if (info.getContent() != -1) {
			tx_desc.setText(resolveString(info.getContent()));
		} else {
			tx_desc.setVisibility(View.GONE);
		}

		if (info.getTitle() == SettingItemInfo.ItemContent.FINGERPRINT) {
			cb_action.setVisibility(View.VISIBLE);
			rl_check.setVisibility(View.GONE);
			cb_action.setChecked(FingerprintHelper.getInstance().isFingerprintEnabled());
			cb_action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// isChecked already holds the state after the tap, so true means the user just
					// turned fingerprint unlock on.
					if (cb_action.isChecked()) {
						if (!FingerprintHelper.getInstance().isFingerprintUsable()) {
							// When fingerprint use is not possible, the switch goes back off and
							// the dialog is shown; the stored setting stays unchanged.
							cb_action.setChecked(false);
							FingerprintDialog dialog = new FingerprintDialog(context);
							dialog.setListener(new FingerprintDialog.DialogListener() {

								@Override
								public void onConfirm() {
									Intent intent = new Intent("android.settings.SETTINGS");
									// FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a
									// context that is not an Activity.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}

								@Override
								public void onCancel() {
								}
							});
							dialog.show();
						} else {
							FingerprintHelper.getInstance().setFingerprintEnabled(true);
						}

					} else {
						FingerprintHelper.getInstance().setFingerprintEnabled(false);
					}
				}
			});
		} else if (info.getTitle() == SettingItemInfo.ItemContent.INVISIABLE) {
			cb_action.setVisibility(View.VISIBLE);
			rl_check.setVisibility(View.GONE);
			// The switch is inverted relative to the stored flag: it is checked exactly when the
			// lock pattern is disabled.
			cb_action.setChecked(!PreferenceManager.getInstance().isLockPatternEnabled());
			cb_action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Toggles the stored flag and resyncs the switch from it; for example, a
					// pattern flag of true becomes false and the switch then shows checked.
					PreferenceManager.getInstance().setLockPatternEnable(!PreferenceManager.getInstance().isLockPatternEnabled());
					cb_action.setChecked(!PreferenceManager.getInstance().isLockPatternEnabled());
				}
			});
		} else {
			// Items without a switch show the check area instead.
			rl_check.setVisibility(View.VISIBLE);
			cb_action.setVisibility(View.GONE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the item's title resource id so the listener can branch on which setting
				// was tapped; this handler is set on every generic row, switch rows included.
				clickListener.onSettingClick(info.getTitle(), groupPosition, childPosition);
			}
		});

	}

	private SettingClickListener clickListener;

	public void setClickListener(SettingClickListener listener) {
		clickListener = listener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		// Group 0 always uses the relock-mode panel whatever the child position, while its item
		// list still sets how many panels are drawn through getChildrenCount.
		if (groupPosition == 0) {
			view = LayoutInflater.from(context).inflate(R.layout.locker_item_setting_radio_group, null);
			bindRadioGroup(view);
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.locker_item_setting_child, null);
			bindChildView(view, groupPosition, childPosition);
		}

		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getItems().size();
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
		View view = LayoutInflater.from(context).inflate(R.layout.locker_item_setting_group, null);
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

	public interface SettingClickListener {
		public void onSettingClick(int content, int groupPosition, int childPosition);
	}

}
