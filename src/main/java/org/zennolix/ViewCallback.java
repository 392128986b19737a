package org.zennolix;

import android.view.View;

public abstract interface ViewCallback
{
  public abstract void onViewSelected(View paramView, int paramInt);
}
