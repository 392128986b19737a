/*
 * Stand-in for the ad network SDK's load/show callback. Callers override one of three naming sets
 * (onAd..., onAdError, on...), so a failure reported through onAdFailed is passed on to onAdError
 * and then onError; every other method does nothing.
 */
package org.zennolix;

public class AdCallback<T> {

    public void onAdLoaded(T ad) {
    }

    public void onAdFailed(T ad, int code, String message, Object extra) {
        onAdError(ad, code, message, extra);
    }

    public void onAdError(T ad, int code, String message, Object extra) {
        onError(ad, code, message, extra);
    }

    public void onAdClicked(T ad) {
    }

    public void onAdShown(T ad) {
    }

    public void onAdClosed(T ad) {
    }

    public void onAdImpression(T ad) {
    }

    public void onLoaded(T ad) {
    }

    public void onError(T ad, int code, String message, Object extra) {
    }

    public void onClicked(T ad) {
    }

    public void onShown(T ad) {
    }
}
