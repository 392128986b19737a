package org.zennolix;

import android.view.View;

/**
 * Starts chained property animations on a view.
 */
public class AnimatorHelper {

    public static ViewAnimation animate(View view) {
        return new ViewAnimation(view);
    }
}
