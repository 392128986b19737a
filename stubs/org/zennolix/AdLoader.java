/*
 * Stand-in for the ad network SDK's loader (MoPub-style native ads), an outside ad service that
 * can't be had here. It loads no ad: every load or show request reports a failure to its callback
 * on the main thread, nothing is ever cached, and there is no loaded ad to show, so each screen
 * with an ad slot carries on without one.
 */
package org.zennolix;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdLoader {

    /** Error code passed to callbacks: the stand-in network has no ad to give. */
    public static final int ERROR_NO_FILL = 3;
    public static final String NO_FILL_MESSAGE = "no ad network";

    private static AdLoader instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized AdLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    /** The app's request; its builders are the shared ones of {@link org.zennolix.AdRequest}. */
    public static class AdRequest extends org.zennolix.AdRequest {

        AdRequest(String placementId) {
            super(placementId);
        }

        public static class Builder extends Options<Builder, AdLoader.AdRequest> {

            public Builder(Context context, String placementId) {
                super(context, placementId);
            }

            @Override
            public AdLoader.AdRequest build() {
                return new AdLoader.AdRequest(placementId);
            }
        }

        public static class AdRequestBuilder extends Builder {

            public AdRequestBuilder(Context context, String placementId) {
                super(context, placementId);
            }
        }
    }

    private <T> void reportNoFill(final AdCallback<T> callback) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailed(null, ERROR_NO_FILL, NO_FILL_MESSAGE, null);
            }
        });
    }

    public void loadAd(Context context, org.zennolix.AdRequest request, AdCallback<AdData> callback) {
        reportNoFill(callback);
    }

    public void loadAd(org.zennolix.AdRequest request) {
    }

    public void load(Context context, org.zennolix.AdRequest request, AdCallback<? super AdData> callback) {
        reportNoFill(callback);
    }

    public void loadIntoView(Context context, org.zennolix.AdRequest request, AdCallback<? super AdData> callback) {
        reportNoFill(callback);
    }

    public void showAd(Context context, org.zennolix.AdRequest request, AdCallback<AdData> callback) {
        reportNoFill(callback);
    }

    public void preload(org.zennolix.AdRequest request) {
    }

    public boolean isAdReady(String placementId) {
        return false;
    }

    public boolean hasCachedAd(String placementId) {
        return false;
    }

    /** Shows a loaded ad; there never is one, so nothing is shown. */
    public void show(AdData ad, Activity activity) {
    }

    public static void show(Context context, AdData ad, org.zennolix.AdRequest request) {
    }

    public static void showAd(Context context, AdData ad, org.zennolix.AdRequest request) {
    }

    public static void showAd(Activity activity, LoadedAd ad, org.zennolix.AdRequest request, boolean autoClose) {
    }

    public static LoadedAd getLoadedAd(AdData ad) {
        return null;
    }

    public static AdViewBinder getAdViewConfig(Context context, int adIndex) {
        return new AdViewBinder(context);
    }
}
