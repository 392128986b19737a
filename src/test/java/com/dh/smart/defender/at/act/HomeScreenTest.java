package com.dh.smart.defender.at.act;

import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.locker.act.AppLockerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.zennolix.AppConfigManager;
import org.zennolix.AppSettings;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: a drawer item or a home card opens its feature.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static MainActivity openHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Finds the view under root whose text is the given string, and returns it. */
    private static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickDrawerItem(MainActivity home, int textId) {
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.rv_navigation);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(840, View.MeasureSpec.EXACTLY), 0);
        drawer.layout(0, 0, 840, 20000);
        View item = findText(drawer, home.getString(textId));
        assertNotNull(home.getString(textId), item);
        item.performClick();
    }

    private static String nextActivity(MainActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerItemsOpenTheirFeatures() {
        MainActivity home = openHome();
        clickDrawerItem(home, R.string.nav_setting);
        assertEquals(SettingsActivity.class.getName(), nextActivity(home));
        clickDrawerItem(home, R.string.nav_sd_scan);
        assertEquals(DeepScannerActivity.class.getName(), nextActivity(home));
    }

    @Test
    public void phoneBoostFromTheDrawerRunsTheBoostWhenItDidNotRunLately() {
        // AppSettings is a process-wide singleton: drop a boost time that an earlier test stored.
        AppSettings.getInstance().putLong3("PHONE_BOOST_LAST_TIME", 0L);
        MainActivity home = openHome();
        clickDrawerItem(home, R.string.nav_phone_boost);
        assertEquals(PhoneBoostActivity.class.getName(), nextActivity(home));
    }

    @Test
    public void oneTapFromTheDrawerPinsTheBoostShortcutWhenTheConfigAllowsIt() {
        MainActivity home = openHome();
        AppConfigManager.getConfig(home).getOneTapConfig().enable = true;
        clickDrawerItem(home, R.string.nav_one_tap);

        List<ShortcutInfo> pinned = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        ShortcutInfo oneTap = null;
        for (ShortcutInfo info : pinned) {
            if (home.getString(R.string.one_tap_name).contentEquals(info.getShortLabel())) {
                oneTap = info;
            }
        }
        assertNotNull(oneTap);
        assertEquals("com.clean.antivirus.tap", oneTap.getIntent().getAction());
        assertEquals(ShortCutAnimActivity.class.getName(), oneTap.getIntent().getComponent().getClassName());
    }

    @Test
    public void aQuickScanStartsFromTheScanButtonAndCanBeCancelled() {
        MainActivity home = openHome();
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
    public void theAppLockCardOpensTheAppLocker() {
        MainActivity home = openHome();
        ListView cards = (ListView) home.findViewById(R.id.rv_card);
        cards.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        cards.layout(0, 0, 720, 5000);
        View title = findText(cards, home.getString(R.string.home_card_applock_title));
        assertNotNull(title);
        View card = title;
        while (card.getParent() != cards) {
            card = (View) card.getParent();
        }
        card.performClick();
        assertEquals(AppLockerActivity.class.getName(), nextActivity(home));
    }
}
