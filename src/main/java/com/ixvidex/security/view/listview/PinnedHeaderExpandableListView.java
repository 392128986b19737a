package com.ixvidex.security.view.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An expandable list that keeps the header of the group at the top pinned while its children
 * scroll past. The adapter says how the header shows (HeaderAdapter.getHeaderState) and fills it;
 * a tap on the pinned header goes to HeaderAdapter.onHeaderClick. No header shows while scanning
 * or once cleaning has started.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView
        implements AbsListView.OnScrollListener {

    public interface HeaderAdapter {
        /** 0: hidden, 1: shown at the top, 2: being pushed up by the next group. */
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View headerView, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int state);

        int getGroupClickStatus(int groupPosition);

        void onHeaderClick(int groupPosition);
    }

    private View headerView;
    private boolean headerVisible;
    private int headerGroup = -1;
    private HeaderAdapter headerAdapter;
    private boolean scanning;
    private boolean cleaning;

    public PinnedHeaderExpandableListView(Context context) {
        super(context);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnScrollListener(this);
        setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if (headerAdapter != null) {
                    headerAdapter.setGroupClickStatus(groupPosition, 1);
                }
            }
        });
        setOnGroupCollapseListener(new OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                if (headerAdapter != null) {
                    headerAdapter.setGroupClickStatus(groupPosition, 0);
                }
            }
        });
    }

    public void setHeaderView(View view) {
        headerView = view;
        if (view != null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        headerAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
        configureHeaderView(getFirstVisiblePosition());
        invalidate();
    }

    /**
     * Hides the pinned header for good: the rows slide away while cleaning.
     */
    public void onCleanStart() {
        cleaning = true;
        headerVisible = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        configureHeaderView(getFirstVisiblePosition());
    }

    private void configureHeaderView(int firstVisible) {
        if (headerView == null || headerAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            headerVisible = false;
            return;
        }
        long packed = getExpandableListPosition(firstVisible);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        if (group < 0) {
            headerVisible = false;
            return;
        }
        int state = (scanning || cleaning) ? 0 : headerAdapter.getHeaderState(group, child);
        int width = headerView.getMeasuredWidth();
        int height = headerView.getMeasuredHeight();
        switch (state) {
            case 1:
                headerAdapter.configureHeader(headerView, group, child, 255);
                headerView.layout(0, 0, width, height);
                headerVisible = true;
                break;
            case 2:
                View first = getChildAt(0);
                int bottom = first != null ? first.getBottom() : height;
                int y = bottom < height ? bottom - height : 0;
                headerAdapter.configureHeader(headerView, group, child, 255);
                headerView.layout(0, y, width, height + y);
                headerVisible = true;
                break;
            default:
                headerVisible = false;
                break;
        }
        headerGroup = group;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerVisible && ev.getY() <= headerView.getBottom() && ev.getY() >= headerView.getTop()) {
            if (ev.getAction() == MotionEvent.ACTION_UP && headerGroup >= 0) {
                headerAdapter.onHeaderClick(headerGroup);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        configureHeaderView(firstVisibleItem);
    }
}
