/*
 * Builds native ad requests for placements and passes them to a shared AdLoader, either for plain
 * loading or for loading into a container view, and answers cache checks through the same loader.
 * buildAdRequest is where the layout, card size, view ids and caching flags are set, and each load
 * method goes through it. preloadAd decides whether to start another load from three things: the
 * locker config, the ad cache and a stored preload time. shouldShowPermissionTip throttles a tip
 * using a last-shown time kept in preferences.
 */
package org.zennolix;

import com.dh.smart.defender.R;

import android.view.ViewGroup;

import com.lorbevik.applock.entity.LockerConfigBean;
import com.lorbevik.applock.entity.config.LockerConfig;
import com.lorbevik.applock.mgr.PreferenceManager;

public class AdManager
{
    private final String tag = "AdManager";
    private static AdManager instance = null;

    /**
     * Creates the single instance on the first call and runs init on it once; later calls return
     * the same object.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
            instance.init();
        }
        return instance;
    }

    /**
     * Preference key read by getPreloadTime; preloadAd compares the stored value as a timestamp
     * against System.currentTimeMillis.
     */
    final String preloadTimeKey = "com.locker.sps.PRELOAD_TIME";

    public AdManager() {
    }

    private void init() {
    }

    private void loadAdAsync(final String placementID) {
    }


    /**
     * Caching is allowed only when a container is given and isCacheData is true. Otherwise the
     * container and all four cache flags are cleared, so isCacheData true with a null viewGroup
     * gives a request with no container and no caching. The view binder maps fixed view ids for
     * the icon, title, body, call to action, image, choices and privacy views, so the layout
     * passed as layoutID must contain those ids.
     */
    public AdRequest buildAdRequest(ViewGroup viewGroup, final String placementID, final int layoutID, final int card_height, final int card_width, boolean isCacheData) {
        if (!isCacheData || viewGroup == null) {
            isCacheData = false;
            viewGroup = null;
        }

        return new AdRequest.AdRequestBuilder(LockerSdk.getInstance().getAppContext(), placementID).setContainer(viewGroup)
                .setAutoRefresh(false).
                        setViewBinder(new AdViewBinder(LockerSdk.getInstance().getAppContext()).setLayoutId(layoutID)
                                .setIconViewId(R.id.ad_icon_view)
                                .setTitleViewId(R.id.ad_title_text)
                                .setBodyViewId(R.id.ad_body_text)
                                .setCallToActionViewId(R.id.ad_call_to_action_text)
                                .setImagePanelId(R.id.ad_image_panel)
                                .setImageViewId(R.id.ad_image_view)
                                .setChoicesPanelId(R.id.ad_choices_panel)
                                .setPrivacyViewId(R.id.ad_privacy_view)
                                .setMopubPrivacyViewId(R.id.ad_mopub_privacy_view))
                                .setCardSize(card_height, card_width)
                                .setCacheData(isCacheData)
                                .setCacheIcon(isCacheData)
                                .setCacheImage(isCacheData)
                                .setCacheChoices(isCacheData)
                                .build();
    }

    /**
     * Builds the request without a container and without caching, using the card height and width
     * held by LockerSdk rather than values from the caller.
     */
    public void loadNativeAd(final String placementID, final int layoutID, final AdCallback<AdData> loadListener) {
        AdLoader.getInstance(LockerSdk.getInstance().getAppContext()).load(LockerSdk.getInstance().getAppContext(), buildAdRequest(
                null, placementID, layoutID, LockerSdk.getInstance().getCardHeight(), LockerSdk.getInstance().getCardWidth(), false), loadListener);
    }

    /**
     * Both branches pass the caller's flag on unchanged, and buildAdRequest still turns caching
     * off when viewGroup is null.
     */
    public void loadNativeAdInto(final String placementID, final ViewGroup viewGroup, final int layoutID, final int card_height, final int card_width, final AdCallback<AdData> loadListener, boolean isCacheData) {
        if (isCacheData) {
            AdLoader.getInstance(LockerSdk.getInstance().getAppContext()).loadIntoView(LockerSdk.getInstance().getAppContext(), buildAdRequest(
                    viewGroup, placementID, layoutID, card_height, card_width, true), loadListener);
        } else {
            AdLoader.getInstance(LockerSdk.getInstance().getAppContext()).loadIntoView(LockerSdk.getInstance().getAppContext(), buildAdRequest(
                    viewGroup, placementID, layoutID, card_height, card_width, false), loadListener);
        }
    }


    public boolean isAdReady(final String placementID) {
        return AdLoader.getInstance(LockerSdk.getInstance().getAppContext()).hasCachedAd(placementID);
    }

    /**
     * Calling this counts as a showing: on a true result it stores the current time as the last
     * show, so later calls return false until the configured interval in milliseconds has passed.
     * A stored value of 0 means never shown and returns true at once. For example, with an
     * interval of 3600000 and a last show exactly one hour ago, the difference equals the interval
     * and the result is true. Without a permission tip entry in the config the result is false.
     */
    public boolean shouldShowPermissionTip() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance();
        final LockerConfigBean.PermissionTipBean permissionTipBean = LockerConfig.getConfig(LockerSdk.getInstance().getAppContext()).permissionTipBean;
        if (permissionTipBean != null) {
            long repeatTime = permissionTipBean.getTimeInterval();
            if (preferenceManager.getSystemPermissionLastShow() == 0 ||
                    (
                            (System.currentTimeMillis() - preferenceManager.getSystemPermissionLastShow()) >= repeatTime
                    )) {
                preferenceManager.setSystemPermissionLastShow(System.currentTimeMillis());
                return true;
            }
        }
        return false;
    }

    public boolean isAdEnabled(String placementID) {
        return true;

    }

    /**
     * Returns 0 when no preload time is stored.
     */
    long getPreloadTime() {
        return LockerPrefUtils.getLongOrDefault(LockerSdk.getInstance().getAppContext(), preloadTimeKey, 0);
    }

    public boolean hasCachedAd(String placementID) {
        return AdLoader.getInstance(LockerSdk.getInstance().getAppContext()).hasCachedAd(placementID);
    }

    /**
     * Starts a load only when preloading is on in the native ad config and either the placement
     * has no cached ad or the reload interval has passed since the stored preload time. Otherwise
     * it only logs and returns.
     */
    public void preloadAd(String placementID) {
        DebugLog.debug("preLoadAd");

        final LockerConfigBean.AdConfigBean.NativeAd nativeAd = LockerConfig.getConfig(LockerSdk.getInstance().getAppContext()).getAdConfigBean().nativeAd;

        if (nativeAd == null || !nativeAd.isPreload()) {
            DebugLog.info("preLoadAd disable");
            return;
        }
        if (!hasCachedAd(placementID)) {
            DebugLog.debug("preLoadAd for empty cache");
            loadAdAsync(placementID);
            return;
        }

        // The comparison is strictly greater, so an elapsed time equal to the interval does not
        // reload. With no stored time, getPreloadTime gives 0 and the elapsed value is the full
        // current epoch time in milliseconds.
        boolean timeOut = (System.currentTimeMillis() - getPreloadTime() > nativeAd.getReloadInterval());
        if (timeOut) {
            DebugLog.debug("preLoadAd for time out");
            loadAdAsync(placementID);
            return;
        }
        DebugLog.info("preLoadAd for time not reach");
    }

}
