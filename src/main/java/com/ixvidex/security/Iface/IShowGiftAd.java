package com.ixvidex.security.Iface;

/**
 * Asks the home screen to show the gift ad of a source.
 */
public interface IShowGiftAd {
    void showGiftAd(String source, int id, int type);
}
