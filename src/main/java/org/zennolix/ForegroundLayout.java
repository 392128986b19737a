/*
 * A LinearLayoutCompat that draws one foreground drawable over its children, placed by a gravity
 * inside either its full bounds or its padded area. The drawable and gravity come from styled
 * attributes or the setters. Layout, size and setter changes raise boundsChanged, and draw
 * recomputes the drawable's bounds lazily on the next frame. The state, hotspot, jump and
 * verifyDrawable overrides keep the drawable's states, hotspot and animation callbacks in step
 * with this view.
 */
package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;

public class ForegroundLayout extends LinearLayoutCompat {
    /**
     * Drawn after the children. While it is set, its callback is this view.
     */
    private Drawable foreground;

    /**
     * Reused on every recompute so draw allocates nothing. selfBounds is the container rectangle
     * and overlayBounds the gravity-placed result.
     */
    private final Rect selfBounds = new Rect();
    private final Rect overlayBounds = new Rect();

    /**
     * FILL by default, so a foreground with no gravity stretches over the whole container.
     */
    private int foregroundGravity = Gravity.FILL;

    /**
     * When true, the foreground covers the whole view including padding. When false, it is
     * confined to the area inside the padding.
     */
    protected boolean foregroundInPadding = true;

    /**
     * Set by a layout or size change, and by a new foreground or gravity. While it is true, draw
     * recomputes the foreground bounds once.
     */
    boolean boundsChanged = false;

    public ForegroundLayout(Context context) {
        this(context, null);
    }

    public ForegroundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes come from the ForegroundLinearLayout styleable, with defStyle as the default
     * style attribute and no default style resource.
     */
    public ForegroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray
                a = context.obtainStyledAttributes(attrs, R.styleable.ForegroundLinearLayout, defStyle, 0);

        // Gravity is stored directly here, so the START and TOP defaults that setForegroundGravity
        // adds are not applied to styled values.
        foregroundGravity = a.getInt(
                R.styleable.ForegroundLinearLayout_android_foregroundGravity, foregroundGravity);

        final Drawable d = a.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
        if (d != null) {
            setForeground(d);
        }

        // This is read after setForeground, but bounds are only computed in draw, so the value
        // still takes effect on the first frame.
        foregroundInPadding = a.getBoolean(
                R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);

        // The TypedArray must be recycled once every value is read, and nothing may be read from
        // it afterwards.
        a.recycle();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Background and children draw first, so the foreground lands on top of them.
        super.draw(canvas);

        final Drawable foreground = this.foreground;
        if (foreground != null) {
            // Clearing the flag first means later frames reuse the stored bounds until another
            // layout, size or setter change.
            if (boundsChanged) {
                boundsChanged = false;
                final Rect selfBounds = this.selfBounds;
                final Rect overlayBounds = this.overlayBounds;

                // Width and height come from the layout edges, so selfBounds is in the view's own
                // coordinates.
                final int w = getRight() - getLeft();
                final int h = getBottom() - getTop();

                if (foregroundInPadding) {
                    selfBounds.set(0, 0, w, h);
                } else {
                    selfBounds.set(getPaddingLeft(), getPaddingTop(),
                            w - getPaddingRight(), h - getPaddingBottom());
                }

                // Places a rectangle of the drawable's intrinsic size inside selfBounds. For
                // example, with CENTER a 20x20 drawable in a 100x60 view gets (40,20,60,40). With
                // FILL the result is the whole container.
                Gravity.apply(foregroundGravity, foreground.getIntrinsicWidth(),
                        foreground.getIntrinsicHeight(), selfBounds, overlayBounds);

                foreground.setBounds(overlayBounds);
            }

            foreground.draw(canvas);
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);

        if (foreground != null) {
            foreground.setHotspot(x, y);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        if (foreground != null && foreground.isStateful()) {
            foreground.setState(getDrawableState());
        }
    }

    @Override
    public Drawable getForeground() {
        return foreground;
    }

    @Override
    public int getForegroundGravity() {
        return foregroundGravity;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (foreground != null) foreground.jumpToCurrentState();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // changed is OR-ed in so a layout that moved nothing does not clear a recompute already
        // requested by a setter.
        boundsChanged |= changed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any size change needs new bounds, whatever onLayout reported.
        boundsChanged = true;
    }

    @Override
    public void setForeground(Drawable drawable) {
        if (this.foreground != drawable) {
            if (this.foreground != null) {
                this.foreground.setCallback(null);
                unscheduleDrawable(this.foreground);
            }

            this.foreground = drawable;

            if (drawable != null) {
                // A layout without a background normally skips draw. Clearing willNotDraw makes
                // draw run so the foreground is painted.
                setWillNotDraw(false);
                drawable.setCallback(this);
                if (drawable.isStateful()) {
                    drawable.setState(getDrawableState());
                }
                if (foregroundGravity == Gravity.FILL) {
                    final Rect padding = new Rect();
                    drawable.getPadding(padding);
                }
            } else {
                // With no foreground and no background, draw may be skipped again.
                setWillNotDraw(true);
            }
            // A new drawable needs fresh bounds, a new layout pass and a redraw.
            boundsChanged = true;
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void setForegroundGravity(int gravity) {
        if (foregroundGravity != gravity) {
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.START;
            }

            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }

            foregroundGravity = gravity;
            boundsChanged = true;
            invalidate();

            if (foregroundGravity == Gravity.FILL && foreground != null) {
                final Rect padding = new Rect();
                foreground.getPadding(padding);
            }
            requestLayout();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || (who == foreground);
    }
}
