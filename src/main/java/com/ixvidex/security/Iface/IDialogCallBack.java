package com.ixvidex.security.Iface;

/**
 * The two buttons of a confirmation dialog: negative and positive.
 */
public interface IDialogCallBack {

    void onNegePostive();

    void onPostive();
}
