/*
 * Feeds an ExpandableListView with groups of apps: each group header shows its title, and each
 * child row shows an app's label, icon and lock state, plus a category label in the suggested
 * group. Tapping a child row asks canToggleApp whether a ConfirmDialog must come first; if so the
 * change waits for the dialog's result, otherwise it happens at once. Either way the adapter calls
 * the AppActionListener (unlock when the app is selected, lock otherwise), shows a toast, fires
 * onSelectionChanged and redraws. The adapter never flips isSelect itself, so each redraw shows
 * whatever state the listener left in the AppInfo objects.
 */
package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.entity.GroupAppInfo;
import com.lorbevik.applock.mgr.PreferenceManager;

import java.util.List;

/**
 * Expandable list adapter for displaying app groups.
 */
public class AppGroupAdapter extends BaseExpandableListAdapter {

    public Context context;
    private LayoutInflater inflater;

    /**
     * Read on every bind and click, so changes made to these GroupAppInfo lists appear only after
     * notifyDataSetChanged.
     */
    public List<GroupAppInfo> groups;

    /** Toast used to confirm lock/unlock actions. */
    private Toast toastInstance = null;

    /** Callback for app lock state changes. */
    public AppActionListener listener;

    /**
     * The inflater is built from the same context that later supplies strings, icons and toasts.
     */
    public AppGroupAdapter(List<GroupAppInfo> list, Context context, AppActionListener listener) {
        this.groups = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * Inflates the app list item view.
     */
    private View inflateAppItem() {
        // Inflated with no parent, so the layout params on the XML root are not applied; each call
        // builds a fresh row that getChildView then caches a holder on.
        return inflater.inflate(R.layout.locker_list_item_app, null);
    }

    /**
     * Inflates the group header view.
     */
    private View inflateGroupItem() {
        return inflater.inflate(R.layout.locker_list_item_group, null);
    }

    /**
     * Returns a localized category label for the given app type constant.
     */
    public String getTypeLabel(String appType) {
        // Any type outside the five listed strings yields an empty label, so the advice text shows
        // blank; "Social" and "System" share one string.
        String label = "";

        if (appType.equals("Communication")) {
            label = context.getResources().getString(R.string.recommend_type_communication);
        } else if (appType.equals("Payment")) {
            label = context.getResources().getString(R.string.recommend_type_payment);
        } else if (appType.equals("Shopping")) {
            label = context.getResources().getString(R.string.recommend_type_shopping);
        } else if (appType.equals("Browser")) {
            label = context.getResources().getString(R.string.recommend_type_browser);
        } else if (appType.equals("Social") || appType.equals("System")) {
            label = context.getResources().getString(R.string.recommend_type_social_or_system);
        }

        return label;
    }

    /**
     * Shows a brief toast describing the lock state change.
     *
     * @param lockState 1 = unlocked, otherwise locked
     * @param appName   localized app label
     */
    public void showLockToast(int lockState, String appName) {
        String text = "";
        // Callers pass 1 when the tapped app was selected and is being unlocked, and 0 when it is
        // being locked.
        if (lockState == 1) {
            text = context.getString(R.string.lock_state_unlocked) + " " + appName;
        } else {
            text = context.getString(R.string.lock_state_locked) + " " + appName;
        }

        // One Toast is reused, so rapid taps replace the text on screen instead of queueing
        // several toasts.
        if (toastInstance == null) {
            toastInstance = Toast.makeText(context, text,
                    Toast.LENGTH_SHORT);
        } else {
            toastInstance.setText(text);
        }

        toastInstance.show();
    }

    /**
     * Replaces the underlying group list.
     */
    public void setGroups(List<GroupAppInfo> apps) {
        // Only swaps the reference; the caller must call notifyDataSetChanged for the list to
        // redraw.
        groups = apps;
    }

    /**
     * Returns {@code true} if the app is locked, the three preference
     * features are off, and no other app in any group is selected.
     */
    public boolean canToggleApp(boolean isLocked, String packageName, int position) {
        // True only when the tapped app is currently selected and all three lock features are off.
        // For example, with only A selected and the features off, tapping A returns true and a
        // confirm dialog follows.
        if (!(isLocked && !PreferenceManager.getInstance().isRecentAppsLock() &&
                !PreferenceManager.getInstance().isBluetoothLockEnabled() &&
                !PreferenceManager.getInstance().isWifiLockEnabled())) {
            return false;
        }

        // Any other selected package in any group makes the answer false. For example, with A and
        // B both selected, tapping A finds B and returns false, so A is unlocked without a dialog.
        for (int i = 0; i < groups.size(); i++) {
            List<AppInfo> appList = groups.get(i).getList();
            for (int j = 0; j < appList.size(); j++) {
                // Matching is by package name, so the same package listed in a second group does
                // not count as another selection.
                if (appList.get(j).isSelect() && !appList.get(j).getPkgName().equals(packageName)) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public interface AppActionListener {
        void onAppLocked(AppInfo app);
        void onAppUnlocked(AppInfo app);
        void onSelectionChanged();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A recycled row carries its ChildViewHolder as its tag, so findViewById runs once per
        // inflated row.
        ChildViewHolder holder = null;
        if (convertView != null) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            convertView = inflateAppItem();
            holder = new ChildViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_name);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.img_check);
            holder.itemContainer = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.adviceText = (TextView) convertView.findViewById(R.id.tv_advice);
            holder.divider = convertView.findViewById(R.id.view);
            convertView.setTag(holder);
        }

        // Declared final so the click listener below can use this group's list at click time.
        final GroupAppInfo group = groups.get(groupPosition);
        final List<AppInfo> apps = group.getList();

        // The suggested group is recognised only by comparing its title with the localized string,
        // so that group's title must come from the same resource.
        if (group.getTitle().equals(context.getResources().getString(R.string.recommend_group_suggested))) {
            holder.adviceText.setVisibility(View.VISIBLE);
            holder.adviceText.setText(getTypeLabel(apps.get(childPosition).getAppType()));

        } else {
            holder.adviceText.setVisibility(View.GONE);
        }

        holder.title.setText(apps.get(childPosition).getAppLabel());
        holder.icon.setImageDrawable(apps.get(childPosition).getAppIcon(context));

        if (apps.get(childPosition).isSelect()) {
            holder.checkIcon.setBackgroundResource(R.drawable.lock_state_true);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.lock_state_false);
        }

        // The last row of each group hides its divider.
        if (childPosition == apps.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind, so a recycled row always acts on the group and
        // position it currently shows.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AppInfo app = apps.get(childPosition);
                // The current isSelect value is read at click time, so the dialog decision
                // reflects any change made since the row was bound.
                if (canToggleApp(app.isSelect(), app.getPkgName(), groupPosition)) {
                    ConfirmDialog dialog = new ConfirmDialog(context, new ConfirmDialog.ConfirmResultListener() {
                        @Override
                        public void onResult(boolean result) {
                            // Only a false result applies the change; a true result leaves the
                            // app's state and the list untouched.
                            if (!result) {
                                if (app.isSelect()) {
                                    if (listener != null) {
                                        listener.onAppUnlocked(app);
                                    }
                                    showLockToast(1, app.getAppLabel());
                                } else {
                                    if (listener != null) {
                                        listener.onAppLocked(app);
                                    }
                                    showLockToast(0, app.getAppLabel());
                                }

                                if (listener != null) {
                                    listener.onSelectionChanged();
                                }
                                notifyDataSetChanged();
                            }
                        }
                    });
                    dialog.show();
                    // The flag is set right after the dialog is shown, before the user answers.
                    PreferenceManager.getInstance().setShowDialogState(true);

                } else {
                    // Same sequence as the dialog path, run at once: listener call, toast,
                    // onSelectionChanged, then redraw.
                    if (app.isSelect()) {
                        if (listener != null) {
                            listener.onAppUnlocked(app);
                        }
                        showLockToast(1, app.getAppLabel());
                    } else {
                        if (listener != null) {
                            listener.onAppLocked(app);
                        }
                        showLockToast(0, app.getAppLabel());
                    }
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition > groups.size()) {
            return 0;
        } else {
            return groups.get(groupPosition).getList().size();
        }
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

        GroupViewHolder holder = null;
        if (convertView != null) {
            holder = (GroupViewHolder) convertView.getTag();
        } else {
            convertView = inflateGroupItem();
            holder = new GroupViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        }

        // Group rows show only the title; expansion state is not reflected here.
        holder.titleText.setText(groups.get(groupPosition).getTitle());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // With children not selectable, the list's own child-click handling is not used; taps
        // reach the itemContainer listener set in getChildView.
        return false;
    }

    /** View holder for a group header row. */
    static class GroupViewHolder {
        TextView titleText;
    }

    /** View holder for a child app row. */
    static class ChildViewHolder {
        TextView title;
        ImageView icon;
        ImageView checkIcon;
        RelativeLayout itemContainer;
        TextView adviceText;
        View divider;
    }
}
