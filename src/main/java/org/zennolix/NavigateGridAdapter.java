/*
 * Adapter that lays navigation items out in rows of three. Each adapter position is one
 * NavigateRowView bound to up to three consecutive items and the IAdapterListerner passed to the
 * constructor. setItems only replaces the list, so the caller must trigger a refresh itself.
 */
package org.zennolix;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvidex.security.Iface.IAdapterListerner;
import com.ixvidex.security.entity.UIBean;

import java.util.ArrayList;
import java.util.List;

public class NavigateGridAdapter extends RecyclerView.Adapter {

    public interface NavigateListener {
    }


    private Context context;

    private List<UIBean.NavigateItem> items;

    private LayoutInflater inflater;

    public NavigateGridAdapter(Context context, IAdapterListerner adapterListerner) {
        this.context = context;
        this.itemListener = adapterListerner;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    private void applyMargins(View item, int viewType) {
           // viewType comes from the default getItemViewType, which is 0 here. So the 1dp
           // horizontal and 15dp vertical margins are applied only when the list holds exactly one
           // item.
           int horizontalMargin = DensityUtil.dpToPx(context, 1);
            int verticalMargin = DensityUtil.dpToPx(context, 15);
            // The cast depends on onCreateViewHolder having already set LinearLayout.LayoutParams
            // on this view.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
            if (viewType == (items.size() - 1)) {
                lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
            }
            item.setLayoutParams(lp);
    }

    public UIBean.NavigateItem getItem(int p) {
        return items.get(p);
    }

    public void setItems(List<UIBean.NavigateItem> items) {
        this.items = items;
    }

    NavigateListener listener;
    IAdapterListerner itemListener;
    public void setListener(NavigateListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        // 每行显示三个条目
        int rowsNum = items.size() % 3 == 0 ? items.size() / 3 : items.size() / 3 + 1;
        return rowsNum;
    }

    @Override
    public long getItemId(int i) {
        // Returns the ordinal of the item's id enum at index i of the flat item list, not at a row
        // index.
        return items.get(i).getItemId().ordinal();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder t, int position) {
        NavigateRowView item = (NavigateRowView) t.itemView;
        List<UIBean.NavigateItem> subItems = new ArrayList<UIBean.NavigateItem>();
        // Row p takes items 3p to 3p+2 and stops at the end of the list. With 7 items, row 2 holds
        // only item 6.
        for(int i = position * 3; i < items.size() && i < position * 3 + 3; i ++){
            subItems.add(items.get(i));
        }
        item.bindItems(subItems, itemListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row view is built in code with full width, wrapped height and centred gravity.
        View view = new NavigateRowView(context);
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vlp.gravity = Gravity.CENTER;
        view.setLayoutParams(vlp);
        applyMargins(view, viewType);
        return new NavigateViewHolder(view);
    }

    public final class NavigateViewHolder extends RecyclerView.ViewHolder {
        public NavigateViewHolder(View item) {
            super(item);

        }
    }




}
