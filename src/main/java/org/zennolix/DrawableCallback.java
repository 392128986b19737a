/*
 * Single-method callback that is handed a Drawable.
 */
package org.zennolix;

import android.graphics.drawable.Drawable;

public abstract interface DrawableCallback
{
  public abstract void onDrawableLoaded(Drawable drawable);
}
