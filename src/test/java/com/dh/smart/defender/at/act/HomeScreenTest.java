package com.dh.smart.defender.at.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.w.AllCheckActivity;
import com.dh.smart.defender.at.svc.BatteryOptimizeService;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.zennolix.AppConfigManager;
import org.zennolix.AppSettings;
import org.zennolix.ScanTestSupport;
import org.zennolix.UpdateChecker;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: its status header, the quick scan, the home cards and the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** FileProvider keeps the share roots of the first test's files folder; each test has its own. */
    @Before
    public void freshShareRoots() throws Exception {
        HomeStart.forgetFileProviderRoots();
    }

    @Before
    @After
    public void freshUpdateChecker() throws Exception {
        forgetUpdateChecker();
    }

    /**
     * UpdateChecker keeps the preferences of the application it first saw, and the process-wide app
     * config the newest version that a test gave it; each test has its own.
     */
    static void forgetUpdateChecker() throws Exception {
        Field instance = UpdateChecker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field config = AppConfigManager.class.getDeclaredField("manager");
        config.setAccessible(true);
        config.set(null, null);
    }

    private static View card(MainActivity home, int titleId) {
        View cards = home.findViewById(R.id.rv_card);
        View view = ScanTestSupport.findText(cards, home.getString(titleId));
        assertNotNull(home.getString(titleId), view);
        while (view.getParent() != cards) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void theHeaderShowsTheStatusAndTheProtectionLevelLeadsToThePermissions() {
        // Real-time protection off puts the device in danger.
        AppSettings.getInstance().setRealTimeProtection(false);
        ScanManager.getInstance().refreshSecurityLevel();
        MainActivity home = HomeStart.open();
        assertEquals(home.getString(R.string.message_title_danger), ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        TextView level = (TextView) home.findViewById(R.id.tv_nav_level);
        // Usage access alone is the basic level.
        assertEquals(home.getString(R.string.nav_protection_level, home.getString(R.string.security_level_basic)), level.getText().toString());

        home.findViewById(R.id.ll_nav_head).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GrantPermissonsActivity.class.getName(), intent.getComponent().getClassName());
        GrantPermissonsActivity grant = Robolectric.buildActivity(GrantPermissonsActivity.class, intent).setup().get();
        View rows = grant.findViewById(R.id.rv_permiss);
        HomeStart.layout(rows, 720, 3000);

        // With accessibility on, the overlay row asks the system; once it is allowed as well, the
        // level is the best on both pages.
        Settings.Secure.putString(grant.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(grant, BatteryOptimizeService.class).flattenToString());
        View overlay = ScanTestSupport.findText(rows, grant.getString(R.string.app_with_usage));
        while (overlay.getParent() != rows) {
            overlay = (View) overlay.getParent();
        }
        overlay.findViewById(R.id.btn).performClick();
        Intent ask = shadowOf(grant).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(grant).receiveResult(ask, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(grant.getString(R.string.security_level_best),
                ((TextView) grant.findViewById(R.id.tv_level_status)).getText().toString());
        assertEquals(home.getString(R.string.nav_protection_level, home.getString(R.string.security_level_best)), level.getText().toString());
    }

    @Test
    public void drawerItemsGoWhereTheirMenuSendsThem() {
        MainActivity home = HomeStart.open();
        assertEquals(DeepScannerActivity.class.getName(), HomeStart.tapDrawer(home, R.string.nav_sd_scan).getComponent().getClassName());
        assertEquals(PhoneBoostActivity.class.getName(), HomeStart.tapDrawer(home, R.string.nav_phone_boost).getComponent().getClassName());

        // Without a newer version, update only says so; once one is out, it opens the store.
        HomeStart.tapDrawer(home, R.string.nav_update);
        assertEquals(home.getString(R.string.upgrade_no_update), ShadowToast.getTextOfLatestToast());
        AppConfigManager.getConfig(home).new_version = 1000L;
        Intent store = HomeStart.tapDrawer(home, R.string.nav_update);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=" + home.getPackageName()));

        Intent share = HomeStart.tapDrawer(home, R.string.nav_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(String.valueOf(image), image.getPath().endsWith("share_app.png"));
    }

    @Test
    public void aQuickScanStartsFromTheScanButtonAndCanBeCancelled() {
        MainActivity home = HomeStart.open();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);

        home.findViewById(R.id.rl_scan).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_main_scan2).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.END));

        // Back during the scan asks first; cancelling ends the scan and brings the home back.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.rl_main_scan2).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.END));
    }

    @Test
    public void aQuickScanRunsItsThreeStagesAndOpensTheScanResult() throws Exception {
        MainActivity home = HomeStart.open();
        home.findViewById(R.id.rl_scan).performClick();
        Intent result = HomeStart.next(home);
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.SECURITY_SCAN, result.getSerializableExtra(Constant.ProcessKey.ProcessType));
        // Each stage shows its count once it is done; the virus stage counts viruses and warnings.
        for (int id : new int[]{R.id.tv_virus, R.id.tv_privacy, R.id.tv_garbage}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        int problems = ScanManager.getInstance().getVirusMap().size() + ScanManager.getInstance().getTotalWarningCount();
        assertEquals(String.valueOf(problems), ((TextView) home.findViewById(R.id.tv_virus)).getText().toString());
    }

    @Test
    public void theHomeListsItsSixCardsAndTheWifiCardOpensTheWifiCheck() {
        MainActivity home = HomeStart.open();
        // The mixed card (junk, boost, battery), then app lock, CPU, message lock, Wi-Fi and notifications.
        ListView cards = (ListView) home.findViewById(R.id.rv_card);
        assertEquals(6, cards.getCount());
        assertNotNull(cards.getChildAt(0).findViewById(R.id.ll_clean));
        int[] titles = {R.string.home_card_applock_title, R.string.home_card_cpu_title, R.string.home_card_msglock_title,
                R.string.home_card_wifi_title, R.string.home_card_notification_title};
        for (int i = 0; i < titles.length; i++) {
            assertTrue(card(home, titles[i]) == cards.getChildAt(i + 1));
        }
        card(home, R.string.home_card_wifi_title).performClick();
        assertEquals(AllCheckActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCardOfAFeatureThatRanLatelyOpensTheResultPage() {
        long now = System.currentTimeMillis();
        AppSettings.getInstance().putLong("CLEAN_LAST_TIME", now);
        AppSettings.getInstance().putLong("PHONE_BOOST_LAST_TIME", now);
        AppSettings.getInstance().putLong("CPU_COOLER_LAST_TIME", now);
        MainActivity home = HomeStart.openAsIs();
        Intent[] results = {HomeStart.tap(home, R.id.ll_clean), HomeStart.tap(home, R.id.ll_phone_boost),
                HomeStart.tapCard(home, R.string.home_card_cpu_title)};
        AppEntity.ProcessType[] types = {AppEntity.ProcessType.CLEAN, AppEntity.ProcessType.PHONE_BOOST, AppEntity.ProcessType.CPU_COOLER};
        for (int i = 0; i < results.length; i++) {
            assertEquals(ResultSafetyActivity.class.getName(), results[i].getComponent().getClassName());
            assertEquals(types[i], results[i].getSerializableExtra(Constant.ProcessKey.ProcessType));
        }
    }
}
