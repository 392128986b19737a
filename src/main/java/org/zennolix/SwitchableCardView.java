/*
 * Card container whose switched state is mirrored onto its parent menu, which must be a CardToggle
 * or the cast fails.
 */
package org.zennolix;

import android.content.Context;

public class SwitchableCardView extends CardContainer {

  public SwitchableCardView(Context context, SubMenuAwareMenu parentMenu, CardCallback callback) {
    super(context, parentMenu, callback);
  }

  @Override
  public void setSwitched(boolean checked) {
    super.setSwitched(checked);
    CardToggle toggle = (CardToggle) getParentMenu();
    toggle.setChecked(checked);
  }
}
