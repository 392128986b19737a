package com.ixvidex.security.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * Grid of app icons inside a dialog: it shows all its rows and does not scroll by itself.
 */
public class BatteryGridManager extends GridLayoutManager {

    public BatteryGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
