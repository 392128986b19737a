package org.zennolix;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the result card lists: changed cards are redrawn in place, so a notify does not
 * make the list flash.
 */
public class ResultItemAnimator extends DefaultItemAnimator {

    public ResultItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
