/*
 * Base fragment that inflates the layout a subclass names and then hands control to initViews once
 * the hosting activity exists.
 */
package org.zennolix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutFragment extends Fragment {

    protected View getRootView() {
        return rootView;
    }

    private View rootView;


    public abstract void initViews();

    public abstract int getLayoutId();



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        LayoutInflater lf = LayoutInflater.from(getActivity());
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = lf.inflate(getLayoutId(), container, false);
        return rootView;
    }


}
