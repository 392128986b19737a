/*
 * Contract a tip consults: show only while available and while getCount is below getMaxCount, then
 * report onShown.
 */
package org.zennolix;

public interface TipCallback {
    boolean isAvailable();

    int getMaxCount();

    int getCount();

    void onShown();

    String getText();
}
