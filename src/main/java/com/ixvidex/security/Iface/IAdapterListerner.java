package com.ixvidex.security.Iface;

import android.view.View;

/**
 * Click on an adapter item: the item's data and the view that was tapped.
 */
public interface IAdapterListerner<T> {
    void onClick(T data, View v);
}
