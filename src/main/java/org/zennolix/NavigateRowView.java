package org.zennolix;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dh.smart.defender.at.v.NavItemView;
import com.ixvidex.security.Iface.IAdapterListerner;
import com.ixvidex.security.entity.UIBean;

import java.util.List;

/**
 * One drawer row of three equal cells. A row with fewer items keeps the empty cells as space.
 */
public class NavigateRowView extends LinearLayout {

    private static final int CELLS = 3;

    public NavigateRowView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void bindItems(List<UIBean.NavigateItem> items, IAdapterListerner listener) {
        removeAllViews();
        for (int i = 0; i < CELLS; i++) {
            View cell;
            if (i < items.size()) {
                cell = new NavItemView(getContext(), items.get(i), listener);
            } else {
                cell = new View(getContext());
                cell.setVisibility(INVISIBLE);
            }
            addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
