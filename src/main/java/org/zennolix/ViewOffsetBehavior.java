package org.zennolix;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * A behavior that lays its view out as the CoordinatorLayout would, then moves it vertically by
 * a top-and-bottom offset that survives re-layouts. (The design library keeps its own version
 * package-private.)
 */
public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private int layoutTop;
    private int offsetTop;
    private int pendingOffset;
    private boolean laidOut;
    private View view;

    public ViewOffsetBehavior() {
    }

    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        layoutTop = child.getTop();
        laidOut = true;
        if (pendingOffset != 0) {
            offsetTop = pendingOffset;
            pendingOffset = 0;
        }
        applyOffset(child);
        return true;
    }

    protected void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }

    private void applyOffset(V child) {
        view = child;
        ViewCompat.offsetTopAndBottom(child, offsetTop - (child.getTop() - layoutTop));
    }

    /**
     * Moves the view so that it sits offset pixels below its laid-out position. Returns whether
     * the offset changed. Before the first layout the value is kept for it.
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (!laidOut || view == null) {
            pendingOffset = offset;
            return false;
        }
        if (offsetTop == offset) {
            return false;
        }
        offsetTop = offset;
        ViewCompat.offsetTopAndBottom(view, offsetTop - (view.getTop() - layoutTop));
        return true;
    }

    public int getTopAndBottomOffset() {
        return laidOut ? offsetTop : pendingOffset;
    }
}
