/*
 * Expandable-list adapter for junk-clean groups (JunkHeadInfo) and their JunkItem children, and
 * also the data source for the list's pinned header. Rows show titles, formatted sizes, advice
 * text and check icons; tapping a check toggles items, calls refreshStatus on the group, redraws
 * and calls DataChangeListener. enterCleanMode sets a flag after which every redraw collapses all
 * groups and each group row slides off to the left, staggered by position. The list view stores
 * per-group click state through setGroupClickStatus. Click handlers call the listener without a
 * null check, so setListener must run before the user can tap.
 */
package org.zennolix;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.security.entity.JunkHeadInfo;
import com.ixvidex.security.entity.JunkHeadInfo.ChooseStatus;
import com.ixvidex.security.view.listview.PinnedHeaderExpandableListView;
import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import java.util.List;

public class JunkExpandableAdapter extends BaseExpandableListAdapter
        implements PinnedHeaderExpandableListView.HeaderAdapter {

    /**
     * Holds the caller's list directly, so changes the caller makes to it appear on the next
     * notifyDataSetChanged.
     */
    private List<JunkHeadInfo> groups;
    private Context context;
    DataChangeListener listener;

    public interface DataChangeListener {
         void onDataChanged();
    }
    private PinnedHeaderExpandableListView listView;
    private LayoutInflater inflater;
    /**
     * Set only by enterCleanMode; nothing in this class resets it to false.
     */
    private boolean cleaning = false;
    /**
     * Maps group position to the click state that the list view stores. Positions never stored
     * read as 0.
     */
    private SparseIntArray groupStates = new SparseIntArray();

    public JunkExpandableAdapter(List<JunkHeadInfo> groups, Context context, PinnedHeaderExpandableListView exListView) {
        this.groups = groups;
        this.context = context;
        listView = exListView;

        inflater = LayoutInflater.from(this.context);
    }

    private View newChildView() {
        // With a null parent, the layout_* attributes on the row's root element are not applied.
        return inflater.inflate(R.layout.clean_item_child, null);
    }

    private View newGroupView() {
        return inflater.inflate(R.layout.clean_item_group, null);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        if (groupStates.indexOfKey(groupPosition) >= 0)
            return groupStates.get(groupPosition);
        else return 0;
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Returns 2 for a group's last child, 0 for a collapsed group row or at any time while
        // cleaning, and 1 otherwise. For example, with 3 children, childPosition 2 gives 2. An
        // empty group has 0 children, so its group row (childPosition -1) already matches the
        // first test and gets 2.
        if (childPosition == getChildrenCount(groupPosition) - 1) return 2;
        else if ((childPosition == -1 && !listView.isGroupExpanded(groupPosition)) || cleaning)
            return 0;
        return 1;
    }

    /**
     * The following notifyDataSetChanged collapses every group, and the redraw starts the
     * slide-out in getGroupView.
     */
    public void enterCleanMode() {
        cleaning = true;
        notifyDataSetChanged();
    }

    @Override
    public void configureHeader(View headerView, int groupPosition, int childPosition,
                                 int alpha) {
        // Fills the pinned header with the group row's title, size and check icon. This method
        // maps only ALL, NONE and SELECTED; any other status leaves the header's previous icon in
        // place.
        String groupData = groups.get(groupPosition).getTitle();
        ((TextView) headerView.findViewById(R.id.groupto)).setText(groupData);
        ((TextView) headerView.findViewById(R.id.tv_size)).setText(AppUtils.formatSizeWithUnit(groups.get(groupPosition).getTotal()));
        if(groups.get(groupPosition).chooseStatus() == ChooseStatus.ALL){
            ((ImageView) headerView
                    .findViewById(R.id.img_check)).setBackgroundResource(R.drawable.clean_check_true);
        }else if(groups.get(groupPosition).chooseStatus() == ChooseStatus.NONE){
            ((ImageView) headerView
                    .findViewById(R.id.img_check)).setBackgroundResource(R.drawable.clean_check_false);
        }else if(groups.get(groupPosition).chooseStatus() == ChooseStatus.SELECTED){
            ((ImageView) headerView
                    .findViewById(R.id.img_check)).setBackgroundResource(R.drawable.clean_check_all);
        }
    }

    public void animateGroupHeader(final GroupViewHolder holder) {
        // The animation runs from 0 to -(screen width + 16dp). For example, a 1080 px screen at
        // density 3 gives -(1080 + 48) = -1128, which moves the row fully past the left edge over
        // 350 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, -DensityUtil.getScreenWidth(App.getAppContext()) - DensityUtil.dpToPx(App
                        .getAppContext(),16));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt produces Integer values, which are unboxed here and passed to setX.
                holder.container.setX((int) animation.getAnimatedValue());
            }
        });
        valueAnimator.setDuration(350);
        valueAnimator.start();

    }

    public void setListener(DataChangeListener l) {
        listener = l;
    }

    @Override
    public void onHeaderClick(int groupPosition) {
        // When every item is checked, all items are unchecked; with none or only some checked, all
        // are checked. refreshStatus then recomputes the group's ChooseStatus from its items.
        JunkHeadInfo groupInfo = groups.get(groupPosition);
        //更改组内数据的状态
        if(groupInfo.chooseStatus()==ChooseStatus.ALL){
            for(JunkItem junkItem:groups.get(groupPosition).junkInfoList){
                junkItem.setChecked(false);
            }
            groupInfo.refreshStatus();
        }else{
            for(JunkItem junkItem:groups.get(groupPosition).junkInfoList){
                junkItem.setChecked(true);
            }
            groupInfo.refreshStatus();
        }
        //更新adapter
        this.notifyDataSetChanged();
        listener.onDataChanged();

    }

    @Override
    public void setGroupClickStatus(int groupPosition, int state) {
        // The list view calls this to save a group's state; getGroupClickStatus reads it back.
        groupStates.put(groupPosition,state);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).junkInfoList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every id is 0, and hasStableIds returns false, so the list does not rely on ids.
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        // A recycled row already carries its ChildViewHolder as a tag, so the findViewById lookups
        // run only for new rows.
        if (convertView != null) {
            viewHolder = (ChildViewHolder) convertView.getTag();
        } else {
            convertView = newChildView();

            viewHolder = new ChildViewHolder();
            viewHolder.title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
            viewHolder.check = (ImageView) convertView
                    .findViewById(R.id.img_check);
            viewHolder.size = (TextView) convertView.findViewById(R.id.tv_size);
            viewHolder.advice = (TextView) convertView.findViewById(R.id.tv_advice);
            viewHolder.checkArea = (RelativeLayout) convertView.findViewById(R.id.rl_check);

            convertView.setTag(viewHolder);

        }
        // If the group or child index is out of range, or the item list is null, the view is
        // returned without rebinding.
        if(groupPosition >= groups.size()){
            return convertView;
        }
        if(groups.get(groupPosition).junkInfoList == null){
            return convertView;
        }
        if(childPosition >= groups.get(groupPosition).junkInfoList.size()){
            return convertView;
        }
        viewHolder.title.setText(groups.get(groupPosition).junkInfoList.get(childPosition).getTitle());
        viewHolder.size.setText(AppUtils.formatSizeWithUnit(groups.get(groupPosition).junkInfoList.get(childPosition).getSize()));
        // isCleanSuggested chooses between the "clean" and "keep" advice strings.
        if(groups.get(groupPosition).junkInfoList.get(childPosition).isCleanSuggested()) {
            viewHolder.advice.setText(context.getResources().getString(R.string.clean_title_advice_clean));
        }else{
            viewHolder.advice.setText(context.getResources().getString(R.string.clean_title_advice_keep));
        }
        if(groups.get(groupPosition).junkInfoList.get(childPosition).isSelected()){
            viewHolder.check.setBackgroundResource(R.drawable.clean_check_true);
        }else{
            viewHolder.check.setBackgroundResource(R.drawable.clean_check_false);
        }
        viewHolder.icon.setImageDrawable(groups.get(groupPosition).junkInfoList.get(childPosition).getIcon());
        // The listener captures the positions from this bind. Because the whole handler is wrapped
        // in try, any exception, such as an index that is no longer valid, silently cancels the
        // toggle.
        viewHolder.check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    JunkHeadInfo head = groups.get(groupPosition);
                    // Flips the item's selection, then refreshStatus updates the group's summary
                    // status before the redraw.
                    head.junkInfoList.get(childPosition).setChecked(!groups.get(groupPosition).junkInfoList.get(childPosition).isSelected());
                    head.refreshStatus();
                    notifyDataSetChanged();
                    listener.onDataChanged();
                }catch (Exception e){}
            }
        });
        // The rl_check area around the icon toggles the same item in the same way, which gives a
        // larger touch target.
        viewHolder.checkArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    JunkHeadInfo head = groups.get(groupPosition);
                    head.junkInfoList.get(childPosition).setChecked(!groups.get(groupPosition).junkInfoList.get(childPosition).isSelected());
                    head.refreshStatus();
                    notifyDataSetChanged();
                    listener.onDataChanged();
                }catch (Exception e){}
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Unlike getChildView, this assumes junkInfoList is non-null for every group.
        return groups.get(groupPosition).junkInfoList.size();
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
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder groupViewHolder;
        if (convertView != null) {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        } else {
            convertView = newGroupView();

            groupViewHolder = new GroupViewHolder();
            groupViewHolder.container = (RelativeLayout) convertView
                    .findViewById(R.id.rl_item);
            groupViewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.tv_title);
            groupViewHolder.arrowView = (ImageView) convertView
                    .findViewById(R.id.groupIcon);
            groupViewHolder.checkView = (ImageView) convertView
                    .findViewById(R.id.img_check);
            groupViewHolder.sizeView = (TextView) convertView
                    .findViewById(R.id.tv_size);
            groupViewHolder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.progress);
            groupViewHolder.checkArea = (RelativeLayout) convertView.findViewById(R.id.rl_check);
            groupViewHolder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);

            convertView.setTag(groupViewHolder);
        }

        if (isExpanded) {
            groupViewHolder.arrowView.setImageResource(R.drawable.down_up_img_clean);
        } else {
            groupViewHolder.arrowView.setImageResource(R.drawable.arrow_up_img_clean);
        }

        groupViewHolder.titleView.setText(groups.get(groupPosition).getTitle());

        // The CleanSettings flag chooses between showing the group icon and showing the size text.
        // The size text is still set further down even when it is hidden.
        if(CleanSettings.getInstance().isShowGroupIcon()){
            groupViewHolder.sizeView.setVisibility(View.GONE);
            groupViewHolder.iconView.setVisibility(View.VISIBLE);
            groupViewHolder.iconView.setBackgroundResource(groups.get(groupPosition).getImgId());
        }else{
            groupViewHolder.iconView.setVisibility(View.GONE);
            groupViewHolder.sizeView.setVisibility(View.VISIBLE);
        }

        if (cleaning) {
            // In clean mode, a group whose stored click state is 1 is also collapsed here.
            if (getGroupClickStatus(groupPosition) == 1)
                listView.collapseGroup(groupPosition);

            // 各组依次延迟滑出
            final GroupViewHolder holder = groupViewHolder;
            // Each group starts its slide-out groupPosition * 100 ms later, so group 3 starts at
            // 300ms and ends at 650ms. A row posts its animation once per group it shows.
            if (holder.slidGroup != groupPosition) {
                // Records the group this recycled row is animating for, so rebinding the same
                // group does not post again. If the row is rebound to another group before the
                // delay ends, the check in run skips the animation for the old group.
                holder.slidGroup = groupPosition;
                // new Handler() uses the calling thread's Looper, which is the UI thread because
                // adapters bind views there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.slidGroup == groupPosition) animateGroupHeader(holder);

                    }
                }, groupPosition * 100);
            }
        }

        groupViewHolder.sizeView.setText(AppUtils.formatSizeWithUnit(groups.get(groupPosition).getTotal()));

        // Until getIsOver is true, a progress bar replaces the check icon. checkArea still
        // receives clicks during that time.
        if(groups.get(groupPosition).getIsOver()){
            groupViewHolder.checkView.setVisibility(View.VISIBLE);
            groupViewHolder.progressBar.setVisibility(View.GONE);
            // In the group row, any status other than ALL or NONE shows clean_check_all.
            if(groups.get(groupPosition).chooseStatus() == ChooseStatus.ALL){
                groupViewHolder.checkView.setBackgroundResource(R.drawable.clean_check_true);
            }else if(groups.get(groupPosition).chooseStatus() == ChooseStatus.NONE){
                groupViewHolder.checkView.setBackgroundResource(R.drawable.clean_check_false);
            }else{
                groupViewHolder.checkView.setBackgroundResource(R.drawable.clean_check_all);
            }
        }else{
            groupViewHolder.checkView.setVisibility(View.GONE);
            groupViewHolder.progressBar.setVisibility(View.VISIBLE);
        }

        // This handler follows the same all-or-nothing toggle as onHeaderClick. The checkArea
        // handler below repeats it.
        groupViewHolder.checkView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               JunkHeadInfo groupInfo = groups.get(groupPosition);
                //更改组内数据的状态
                if(groupInfo.chooseStatus()==ChooseStatus.ALL){
                    for(JunkItem junkItem:groups.get(groupPosition).junkInfoList){
                        junkItem.setChecked(false);
                    }
                    groupInfo.refreshStatus();
                }else{
                    for(JunkItem junkItem:groups.get(groupPosition).junkInfoList){
                        junkItem.setChecked(true);
                    }
                    groupInfo.refreshStatus();
                }
                //更新adapter
                notifyDataSetChanged();
                listener.onDataChanged();
            }
        });
        groupViewHolder.checkArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JunkHeadInfo groupInfo = groups.get(groupPosition);
                //更改组内数据的状态
                if(groupInfo.chooseStatus()==ChooseStatus.ALL){
                    for(JunkItem junkItem:groups.get(groupPosition).junkInfoList){
                        junkItem.setChecked(false);
                    }
                    groupInfo.refreshStatus();
                }else{
                    for(JunkItem junkItem:groups.get(groupPosition).junkInfoList){
                        junkItem.setChecked(true);
                    }
                    groupInfo.refreshStatus();
                }
                //更新adapter
                notifyDataSetChanged();
                listener.onDataChanged();
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // 没有数据时不更新
        if(groups == null||groups.size() ==0){
            return ;
        }
        // In clean mode, every redraw collapses all groups first, so the list shows only the
        // sliding group rows.
        if (cleaning) {
            for (int i = 0; i < groups.size(); i++) {
                listView.collapseGroup(i);
            }
        }

        super.notifyDataSetChanged();
    }

    static class GroupViewHolder {
        TextView titleView;
        ImageView iconView;
        ImageView arrowView;
        TextView sizeView;
        ImageView checkView;
        ProgressBar progressBar;
        RelativeLayout container;
        RelativeLayout checkArea;
        /**
         * -1 means this row has not animated for any group yet, so the first bind in clean mode
         * always posts an animation.
         */
        int slidGroup = -1;
    }

    static class ChildViewHolder {
        TextView title;
        TextView size;
        TextView advice;
        ImageView icon;
        ImageView check;
        RelativeLayout checkArea;
    }


}
