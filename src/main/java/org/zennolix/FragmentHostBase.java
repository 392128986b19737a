package org.zennolix;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of an activity that hosts fragments: the fragments get the first chance to create a view
 * being inflated.
 */
abstract class FragmentHostBase extends Activity {

    /**
     * The view a fragment creates for this tag, or null.
     */
    abstract View dispatchFragmentsOnCreateView(View parent, String name, Context context, AttributeSet attrs);
}
