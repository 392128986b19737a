package com.ixvidex.security.Iface;

/**
 * Receives the size of an app once it is known.
 */
public interface GetAppSizeListener {
    void onSuccess(long size);
}
