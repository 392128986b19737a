/*
 * Stand-in for the ad network SDK's ad request and its builders (the locker builds it as
 * AdRequest.AdRequestBuilder, the app as AdLoader.AdRequest.Builder). The stand-in network loads no
 * ad, so a request keeps only its placement id; the other settings are accepted and dropped.
 */
package org.zennolix;

import android.content.Context;
import android.view.ViewGroup;

public class AdRequest {

    private final String placementId;

    protected AdRequest(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** The setters that the SDK's builders share. */
    public abstract static class Options<B extends Options<B, R>, R extends AdRequest> {

        protected final String placementId;

        protected Options(Context context, String placementId) {
            this.placementId = placementId;
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B setContainer(ViewGroup container) {
            return self();
        }

        public B setViewBinder(AdViewBinder binder) {
            return self();
        }

        public B setAdViewConfig(AdViewBinder config) {
            return self();
        }

        public B setAutoRefresh(boolean autoRefresh) {
            return self();
        }

        public B setSize(int width, int height) {
            return self();
        }

        public B setCardSize(int height, int width) {
            return self();
        }

        public B setUseCache(boolean useCache) {
            return self();
        }

        public B setCacheData(boolean cache) {
            return self();
        }

        public B setCacheIcon(boolean cache) {
            return self();
        }

        public B setCacheImage(boolean cache) {
            return self();
        }

        public B setCacheChoices(boolean cache) {
            return self();
        }

        public B setAttachToContainer(boolean attach) {
            return self();
        }

        public B setClearContainer(boolean clear) {
            return self();
        }

        public B setShowContainer(boolean show) {
            return self();
        }

        public B setFillContainer(boolean fill) {
            return self();
        }

        public B setShowMedia(boolean show) {
            return self();
        }

        public B setShowIcon(boolean show) {
            return self();
        }

        public B setShowTitle(boolean show) {
            return self();
        }

        public B setShowBody(boolean show) {
            return self();
        }

        public abstract R build();
    }

    public static class AdRequestBuilder extends Options<AdRequestBuilder, AdRequest> {

        public AdRequestBuilder(Context context, String placementId) {
            super(context, placementId);
        }

        @Override
        public AdRequest build() {
            return new AdRequest(placementId);
        }
    }
}
