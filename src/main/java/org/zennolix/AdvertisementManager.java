package org.zennolix;

import android.content.Context;
import android.view.ViewGroup;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.App;

import dr.security.drlibrary.config.jsonbean.AppConfigBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dragonboy.alog.ALog;

/**
 * Singleton that holds the native-ad settings read from the app config and builds ad requests for
 * the ad loader. Until a config is loaded, the fields keep their defaults: top limit 4, ads
 * available, first-time showing off.
 */
public class AdvertisementManager {

    private static final String TAG = "AdvertisementManager";
    private static AdvertisementManager instance;

    private int nativeAdTopLimit = 4;
    private boolean nativeAdAvailable = true;
    private boolean firstTimeShow = false;
    private boolean showableToday = true;

    /**
     * Per-slot rules keyed by slot id. A later rule with the same slot replaces the earlier one.
     */
    private Map<String, AppConfigBean.AdPageRule> pageRules = new HashMap<>();
    private DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Show times are stored under this prefix plus "_" plus the slot, e.g. "AD_SHOW_TIME_00201".
     * recordShowTime and isInShowInterval must build the same key.
     */
    final String showTimeKeyPrefix = "AD_SHOW_TIME";

    private AppConfigBean.AdConfigBean adConfig = null;

    boolean enabled = true;

    public AdvertisementManager() {

    }

    /**
     * loadConfig must run before initAdManager, because initialization does nothing while the
     * config is null. If loading failed, the instance keeps its defaults and loading is not
     * retried.
     */
    public static AdvertisementManager getInstance() {
        if (instance == null) {
            ALog.d(TAG, 4, "Ad_config init");
            instance = new AdvertisementManager();
            instance.loadConfig();
            instance.initAdManager();

        }
        return instance;
    }

