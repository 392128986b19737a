/*
 * Shows the apps the scanner flagged that are still installed and not whitelisted, split into a
 * malware group and a risk group, and lets the user select some of them and submit them. onCreate
 * wires the toolbar buttons. loadData then builds the groups on a background pool and posts
 * message 0, whose main-thread handler creates the adapter, the select-all listener and the mode
 * display, in that order. The mode field drives the screen: empty shows a placeholder, view shows
 * the list, and edit adds checkboxes, select-all and a delete icon. Selection is held both as a
 * flag on each AppInfo and in selectedApps. setAppSelected keeps the two in step, and the delete
 * action hands selectedApps to ScanManager.processAppList before dropping those apps from the
 * groups.
 */
package com.dh.smart.defender.at.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.security.entity.GroupWhiteList;
import com.ixvidex.security.mgr.ScanManager;
import com.dh.smart.defender.R;
import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.zennolix.AppIconHelper;
import org.zennolix.ExecutorPoolManager;
import org.zennolix.BaseCheckActivity;
import org.zennolix.PackageUtils;
import org.zennolix.VirusListManager;

public class WhiteListActivity extends BaseCheckActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private ExpandableListView expandableListView;
    private ImageView selectAllView;
    private ImageView editView;
    private ImageView backView;
    private LinearLayout emptyView;
    /**
     * Screen modes read by updateMode and bindChildView; mode is first set on the background
     * thread in loadData, then changed by the toolbar clicks in onClick.
     */
    private final int modeEmpty = 0;
    private final int modeView = 1;
    private final int modeEdit = 2;
    private int mode;
    private ProgressBar progressBar;
    private List<AppInfo> allApps = new ArrayList<>();
    /**
     * Apps checked in edit mode; setAppSelected adds each app at most once and removes it on
     * uncheck, and its size is compared with the total app count to pick the select-all icon.
     */
    private List<AppInfo> selectedApps = new ArrayList<>();
    /**
     * Up to two groups, virus first and then risks, each added by buildGroups only when it has
     * apps; the indexes 0 and 1 used in removeSelected follow this order.
     */
    private List<GroupWhiteList> groups = new ArrayList<>();
    private List<AppInfo> virusApps = new ArrayList<>();
    private List<AppInfo> riskApps = new ArrayList<>();

    /**
     * View cache stored as a child row's tag so that recycled rows skip the findViewById lookups.
     */
    class ChildHolder {
        ImageView icon;
        TextView name;
        CheckBox checkBox;
        View divider;
    }

    /**
     * Built with the activity on the UI thread, so message 0 from the background load is handled
     * on the main looper; initList must run before updateMode because it creates the adapter that
     * updateMode notifies.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressBar.setVisibility(View.INVISIBLE);
                    initList();
                    initSelectAll();
                    updateMode();
                    break;
            }
        }
    };

    @Override
    protected boolean useStatusBarPadding() {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                // Back in edit mode cancels editing by returning to view mode and unchecking every
                // row; in any other mode it closes the screen.
                if (mode == modeEdit) {
                    mode = modeView;
                    updateMode();
                    clearSelection();
                } else {
                    finish();
                }
                break;
            case R.id.iv_edit:
                if (mode == modeView) {
                    mode = modeEdit;
                    updateMode();
                    clearSelection();
                } else {
                    // A tap in edit mode passes the checked apps to ScanManager and drops them
                    // from the groups; once no group is left, the screen switches to the empty
                    // placeholder.
                    ScanManager.getInstance().processAppList(selectedApps);
                    removeSelected();
                    selectAllView.setImageResource(R.drawable.white_list_unselect_all);
                    if (groups.size() == 0) {
                        mode = modeEmpty;
                        updateMode();
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * For each selected app, removes it from the first group if it is there, otherwise from the
     * second, and drops a group once it has no apps so its header disappears; the selection list
     * is emptied afterwards.
     */
    private void removeSelected() {
        for (AppInfo app : selectedApps) {
            if (groups.get(0).getInfos().contains(app)) {
                groups.get(0).getInfos().remove(app);
                if (groups.get(0).getInfos().size() == 0) {
                    groups.remove(0);
                }
            } else {
                groups.get(1).getInfos().remove(app);
                if (groups.get(1).getInfos().size() == 0) {
                    groups.remove(1);
                }
            }
        }
        selectedApps.clear();
    }

    /**
     * Unchecks every app flag and redraws so the visible checkboxes match.
     */
    private void clearSelection() {
        for (GroupWhiteList group : groups) {
            for (AppInfo app : group.getInfos()) {
                app.setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_list);
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending message 0 so the handler does not touch the views of a destroyed
        // activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item selection closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        selectAllView = (ImageView) findViewById(R.id.select_all);
        editView = (ImageView) findViewById(R.id.iv_edit);
        backView = (ImageView) findViewById(R.id.iv_back);
        // Nothing is selected at start, so select-all begins with its unselected icon.
        selectAllView.setImageResource(R.drawable.white_list_unselect_all);
        backLayout.setOnClickListener(this);
        editView.setOnClickListener(this);
    }

    private void initList() {
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        expandableListView = (ExpandableListView) findViewById(R.id.recyclerView);
        adapter = new GroupAdapter();
        expandableListView.setAdapter(adapter);
        // Each group is expanded up front, and group clicks are consumed by returning true, so the
        // groups cannot be collapsed.
        if (groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                expandableListView.expandGroup(i);
            }
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    return true;
                }
            });
        }
    }

    private void initSelectAll() {
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts all apps across groups. For example, 2 virus and 3 risk apps give 5: with
                // 5 selected, a tap unchecks everything, and with fewer it checks everything.
                int size = 0;
                for (int i = 0; i < groups.size(); i++) {
                    for (int j = 0; j < groups.get(i).getInfos().size(); j++) {
                        size++;
                    }
                }
                if (selectedApps.size() == size) {
                    setAllSelected(false);
                } else {
                    setAllSelected(true);
                }
            }
        });
    }

    /**
     * Applies visibility and icons for the current mode; view and edit also redraw the list
     * because bindChildView shows checkboxes only in edit mode.
     */
    private void updateMode() {
        switch (mode) {
            case modeEmpty:
                emptyView.setVisibility(View.VISIBLE);
                expandableListView.setVisibility(View.INVISIBLE);
                editView.setVisibility(View.INVISIBLE);
                selectAllView.setVisibility(View.INVISIBLE);
                backView.setImageResource(R.drawable.back);
                break;
            case modeView:
                emptyView.setVisibility(View.INVISIBLE);
                expandableListView.setVisibility(View.VISIBLE);
                editView.setVisibility(View.VISIBLE);
                selectAllView.setVisibility(View.INVISIBLE);
                backView.setImageResource(R.drawable.back);
                editView.setImageResource(R.drawable.white_list_edit);
                adapter.notifyDataSetChanged();
                break;
            case modeEdit:
                emptyView.setVisibility(View.INVISIBLE);
                expandableListView.setVisibility(View.VISIBLE);
                editView.setVisibility(View.VISIBLE);
                selectAllView.setVisibility(View.VISIBLE);
                // Entering edit mode resets the select-all icon to match a cleared selection.
                selectAllView.setImageResource(R.drawable.white_list_unselect_all);
                backView.setImageResource(R.drawable.white_list_cancel);
                editView.setImageResource(R.drawable.white_list_delete);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Sets each app's flag and routes it through setAppSelected so that status and selectedApps
     * follow; the select-all icon reflects the state after the last app.
     */
    private void setAllSelected(boolean isSelected) {
        for (GroupWhiteList group : groups) {
            for (AppInfo app : group.getInfos()) {
                app.setSelected(isSelected);
                setAppSelected(app.isSelected(), app);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Checked apps get status levelLow and unchecked ones levelMid, and they join or leave
     * selectedApps without duplicates. The total is then recounted: with 4 apps, 4 selected shows
     * the select-all icon and 3 of 4 shows the unselected one.
     */
    private void setAppSelected(boolean isSelected, AppInfo info) {
        if (isSelected) {
            info.setStatus(DALConstants.Level.levelLow);
            if (!selectedApps.contains(info)) {
                selectedApps.add(info);
            }
        } else {
            info.setStatus(DALConstants.Level.levelMid);
            if (selectedApps.contains(info)) {
                selectedApps.remove(info);
            }
        }
        int size = 0;
        for (int i = 0; i < groups.size(); i++) {
            for (int j = 0; j < groups.get(i).getInfos().size(); j++) {
                size++;
            }
        }
        if (selectedApps.size() == size) {
            selectAllView.setImageResource(R.drawable.white_list_select_all);
        } else {
            selectAllView.setImageResource(R.drawable.white_list_unselect_all);

        }
    }

    private void loadData() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // The spinner is shown only when the scanner map has entries; handleMessage hides it
        // again.
        if (ScanManager.getInstance().getVirusAppMap().size() > 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        ExecutorPoolManager.getNamedPool("background").execute(new Runnable() {
            @Override
            public void run() {
                buildGroups();
                // mode is written here on the background thread and read on the main thread once
                // message 0 is handled.
                mode = (isGroupsEmpty()) ? modeEmpty : modeView;
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Starts from empty lists, then keeps map entries whose package is not in VirusListManager's
     * whitelist, filling in missing icons through AppIconHelper before classifying each app.
     */
    private void buildGroups() {
        if (groups.size() > 0)
            groups.clear();
        if (virusApps.size() > 0)
            virusApps.clear();
        if (riskApps.size() > 0)
            riskApps.clear();
        Map<String, AppInfo> map = ScanManager.getInstance().getVirusAppMap();
        if (map != null && map.size() > 0) {
            for (AppInfo info : map.values()) {
                if (!VirusListManager.getInstance().isInWhiteList(info.getPackageName())) {
                    if (info.getAppIcon(this) == null) {
                        // Icons are stored by package name through the static setter, so later
                        // getAppIcon calls in bindChildView can find them.
                        AppInfo.setAppIcon(info.getPackageName(), AppIconHelper.getIcon(this, info.getPackageName()));
                    }
                    classifyApp(info);
                }
            }
            if (virusApps.size() > 0)
                groups.add(new GroupWhiteList("virus", virusApps));
            if (riskApps.size() > 0)
                groups.add(new GroupWhiteList("risks", riskApps));

        }
    }

    /**
     * Installed apps of type modeTwo go to the virus list and installed apps of type modeOne go to
     * the risk list; other types, and any app whose check throws (the exception is printed), are
     * left out of both.
     */
    private void classifyApp(AppInfo info) {
        try {
            if (info.getType() == DALConstants.ScanMode.modeTwo && PackageUtils.isInstalled(this, info.getPackageName())) {
                virusApps.add(info);
            } else if (info.getType() == DALConstants.ScanMode.modeOne && PackageUtils.isInstalled(this, info.getPackageName())) {
                riskApps.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isGroupsEmpty() {
        return (groups.size() <= 0) ? true : false;
    }

    /**
     * Created in initList once the background load has posted its result.
     */
    private GroupAdapter adapter;

    public class GroupAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return (groupPosition <= groups.size()) ? groups.get(groupPosition).getInfos().size() : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getInfos().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            // Group headers are inflated fresh each time instead of reusing the convert view;
            // there are at most two of them.
            view = LayoutInflater.from(WhiteListActivity.this).inflate(R.layout.item_risk_title, null);
            bindGroupTitle(view, groupPosition);
            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view,
                                 ViewGroup parent) {
            ChildHolder holder;
            // A recycled row reuses its cached holder; a new row is inflated and tagged once.
            if (view == null) {
                view = LayoutInflater.from(WhiteListActivity.this).inflate(R.layout.item_risk_apps, null);
                holder = new ChildHolder();
                holder.name = (TextView) view.findViewById(R.id.tv_app_name);
                holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
                holder.checkBox = (CheckBox) view.findViewById(R.id.cb_action);
                holder.divider = view.findViewById(R.id.view_line);
                view.setTag(holder);
            } else {
                holder = (ChildHolder) view.getTag();
            }
            bindChildView(view, holder, groupPosition, childPosition);
            return view;
        }

        private void bindGroupTitle(View view, int groupPosition) {
            TextView text = (TextView) view.findViewById(R.id.tv_title_content);
            // The type strings match those set in buildGroups: virus shows the malware title and
            // risks shows the risk-apps title.
            if (groups.get(groupPosition).getType().equals("virus")) {
                text.setText(getResources().getString(R.string.white_malware));
            } else if (groups.get(groupPosition).getType().equals("risks")) {
                text.setText(getResources().getString(R.string.white_risk_apps));
            }
        }

        private void bindChildView(View view, ChildHolder holder, final int groupPos, final int
                pos) {
            // The last row of a group gets extra bottom padding and no divider; other rows are
            // reset because a recycled view may still carry the last row's padding.
            if (pos == getChildrenCount(groupPos) - 1) {
                applyBottomPadding(view);
                holder.divider.setVisibility(View.GONE);
            } else {
                resetPadding(view);
                holder.divider.setVisibility(View.VISIBLE);
            }
            if (groups.size() > 0 && groups.get(groupPos).getInfos().size() > 0) {
                final AppInfo info = groups.get(groupPos).getInfos().get(pos);
                if (info.getAppIcon(WhiteListActivity.this) != null) {
                    holder.icon.setImageDrawable(info.getAppIcon(WhiteListActivity.this));
                } else {
                    holder.icon.setImageResource(R.drawable.default_trojan_icon);
                }
                holder.name.setText(info.getAppName());
                if (mode == modeEdit) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkBox.setVisibility(View.INVISIBLE);
                }
                // The listener is removed before setChecked so that restoring a recycled row's
                // state does not fire the previous row's callback and change that app's selection.
                holder.checkBox.setOnCheckedChangeListener(null);
                holder.checkBox.setChecked(info.isSelected());
                holder.checkBox
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                info.setSelected(isChecked);
                                setAppSelected(isChecked, info);
                            }
                        });
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable as list items; selection happens only through the checkbox.
            return false;
        }
    }

    private void applyBottomPadding(View view) {
        // getDimension returns pixels as a float, which is truncated to int for setPadding.
        view.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.risk_app_padding_bottom));
    }

    private void resetPadding(View view) {
        view.setPadding(0, 0, 0, 0);
    }

}
