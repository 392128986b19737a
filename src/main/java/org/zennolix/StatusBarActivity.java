package org.zennolix;

import com.dh.smart.defender.R;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorbevik.applock.constant.Constant;

/**
 * Abstract base activity that, on API 19 and above, places a colored
 * status bar view above the content.
 */
public abstract class StatusBarActivity extends RegisteredActivity {

    protected View statusBarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Styling runs after RegisteredActivity.onCreate has requested no title.
        ActivityStyler.apply(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Layout IDs are routed through the View overload, so every content path gets the status
        // bar wrapper.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        onForeground();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setContentView(View root) {
        // On API 19 and above, unless a subclass opts out, the content is wrapped in a vertical
        // layout. A bar of status-bar height in the main blue sits on top, with the content below.
        if (!usesStatusBarPadding() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout wrapper = new LinearLayout(this);
            wrapper.setOrientation(LinearLayout.VERTICAL);

            statusBarView = new View(this);
            statusBarView.setBackgroundColor(ColorUtils.getColor(this, R.color.blue_main));

            ViewGroup.LayoutParams barParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(this));

            wrapper.addView(statusBarView, barParams);
            wrapper.addView(root, Constant.CONTENT_LAYOUT_PARAMS);

            super.setContentView(wrapper);

        } else {
            super.setContentView(root);
        }
    }

    /**
     * Called when the activity is resumed.
     * Base implementation is empty; override in subclasses.
     */
    protected void onForeground() {

    }

    /**
     * Returns {@code true} to skip inserting the status bar view.
     * Default is {@code false} (the base class inserts it).
     */
    protected boolean usesStatusBarPadding() {
        return false;
    }
}
