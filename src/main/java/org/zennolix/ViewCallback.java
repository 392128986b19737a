/*
 * Single-method callback receiving a View together with an int position.
 */
package org.zennolix;

import android.view.View;

public abstract interface ViewCallback
{
  public abstract void onViewSelected(View view, int position);
}
