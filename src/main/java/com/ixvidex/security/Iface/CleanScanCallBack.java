package com.ixvidex.security.Iface;

/**
 * Progress of a junk scan run by JunkCleanManager.
 */
public interface CleanScanCallBack {

    /**
     * A group's items or totals changed.
     */
    void onRefresh();

    /**
     * The file now being scanned.
     */
    void onScanFileChange(String path);

    /**
     * Every group has been scanned.
     */
    void onAllFinish();

    default void onScanStart() {
    }
}
