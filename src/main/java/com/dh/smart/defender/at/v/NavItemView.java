/*
 * A drawer grid cell that inflates a layout containing an icon button and a label, then binds them
 * to a navigation item and a click callback. bind looks up the child views, routes clicks on the
 * icon, the label and the inflated root to onClick, and calls refresh. refresh shows the item's
 * icon and text, and hides the cell while keeping its space when the item id is NONE. Only the
 * constructor that takes an item binds on its own; with the others, bind must be called before the
 * cell shows anything or reports clicks.
 */
package com.dh.smart.defender.at.v;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvidex.security.Iface.IAdapterListerner;
import com.ixvidex.security.entity.UIBean;
import com.dh.smart.defender.R;

/***
 * <p/>
 * 侧边栏子条目
 */

public class NavItemView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private View rootView;

    private ImageButton iconButton;
    private TextView labelView;
    UIBean.NavigateItem item;
    IAdapterListerner listener;

    public NavItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public NavItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public NavItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public NavItemView(Context context, UIBean.NavigateItem mItem, IAdapterListerner mIAdapterListerner) {
        super(context);
        this.context = context;
        initView();
        bind(mItem, mIAdapterListerner);
    }


    private void refresh() {
        if (item != null) {
            // INVISIBLE rather than GONE keeps the empty slot taking space, so the grid keeps its
            // layout.
            if (item.getItemId() == UIBean.NavigateItemType.NONE) {
                setVisibility(View.INVISIBLE);
            } else {
                setVisibility(View.VISIBLE);
            }
            iconButton.setImageResource(item.getIconResId());
            labelView.setText(item.getTextResId());
        }
    }

    private void initView() {
        // Inflated without a parent, so the XML root's own layout params are dropped; the params
        // added next make it fill this view, centred.
        rootView = LayoutInflater.from(context).inflate(R.layout.drawer_grid_item, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(rootView, params);

    }

    public void bind(UIBean.NavigateItem mItem, IAdapterListerner mIAdapterListerner) {
        this.item = mItem;
        this.listener = mIAdapterListerner;
        // These lookups search this view's subtree, which holds the ids only because initView has
        // already added the inflated root, so bind must follow initView.
        iconButton = (ImageButton) findViewById(R.id.iv);
        labelView = (TextView) findViewById(R.id.tv);
        iconButton.setOnClickListener(this);
        labelView.setOnClickListener(this);
        // Registering on all three reports the item for a tap anywhere in the cell; the view
        // passed on shows which one was hit.
        rootView.setOnClickListener(this);
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Passes the bound item as it is, so a null item from bind reaches the listener as
            // null.
            listener.onClick(item, v);
        }
    }
}