    /**
     * Rules from the config are merged into the map without clearing it, so rules for slots absent
     * from a newer config stay in place.
     */
    private void applyConfig() {
        if (adConfig != null) {
            List<AppConfigBean.AdPageRule> adPageRules = adConfig.getAdPageRules();
            if (adPageRules != null) {
                for (AppConfigBean.AdPageRule rule : adPageRules) {
                    pageRules.put(rule.mSlot, rule);
                }
            }
            nativeAdTopLimit = adConfig.nativeAd.getTopLimit();
            nativeAdAvailable = adConfig.nativeAd.isAvailable();
            firstTimeShow = adConfig.nativeAd.isFirstTimeShow();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns true while the slot is still inside its show interval or its rule is disabled.
     * Returns false for slots without a rule. Times are in milliseconds.
     */
    public boolean isInShowInterval(String slot) {
        boolean intervalExceeded = false;
        AppConfigBean.AdPageRule rule = pageRules.get(slot);
        if (rule == null) {
            intervalExceeded = false;
        } else if (!rule.isAvailable) {
            intervalExceeded = true;
        } else {
            long interval = rule.mShowInterVal;
            long lastShowTime = PrefsUtil.getLong(App.getAppContext(), showTimeKeyPrefix + "_" + slot, 0L);
            long currentTime = System.currentTimeMillis();
            long elapseTime = currentTime - lastShowTime;

            // Example: an interval of 60000 with the last show 10000 ms ago gives true. With no
            // stored time the last show is 0, so the elapsed time is the whole epoch time and the
            // result is false.
            intervalExceeded = elapseTime < interval ? true : false;
        }
        return intervalExceeded;
    }

    public void preloadNativeAd(String slot, ViewGroup viewGroup, int layoutId, int width, int heigt,boolean full) {
        AdLoader.getInstance(App.getAppContext())
                .preload(buildNativeAd(viewGroup, slot, layoutId, width, heigt,full));
    }

    public void showNativeAd(String slot, ViewGroup viewGroup, int layoutId, int width, int heigt, AdCallback<AdData> callback,boolean full) {
        AdLoader.getInstance(App.getAppContext())
                .showAd(App.getAppContext(), buildNativeAd(viewGroup, slot, layoutId, width, heigt,full), callback);
    }

    public void showCompactNativeAd(String slot, ViewGroup viewGroup, int layoutId, AdCallback<AdData> callback,boolean full) {
        AdLoader.getInstance(App.getAppContext())
                .showAd(App.getAppContext(), buildCompactNativeAd(viewGroup, slot, layoutId,full), callback);
    }

    public void showBuiltNativeAd(String slot, ViewGroup viewGroup, int layoutId, int width, int heigt, AdCallback<AdData> callback, boolean full) {
        AdLoader.getInstance(App.getAppContext())
                .showAd(App.getAppContext(), createNativeAdBuilder(viewGroup, slot, layoutId, width, heigt, full), callback);
    }

    /**
     * The container is used only when full is set and parent is non-null. Otherwise the request
     * has no container and the attach, clear, show and fill flags are all false.
     */
    public AdLoader.AdRequest buildNativeAd(ViewGroup parent, String slot, int layoutRid, int width, int height,boolean full) {
        return nativeRequest(parent, slot, layoutRid, full).setSize(width, height).build();
    }

    /**
     * Same as buildNativeAd, but with no explicit size.
     */
    public AdLoader.AdRequest buildCompactNativeAd(ViewGroup parent, String slot, int layoutId,boolean full) {
        return nativeRequest(parent, slot, layoutId, full).build();
    }

    /**
     * Same as buildNativeAd, but the loader is told not to use its cache.
     */
    public AdLoader.AdRequest createNativeAdBuilder(ViewGroup parent, String slot, int layoutRid, int width, int height, boolean full) {
        return nativeRequest(parent, slot, layoutRid, full).setUseCache(false).setSize(width, height).build();
    }

    /**
     * Compact variant that also bypasses the loader cache.
     */
    public AdLoader.AdRequest createCompactNativeAdBuilder(ViewGroup parent, String slot, int layoutId, boolean full) {
        return nativeRequest(parent, slot, layoutId, full).setUseCache(false).build();
    }

    /** The request the four builders share: the container and its flags only when full and parent is given. */
    private static AdLoader.AdRequest.Builder nativeRequest(ViewGroup parent, String slot, int layoutId, boolean full) {
        boolean realFull = full && parent != null;
        return new AdLoader.AdRequest.Builder(App.getAppContext(), slot)
                .setContainer(realFull ? parent : null)
                .setViewBinder(nativeViewBinder(App.getAppContext(), layoutId))
                .setAttachToContainer(realFull)
                .setClearContainer(realFull)
                .setShowContainer(realFull)
                .setFillContainer(realFull);
    }

    /** The ad layout's view ids, which every native ad layout of the app uses. */
    private static AdViewBinder nativeViewBinder(Context context, int layoutId) {
        return new AdViewBinder(context)
                .setLayoutId(layoutId)
                .setIconViewId(R.id.ad_icon_view)
                .setTitleViewId(R.id.ad_title_text)
                .setBodyViewId(R.id.ad_body_text)
                .setCallToActionViewId(R.id.ad_call_to_action_text)
                .setImagePanelId(R.id.ad_image_panel)
                .setImageViewId(R.id.ad_image_view)
                .setChoicesPanelId(R.id.ad_choices_panel)
                .setPrivacyViewId(R.id.ad_privacy_view)
                .setMopubPrivacyViewId(R.id.ad_mopub_privacy_view);
    }

    /**
     * 加载广告
     */
    public void loadAd(String slot, int layoutId, AdCallback<AdData> adCallback) {
        // No container and full is false, so the loaded ad is not attached to any view.
        AdLoader.AdRequest request = buildCompactNativeAd(null, slot, layoutId, false);
        AdLoader.getInstance(App.getAppContext()).loadAd(App.getAppContext(), request, adCallback);
    }

     public void recordShowTime(String slot) {
        long time = System.currentTimeMillis();
        PrefsUtil.putLong(App.getAppContext(), showTimeKeyPrefix + "_" + slot, time);
    }

    /**
     * If the app is not installed, or its installed version code is below the configured version,
     * the market page opens; otherwise the app launches. Example: configured 12 and installed 10
     * gives 2 > 0, so the market opens.
     */
    public void promoteInstall(Context context,String promoteKey) {
        if (adConfig == null || adConfig.importAd == null) {
            return;
        }
        AppConfigBean.AdConfigBean.PromoteAdItem promoteAdItem = adConfig.importAd.get(promoteKey);
        if (promoteAdItem == null) {
            return;
        }
        String pkgName = promoteAdItem.getPackageName();
        if (PackageUtils.isInstalled(context, pkgName))  {
            int appVersion = promoteAdItem.getAppVersion();
            if (appVersion - PackageUtils.getVersionCode(context, pkgName) > 0) {
                MarketUtils.openMarket(context, pkgName);
            }else {
                PackageUtils.launchApp(context, pkgName);
            }
        } else {
            MarketUtils.openMarket(context, pkgName);
        }
    }

    /**
     * Returns null when no config was loaded.
     */
    public String getPositionInScan() {
        if (adConfig != null) {
            return adConfig.nativeAd.getPositionInScan();
        }
        return null;
    }

    public String getPositionInElse() {
        if (adConfig != null) {
            return adConfig.nativeAd.getPositionInElse();
        }
        return null;
    }

    /**
     * Returns true only for slot "result_page" with a top limit of at least 1. Null, the listed
     * slot codes and any other slot give false.
     */
    public boolean shouldShowNativeAd(String slot) {
        boolean adShowable = false;
        // With first-time showing off, ads wait until at least one day has passed since the first
        // launch. With it on, showableToday keeps its current value, which starts as true.
        if (!firstTimeShow) {
            if (TimeUtils.daysSince(PrefsUtil.getString(App.getAppContext(), "first_launch_time")) > 0) {
                ALog.d(TAG, 4, "Ad_init_judge 已经超过一天可以被显示");
                showableToday = true;
            } else {
                showableToday = false;
            }
        }

        if (!nativeAdAvailable || !showableToday) {
            ALog.d(TAG, 4, "Ad_isShowNativeAd _广告是否有效：" + nativeAdAvailable + " 是否当天可以被显示 ：" + showableToday);
            return false;
        }

        if (slot != null
                && !slot.equals("00201")
                && !slot.equals("00301")
                && !slot.equals("00401")
                && !slot.equals("00402")
                && !slot.equals("00101")
                && !slot.equals("00102")
                && !slot.equals("00103")
                && !slot.equals("00104")
                && !slot.equals("00105")) {
            if (slot.equals("result_page")) {
                adShowable = nativeAdTopLimit < 1 ? false : true;
            } else if (slot.equals("result_page")) {
                adShowable = nativeAdTopLimit < 2 ? false : true;
            } else if (slot.equals("result_page")) {
                adShowable = nativeAdTopLimit < 3 ? false : true;
            } else if (slot.equals("result_page")) {
                adShowable = nativeAdTopLimit < 4 ? false : true;
            }
        }
        return adShowable;
    }

    public int getTopLimit() {
        return nativeAdTopLimit;
    }

    //加载配置数据
    public void loadConfig() {
        ALog.d(TAG, 4, "Ad_Config load :");
        try {
            adConfig = AppConfigManager.getConfig(App.getAppContext()).adConfigBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the stored date is at least a day old, saves today's date and resets the BATTERY and
     * BOOST counters to 0. Nothing happens without a config.
     */
    public void initAdManager() {
        ALog.d(TAG, 4, "Ad_config initAdManager");
        if (adConfig != null){
            applyConfig();
            String last = PrefsUtil.getString(App.getAppContext(),"promote_ad_time");
            long diffDays = TimeUtils.daysSince(last);
            if (diffDays > 0) {
                PrefsUtil.putString(App.getAppContext(),"promote_ad_time",dateFormat.format(new Date()));
                PrefsUtil.putInt(App.getAppContext(),"BATTERY",0);
                PrefsUtil.putInt(App.getAppContext(),"BOOST",0);
            }
        }
    }

    public boolean isAdReady(String slot) {
        return AdLoader.getInstance(App.getAppContext()).isAdReady(slot);
    }

    /**
     * 获得pagecountdown时间
     */
    public long getPageCountDown(){
        // Reads the current config on each call instead of the copy cached in adConfig.
        return AppConfigManager.getConfig(App.getAppContext()).adConfigBean.getScreenConfig().getPageCountDown();
    }

    /**
     * 获得adcountdown时间
     */
    public long getAdCountDown(){
        return AppConfigManager.getConfig(App.getAppContext()).adConfigBean.getScreenConfig().getAdCountDown();
    }

}
