/*
 * The constructor reads the foreground drawable from styled attributes and turns drawing off. A
 * window-insets listener copies the system window insets into a reused Rect, calls the
 * onInsetsChanged hook, and turns drawing on only when the insets are non-empty and a drawable
 * exists. It then schedules a redraw and returns consumed insets. draw paints the drawable as four
 * strips: full-width top and bottom bands, plus left and right bands between them, so the corners
 * are painted once. Attaching and detaching connect and clear the drawable's callback.
 */
package org.zennolix;

import com.dh.smart.defender.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frame layout that paints its inset foreground drawable over the system window insets.
 */
public class ScrimInsetsFrameLayout extends FrameLayout {
    /**
     * Null when the attribute is absent; draw then adds nothing on top of the children.
     */
    private Drawable insetForeground;

    /**
     * Null until the first insets dispatch, and draw skips the scrim until then; it is reused for
     * every dispatch after that.
     */
    private Rect insets;
    /**
     * Reused for each strip, so draw makes no allocations.
     */
    private Rect tempRect = new Rect();

    public ScrimInsetsFrameLayout(Context context) {
        this(context, null);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The last argument is the default style resource, used when the attributes and defStyle
        // supply no value.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.ScrimInsetsFrameLayout,
                defStyle, R.style.Widget_Design_ScrimInsetsFrameLayout);
        insetForeground = a.getDrawable(
                R.styleable.ScrimInsetsFrameLayout_insetForeground);
        // The TypedArray must not be read after recycle.
        a.recycle();

        // Drawing stays off until an insets dispatch shows there is something to paint.
        setWillNotDraw(true);

        ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                if (ScrimInsetsFrameLayout.this.insets == null) {
                    ScrimInsetsFrameLayout.this.insets = new Rect();
                }
                ScrimInsetsFrameLayout.this.insets.set(insets.getSystemWindowInsetLeft(),
                        insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(),
                        insets.getSystemWindowInsetBottom());
                onInsetsChanged(ScrimInsetsFrameLayout.this.insets);
                setWillNotDraw(ScrimInsetsFrameLayout.this.insets.isEmpty()
                        || insetForeground == null);
                ViewCompat.postInvalidateOnAnimation(ScrimInsetsFrameLayout.this);
                // Returns the insets with their system window part consumed, so they are not
                // applied again further down the view tree.
                return insets.consumeSystemWindowInsets();
            }
        });
    }

    /**
     * Empty hook called with the shared insets Rect on every dispatch; an override should copy the
     * Rect if it needs the values later, since the same object is overwritten.
     */
    public void onInsetsChanged(Rect insets) {

    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Children are drawn first, so the scrim lands on top of them.
        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (insets != null && insetForeground != null) {
            int sc = canvas.save();
            // Translating by the scroll offset keeps the strips fixed to the visible frame while
            // the content scrolls.
            canvas.translate(getScrollX(), getScrollY());

            // Top
            tempRect.set(0, 0, width, insets.top);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            // Bottom
            tempRect.set(0, height - insets.bottom, width, height);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            // Left
            tempRect.set(0, insets.top, insets.left, height - insets.bottom);
            // The side strips span only between the top and bottom bands; for example, height 1000
            // with top 24 and bottom 48 gives y from 24 to 952.
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            // Right
            tempRect.set(width - insets.right, insets.top, width, height - insets.bottom);
            insetForeground.setBounds(tempRect);
            insetForeground.draw(canvas);

            // Restores the saved canvas state, which undoes the scroll translation.
            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (insetForeground != null) {
            // The callback lets the drawable invalidate this view; detach clears it so the
            // drawable drops its reference to the view.
            insetForeground.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (insetForeground != null) {
            insetForeground.setCallback(null);
        }
    }
}
