package org.zennolix;

/**
 * A parent menu that shows an on/off state.
 */
public interface CardToggle extends SubMenuAwareMenu {

    void setChecked(boolean checked);
}
