package org.zennolix;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Animates the rows of a list as they are added and removed (a removed row fades out and the
 * rows below move up).
 */
public class ListItemAnimator extends DefaultItemAnimator {

    public ListItemAnimator() {
        setRemoveDuration(300);
        setMoveDuration(300);
    }
}
