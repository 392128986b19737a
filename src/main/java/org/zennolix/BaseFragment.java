/*
 * Empty abstract base on the support-library Fragment that LazyFragment extends.
 */
package org.zennolix;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
