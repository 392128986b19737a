/*
 * Lays out a CoordinatorLayout child directly below an anchor view that the subclass picks from
 * the child's dependencies. It stretches the child to fill the height left under that anchor and
 * slides it upward by a scroll-driven amount. onMeasureChild and layoutChild each call findAnchor
 * themselves, and when it yields null both fall back to the default handling. layoutChild reads
 * maxOffset, set by setMaxOffset, through computeOffset. It stores in offset the gap between the
 * anchor's bottom and the child's unshifted top, which getOffset exposes.
 */
package org.zennolix;

import android.content.Context;
import android.graphics.Rect;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.math.MathUtils;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public abstract class AnchoredBehavior extends ViewOffsetBehavior<View> {

    /**
     * Upper bound in pixels for the upward shift; zero turns the shift off.
     */
    private int maxOffset;
    private int offset;
    /**
     * Scratch rectangles refilled on each layoutChild call: the area below the anchor, and the
     * child's placed bounds.
     */
    private final Rect parentRect;
    private final Rect childRect;

    public AnchoredBehavior() {
        parentRect = new Rect();
        childRect = new Rect();
        offset = 0;
    }

    public AnchoredBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        parentRect = new Rect();
        childRect = new Rect();
        offset = 0;
    }

    private static int resolveGravity(int gravity) {
        // A gravity of zero means none was set, so a fixed default gravity is used in its place.
        return gravity == 0 ? 8388659 : gravity;
    }

    /**
     * Fraction of maxOffset to apply; the default 1 gives the full shift, and computeOffset clamps
     * whatever a subclass returns.
     */
    protected float getScrollRatio(View view) {
        return 1.0F;
    }

    protected final int getOffset() {
        return offset;
    }

    protected abstract View findAnchor(List<View> list);

    @Override
    public boolean onMeasureChild(CoordinatorLayout coordinatorLayout, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        int childLpHeight = child.getLayoutParams().height;
        // Only MATCH_PARENT (-1) and WRAP_CONTENT (-2) heights are sized against the anchor; fixed
        // heights return false and are measured normally.
        if (childLpHeight == -1 || childLpHeight == -2) {
            List dependencies = coordinatorLayout.getDependencies(child);
            View anchor = findAnchor(dependencies);
            if (anchor != null) {
                // If the anchor consumes window insets but the child does not, the child is
                // switched over and a new layout is requested. Returning true skips measuring in
                // this pass, so the next pass sees the insets.
                if (ViewCompat.getFitsSystemWindows(anchor) && !ViewCompat.getFitsSystemWindows(child)) {
                    ViewCompat.setFitsSystemWindows(child, true);
                    if (ViewCompat.getFitsSystemWindows(child)) {
                        child.requestLayout();
                        return true;
                    }
                }

                int availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec);
                // An unbounded spec can report size 0, so the layout's current height is used
                // instead.
                if (availableHeight == 0) {
                    availableHeight = coordinatorLayout.getHeight();
                }

                availableHeight = availableHeight - anchor.getMeasuredHeight();
                // Example: 1000 px available and an anchor measured at 200 leaves 800. With the
                // default getChildHeight adding back 200, the child gets 1000, the full height, so
                // it still reaches the bottom when shifted up.
                int height = getChildHeight(anchor) + availableHeight;
                // MATCH_PARENT forces exactly this height; WRAP_CONTENT may use up to it.
                int heightMeasureSpec = childLpHeight == -1 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
                height = View.MeasureSpec.makeMeasureSpec(height, heightMeasureSpec);
                coordinatorLayout.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, height, heightUsed);
                return true;
            }
        }

        return false;
    }

    protected int getChildHeight(View child) {
        return child.getMeasuredHeight();
    }

    public final void setMaxOffset(int dy) {
        this.maxOffset = dy;
    }

    @Override
    protected void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        List dependencies = parent.getDependencies(child);
        View anchor = findAnchor(dependencies);
        if (anchor != null) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            Rect parentRect = this.parentRect;
            // The layout area starts at the anchor's bottom and keeps the parent's height, so it
            // runs past the parent's bottom edge by anchor.getBottom(); margins and padding are
            // subtracted on each side.
            parentRect.set(parent.getPaddingLeft() + lp.leftMargin,
                    anchor.getBottom() + lp.topMargin,
                    parent.getWidth() - parent.getPaddingRight() - lp.rightMargin,
                    parent.getHeight() + anchor.getBottom() - parent.getPaddingBottom() - lp.bottomMargin);
            Rect out = this.childRect;
            int absGravity = resolveGravity(lp.gravity);
            GravityCompat.apply(absGravity, child.getMeasuredWidth(), child.getMeasuredHeight(), parentRect, out, layoutDirection);
            // After gravity has placed the child, it is moved up by the clamped scroll offset.
            int offset = computeOffset(anchor);
            child.layout(out.left, out.top - offset, out.right, out.bottom - offset);
            // Records the unshifted gap, not the scroll shift: for example 8 with a top margin of
            // 8 and top gravity.
            this.offset = out.top - anchor.getBottom();
        } else {
            super.layoutChild(parent, child, layoutDirection);
            this.offset = 0;
        }

    }

    /**
     * Example: maxOffset 100 and ratio 0.37 give round(37.0) = 37. A ratio of 1.5 gives 150, which
     * is clamped to 100, and a negative ratio gives 0.
     */
    protected final int computeOffset(View anchor) {
        return this.maxOffset != 0 ? MathUtils.clamp(Math.round((float) this.maxOffset * this.getScrollRatio(anchor)), 0, this.maxOffset) : 0;
    }
}
