package org.zennolix;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the history and album lists: rows fade out on removal, and changed rows are
 * redrawn in place instead of cross-fading.
 */
public class HistoryItemAnimator extends DefaultItemAnimator {

    public HistoryItemAnimator() {
        setSupportsChangeAnimations(false);
        setRemoveDuration(300);
    }
}
