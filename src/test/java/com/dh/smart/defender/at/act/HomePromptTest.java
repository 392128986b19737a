package com.dh.smart.defender.at.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.locker.act.AppLockerActivity;
import com.ixvidex.security.mgr.ScanManager;
import com.lorbevik.applock.mgr.PreferenceManager;

import dr.security.drlibrary.LibConstants;
import dr.security.drlibrary.config.jsonbean.AppConfigBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.zennolix.AdvertisementManager;
import org.zennolix.AppConfigManager;
import org.zennolix.AppLockConfirmDialog;
import org.zennolix.AppSettings;
import org.zennolix.PrefsUtil;
import org.zennolix.ScoreDialog;
import org.zennolix.StartDialog;
import org.zennolix.UpdateDialog;
import org.zennolix.server.LoopbackServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The prompts of the home screen: the rating and app-lock tip on the way back from a result page,
 * the update dialog and the start dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePromptTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void noTipShownLately() throws Exception {
        HomeScreenTest.forgetUpdateChecker();
        AppSettings.getInstance().setApplockTipDialogLastShowTime(0L);
        AppSettings.getInstance().putLong("CPU_COOLER_LAST_TIME", System.currentTimeMillis());
        PreferenceManager.getInstance().setLockOpen(false);
    }

    @After
    public void forgetTheConfig() throws Exception {
        HomeScreenTest.forgetUpdateChecker();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Home → CPU card (the cooler ran lately) → result page → back: the intent that returns home. */
    private static Intent backFromTheResultPage(ActivityController<MainActivity> home, int problems) {
        ScanManager.getInstance().getWeekStatistic().coolerNum = problems;
        HomeStart.layout(home.get().findViewById(R.id.rv_card), 720, 5000);
        Intent open = HomeStart.tapCard(home.get(), R.string.home_card_cpu_title);
        ResultSafetyActivity result = Robolectric.buildActivity(ResultSafetyActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent back = shadowOf(result).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        return back;
    }

    @Test
    public void afterEnoughGoodRunsTheWayBackHomeAsksForARating() {
        PrefsUtil.putString(app, "FIRST_SCAN_TIME", "2020-01-01");
        PrefsUtil.putInt(app, "SCORE_VALID_TIMES", 3);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.newIntent(backFromTheResultPage(home, 2));

        Dialog score = ShadowDialog.getLatestDialog();
        assertTrue(score instanceof ScoreDialog);
        assertTrue(score.isShowing());
        score.findViewById(R.id.score_rate).performClick();
        assertTrue(next().getDataString().contains("details?id="));
        assertTrue(PrefsUtil.getBoolean(app, "IS_ALREADY_SCORE", false));
    }

    @Test
    public void withNothingFoundTheWayBackHomeSuggestsTheAppLock() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.newIntent(backFromTheResultPage(home, 0));

        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(tip), tip instanceof AppLockConfirmDialog);
        tip.findViewById(R.id.btn_dialog_positive).performClick();
        assertEquals(AppLockerActivity.class.getName(), next().getComponent().getClassName());

        // Shown once a day at most.
        home.newIntent(backFromTheResultPage(home, 0));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertTrue(shown == tip || !(shown instanceof AppLockConfirmDialog));
        }
    }

    @Test
    public void aNewVersionIsAnnouncedOnceADayUntilPutOff() {
        AppConfigManager.getConfig(app).new_version = 1000L;
        HomeStart.openAsIs();
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(update), update instanceof UpdateDialog);
        update.findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(next().getDataString().contains("details?id="));

        // Later the same day it stays away; a day on it shows again, and "Later" puts this version off.
        HomeStart.openAsIs();
        assertTrue(ShadowDialog.getLatestDialog() == update);
        app.getSharedPreferences("update", Context.MODE_PRIVATE).edit().putLong("last_show", 0L).commit();
        HomeStart.openAsIs();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof UpdateDialog && again != update);
        again.findViewById(R.id.btn_dialog_negative).performClick();
        app.getSharedPreferences("update", Context.MODE_PRIVATE).edit().putLong("last_show", 0L).commit();
        HomeStart.openAsIs();
        assertTrue(ShadowDialog.getLatestDialog() == again);
    }

    @Test
    public void theNewestVersionComesFromTheFetchedConfigAndOnlyANewerOneIsAnnounced() throws Exception {
        LoopbackServer server = new LoopbackServer();
        String configUrl = LibConstants.ServerUrls.configUrl;
        LibConstants.ServerUrls.configUrl = server.url() + "/v1/config";
        try {
            // The installed version is 1: a config that gives it announces nothing.
            server.serve("/v1/config", "{\"new_version\": 1}".getBytes("UTF-8"));
            HomeScreenTest.forgetUpdateChecker();
            JunkCleanJobTest.await(() -> AppConfigManager.getConfig(app).new_version == 1L);
            HomeStart.openAsIs();
            assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            AboutSettingActivity about = Robolectric.buildActivity(AboutSettingActivity.class).setup().get();
            about.findViewById(R.id.layout_item).performClick();
            assertEquals(app.getString(R.string.upgrade_no_update), ShadowToast.getTextOfLatestToast());

            // A config that gives version 2, fetched again: the home and About announce it.
            server.serve("/v1/config", "{\"new_version\": 2}".getBytes("UTF-8"));
            HomeScreenTest.forgetUpdateChecker();
            JunkCleanJobTest.await(() -> AppConfigManager.getConfig(app).new_version == 2L);
            HomeStart.openAsIs();
            assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
            about.findViewById(R.id.layout_item).performClick();
            assertTrue(next().getDataString().endsWith("details?id=" + app.getPackageName()));
        } finally {
            LibConstants.ServerUrls.configUrl = configUrl;
            server.stop();
        }
    }

    @Test
    public void comingBackFromTheBackgroundShowsTheStartDialogUntilTheHomeIsLeft() {
        // Opened from the launch screen, the home shows no start dialog.
        PrefsUtil.putBoolean(app, "first_launch", false);
        ActivityController<StartPageActivity> start = Robolectric.buildActivity(StartPageActivity.class).setup();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, next()).setup();
        start.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog() instanceof StartDialog);

        // The user leaves for the launcher and comes back.
        home.pause().stop();
        home.restart().resume();
        Dialog startDialog = ShadowDialog.getLatestDialog();
        assertTrue(startDialog instanceof StartDialog);
        assertTrue(startDialog.isShowing());
        home.pause();
        assertFalse(startDialog.isShowing());
    }

    @Test
    public void theStartDialogWaitsOutItsShowIntervalFromTheTimeItShowed() {
        // The ad config gives the start page an hour between two shows.
        AppConfigBean.AdPageRule hour = new AppConfigBean.AdPageRule();
        hour.mSlot = "start_page";
        hour.mShowInterVal = 3600 * 1000L;
        AppConfigManager.getConfig(app).adConfigBean.adPageRules.add(hour);
        AdvertisementManager.getInstance().loadConfig();
        AdvertisementManager.getInstance().initAdManager();
        // Opened from the background (from the shortcut), the home shows the start page.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown instanceof StartDialog);

        // Back within the hour: no start page; an hour after it showed: the start page again.
        home.pause().stop().restart().resume();
        assertTrue(ShadowDialog.getLatestDialog() == shown);
        PrefsUtil.putLong(app, "AD_SHOW_TIME_start_page", System.currentTimeMillis() - 3600 * 1000L - 1);
        home.pause().stop().restart().resume();
        assertTrue(ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() instanceof StartDialog);
    }
}
