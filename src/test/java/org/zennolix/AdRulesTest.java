package org.zennolix;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

import dr.security.drlibrary.LibConstants;
import dr.security.drlibrary.config.jsonbean.AppConfigBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zennolix.server.LoopbackServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules that decide whether an ad slot asks the ad network for an ad, as the ad config in the
 * app config sets them: per-slot show intervals, the result-page top limit and the positions.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    private Application app;
    private LoopbackServer server;
    private String savedConfigUrl;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The config fetch goes to this machine, which has no newer config.
        server = new LoopbackServer();
        savedConfigUrl = LibConstants.ServerUrls.configUrl;
        LibConstants.ServerUrls.configUrl = server.url() + "/config";
        AppConfigManager.manager = null;
    }

    @After
    public void tearDown() {
        LibConstants.ServerUrls.configUrl = savedConfigUrl;
        AppConfigManager.manager = null;
        server.stop();
    }

    private static AppConfigBean.AdPageRule rule(String slot, boolean available, long interval) {
        AppConfigBean.AdPageRule rule = new AppConfigBean.AdPageRule();
        rule.mSlot = slot;
        rule.isAvailable = available;
        rule.mShowInterVal = interval;
        return rule;
    }

    /** Saves the config as the last fetched copy and builds the manager from it. */
    private AdvertisementManager managerWith(AppConfigBean config) {
        app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
                .putString(AppConfigBean.class.getName(), new Gson().toJson(config)).commit();
        AppConfigManager.manager = null;
        AdvertisementManager manager = new AdvertisementManager();
        manager.loadConfig();
        manager.initAdManager();
        return manager;
    }

    @Test
    public void showIntervalHoldsASlotBackAfterAShowAndADisabledSlotAlways() {
        AppConfigBean config = new AppConfigBean();
        config.adConfigBean.adPageRules.add(rule("result_int", true, 60 * 60 * 1000L));
        config.adConfigBean.adPageRules.add(rule("realtime", false, 0));
        AdvertisementManager ads = managerWith(config);

        assertFalse("never shown yet", ads.isInShowInterval("result_int"));
        ads.recordShowTime("result_int");
        assertTrue("shown a moment ago, inside the hour", ads.isInShowInterval("result_int"));
        assertTrue("a disabled slot is held back", ads.isInShowInterval("realtime"));
        assertFalse("a slot without a rule is not held back", ads.isInShowInterval("noti_top"));
    }

    @Test
    public void resultPageAdFollowsTheTopLimitAndTheSwitches() {
        AppConfigBean config = new AppConfigBean();
        config.adConfigBean.nativeAd.firstTimeShow = true;
        config.adConfigBean.nativeAd.topLimit = 2;
        config.adConfigBean.nativeAd.positionInScan = "2,5";
        AdvertisementManager ads = managerWith(config);
        assertTrue(ads.shouldShowNativeAd("result_page"));
        assertFalse("listed slot codes never get a native ad", ads.shouldShowNativeAd("00201"));
        assertEquals(2, ads.getTopLimit());
        assertEquals("2,5", ads.getPositionInScan());

        config.adConfigBean.nativeAd.topLimit = 0;
        assertFalse(managerWith(config).shouldShowNativeAd("result_page"));

        config.adConfigBean.nativeAd.topLimit = 4;
        config.adConfigBean.nativeAd.available = false;
        assertFalse(managerWith(config).shouldShowNativeAd("result_page"));
    }

    @Test
    public void withoutFirstDayShowingNoAdOnTheDayOfTheFirstLaunch() {
        AppConfigBean config = new AppConfigBean();
        config.adConfigBean.nativeAd.firstTimeShow = false;
        AdvertisementManager ads = managerWith(config);
        PrefsUtil.putString(app, "first_launch_time",
                new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        assertFalse(ads.shouldShowNativeAd("result_page"));
    }
}
