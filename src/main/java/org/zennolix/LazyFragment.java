/*
 * Fragment base that sets its created flag once onActivityCreated has run, after calling the
 * superclass.
 */
package org.zennolix;

import android.os.Bundle;

public abstract class LazyFragment extends BaseFragment {

    private boolean needLoad = true;
    private boolean loaded = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        created = true;
    }

    // denotes if onActivityCreated has run for this fragment
    private boolean created = false;

}
