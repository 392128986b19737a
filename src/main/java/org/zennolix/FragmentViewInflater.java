/*
 * Gives fragments the first chance to create a view during layout inflation, and falls back to the
 * superclass inflation only when none of them returned one.
 */
package org.zennolix;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

abstract class FragmentViewInflater extends org.zennolix.FragmentHostBase {
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = dispatchFragmentsOnCreateView(parent, name, context, attrs);
        if (view == null) {
            // Below HONEYCOMB the fallback is skipped, so a null from the fragments is returned as
            // the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Fall back to the default inflation
                view = super.onCreateView(parent, name, context, attrs);
            }
        }
        return view;
    }
}
