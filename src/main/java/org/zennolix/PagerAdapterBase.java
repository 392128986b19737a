package org.zennolix;

import android.support.v4.view.PagerAdapter;

/**
 * Base of the view pagers' adapters (locker head pager, result card pager). Pages are views whose
 * adapter keeps them in a list; subclasses add and remove them.
 */
public abstract class PagerAdapterBase extends PagerAdapter {

    /** Lets notifyDataSetChanged drop pages that left the list, e.g. when the list is cleared. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
