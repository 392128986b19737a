package com.ixvidex.security.Iface;

/**
 * Result of ScanManager.scanJunk: the junk size found, in bytes.
 */
public interface JunkCallBack {

    void onFindJunk(long junkSize);
}
