package com.ixvidex.security.Iface;

import com.ixvidex.security.entity.UIBean;

/**
 * Receives the drawer item the user picked.
 */
public interface INavigation {
    void onclick(UIBean.NavigateItemType type);
}
