/*
 * Base CoordinatorLayout behavior that drags and flings a header view vertically by changing the
 * top-and-bottom offset kept by ViewOffsetBehavior. Both touch handlers start tracking only on a
 * down event inside the child when canDrag allows it, and canDrag returns false here.
 * onInterceptTouchEvent and onTouchEvent share the pointer id, last y, drag flag and
 * VelocityTracker. A drag begins once movement passes touch slop. Lifting the finger passes the
 * measured velocity to fling, which moves the offset one animation frame at a time through
 * FlingRunnable.
 */
package org.zennolix;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.math.MathUtils;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class HeaderBehavior<V extends View> extends ViewOffsetBehavior<V> {
    /**
     * Reposts itself each animation frame while scroller.computeScrollOffset() returns true, then calls
     * onFlingFinished once.
     */
    class FlingRunnable implements Runnable {
        private final CoordinatorLayout parent;
        private final V target;

        FlingRunnable(CoordinatorLayout parent, V layout) {
            this.parent = parent;
            this.target = layout;
        }

        @Override
        public void run() {
            // A null scroller or target ends the loop without calling onFlingFinished.
            if (this.target != null && HeaderBehavior.this.scroller != null) {
                if (HeaderBehavior.this.scroller.computeScrollOffset()) {
                    // getCurrY is passed as the absolute new offset, because scrollByClamped
                    // treats its dy argument as a target offset, not a delta.
                    HeaderBehavior.this.scrollUnbounded(this.parent, this.target, HeaderBehavior.this.scroller.getCurrY());
                    ViewCompat.postOnAnimation(this.target, this);
                    return;
                }
                HeaderBehavior.this.onFlingFinished(this.parent, this.target);
            }
        }
    }

    /**
     * -1 means no pointer is being tracked; up and cancel events restore it.
     */
    private int activePointerId = -1;
    private Runnable flingRunnable;
    private boolean isDragging;
    private int lastTouchY;
    private ScrollerCompat scroller;
    /**
     * Stays -1 until the first touch event reads the scaled slop from ViewConfiguration; both
     * touch handlers do this check.
     */
    private int touchSlop = -1;
    private VelocityTracker velocityTracker;

    public HeaderBehavior() {
    }

    public HeaderBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void ensureVelocityTracker() {
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
    }

    protected int getTopBottomOffset() {
        return getTopAndBottomOffset();
    }

    /**
     * Treats dy as the target offset: it is clamped into [minOffset, maxOffset] and applied, and
     * old minus new offset is returned. For example, current -20, dy -50 and range [-100, 0] set
     * -50 and return 30. It returns 0 without moving when minOffset is 0, when the current offset
     * is outside the range, or when the clamped target equals the current offset.
     */
    protected int scrollByClamped(CoordinatorLayout parent, V child, int dy, int minOffset, int maxOffset) {
        int curOffset = getTopAndBottomOffset();
        if (minOffset == 0 || curOffset < minOffset || curOffset > maxOffset) {
            return 0;
        }
        int newOffset = MathUtils.clamp(dy, minOffset, maxOffset);
        if (curOffset == newOffset) {
            return 0;
        }
        int consumed = curOffset - newOffset;
        setTopAndBottomOffset(newOffset);
        return consumed;
    }

    protected int getViewHeight(V child) {
        return child.getHeight();
    }

    /**
     * Hook run when a fling ends, or at once when a fling has nothing to animate; empty here.
     */
    protected void onFlingFinished(CoordinatorLayout parent, V layout) {
    }

    /**
     * Any pending FlingRunnable is removed first, so this method leaves at most one posted. The
     * scroller starts at the current offset with velocity yvel, limited to minOffset..maxOffset.
     * If computeScrollOffset reports nothing to animate, onFlingFinished runs immediately and
     * false is returned.
     */
    protected final boolean fling(CoordinatorLayout parent, V layout, int minOffset, int maxOffset, float yvel) {
        if (this.flingRunnable != null) {
            layout.removeCallbacks(this.flingRunnable);
            this.flingRunnable = null;
        }
        if (this.scroller == null) {
            this.scroller = ScrollerCompat.create(layout.getContext());
        }
        this.scroller.fling(0, getTopAndBottomOffset(), 0, Math.round(yvel), 0, 0, minOffset, maxOffset);
        if (this.scroller.computeScrollOffset()) {
            this.flingRunnable = new FlingRunnable(parent, layout);
            ViewCompat.postOnAnimation(layout, this.flingRunnable);
            return true;
        }
        onFlingFinished(parent, layout);
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        // z starts true and is cleared when not dragging, so the result is simply isDragging after
        // the event is handled.
        boolean z = true;
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        // While a drag is under way, a move is intercepted at once and returns before the velocity
        // tracker records it.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && this.isDragging) {
            return true;
        }
        int y;
        switch (MotionEventCompat.getActionMasked(ev)) {
            // Tracking starts only when canDrag allows it and the touch lies inside the child;
            // otherwise no pointer id or tracker is set up by this event.
            case MotionEvent.ACTION_DOWN:
                this.isDragging = false;
                int x = (int) ev.getX();
                y = (int) ev.getY();
                if (canDrag(child) && parent.isPointInChildBounds(child, x, y)) {
                    this.lastTouchY = y;
                    this.activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    ensureVelocityTracker();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.isDragging = false;
                this.activePointerId = -1;
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                    break;
                }
                break;
            // A drag starts only after moving more than touchSlop from the last recorded y. With
            // slop 8 and a down at 100, a move to 109 intercepts and a move to 108 does not. y is
            // reused to hold the pointer id, then its index, then the coordinate.
            case MotionEvent.ACTION_MOVE:
                y = this.activePointerId;
                if (y != -1) {
                    y = MotionEventCompat.findPointerIndex(ev, y);
                    if (y != -1) {
                        y = (int) MotionEventCompat.getY(ev, y);
                        if (Math.abs(y - this.lastTouchY) > this.touchSlop) {
                            this.isDragging = true;
                            this.lastTouchY = y;
                            break;
                        }
                    }
                }
                break;
        }
        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(ev);
        }
        if (!this.isDragging) {
            z = false;
        }
        return z;
    }

    /**
     * Uses the widest range, so dy is applied directly as the new offset.
     */
    public int scrollUnbounded(CoordinatorLayout parent, V layout, int dy) {
        return scrollByClamped(parent, layout, dy, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Turns a relative move into a target offset. dy is the finger's upward travel, so the offset
     * drops by dy: offset -10 with dy 15 targets -25, then clamped to the range.
     */
    protected final int scrollRelative(CoordinatorLayout parent, V layout, int dy, int minOffset, int maxOffset) {
        return scrollByClamped(parent, layout, getTopBottomOffset() - dy, minOffset, maxOffset);
    }

    /**
     * The default lower bound for dragging lets the header move up by its full height.
     */
    protected int getMaxFlingOffset(V view) {
        return -view.getHeight();
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V layout, MotionEvent ev) {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        int y;
        float x;
        switch (MotionEventCompat.getActionMasked(ev)) {
            // A down event outside the child, or one that canDrag refuses, is declined with false
            // and not recorded.
            case MotionEvent.ACTION_DOWN:
                int downX = (int) ev.getX();
                y = (int) ev.getY();
                if (parent.isPointInChildBounds(layout, downX, y) && canDrag(layout)) {
                    this.lastTouchY = y;
                    this.activePointerId = MotionEventCompat.getPointerId(ev, 0);
                    ensureVelocityTracker();
                    break;
                }
                return false;
            // Velocity is in pixels per second for the tracked pointer. fling then runs between
            // minus the view height and 0.
            case MotionEvent.ACTION_UP:
                if (this.velocityTracker != null) {
                    this.velocityTracker.addMovement(ev);
                    this.velocityTracker.computeCurrentVelocity(1000);
                    x = VelocityTrackerCompat.getYVelocity(this.velocityTracker, this.activePointerId);
                    fling(parent, layout, -getViewHeight(layout), 0, x);
                }
            // ACTION_UP falls through to here after the fling starts, so the tracker is recycled
            // and drag state reset.
            case MotionEvent.ACTION_CANCEL:
                this.isDragging = false;
                this.activePointerId = -1;
                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // If the tracked pointer is missing from this event, the move is declined and not
                // recorded.
                y = MotionEventCompat.findPointerIndex(ev, this.activePointerId);
                if (y != -1) {
                    y = (int) MotionEventCompat.getY(ev, y);
                    int dy = this.lastTouchY - y;
                    // On the move that crosses the slop, the slop is taken off dy so the header
                    // does not jump. With slop 8 and dy 12, it scrolls by 4.
                    if (!this.isDragging && Math.abs(dy) > this.touchSlop) {
                        this.isDragging = true;
                        if (dy > 0) {
                            dy -= this.touchSlop;
                        } else {
                            dy += this.touchSlop;
                        }
                    }
                    if (this.isDragging) {
                        this.lastTouchY = y;
                        // While dragging, the offset is kept between getMaxFlingOffset and 0.
                        scrollRelative(parent, layout, dy, getMaxFlingOffset(layout), 0);
                    }
                    break;
                }
                return false;
        }
        // Down and move events reach here and are recorded. Up and cancel have already recycled
        // the tracker.
        if (this.velocityTracker != null) {
            this.velocityTracker.addMovement(ev);
        }
        return true;
    }

    /**
     * Checked on each down event in both touch handlers. Subclasses override it to enable
     * dragging.
     */
    protected boolean canDrag(V view) {
        return false;
    }
}
