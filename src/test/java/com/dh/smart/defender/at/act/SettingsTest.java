package com.dh.smart.defender.at.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.elvodex.SwipeSettingActivity;
import com.ixvidex.security.mgr.ScanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.zennolix.AppConfigManager;
import org.zennolix.AppSettings;
import org.zennolix.LockerSdk;
import org.zennolix.PushManager;
import org.zennolix.BaseSettingActivity;
import org.zennolix.SwipeSettings;
import org.zennolix.UpdateChecker;

import java.lang.reflect.Field;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings, opened from the home screen's drawer: each row does what setItemAction gives it,
 * and the screens behind the rows (notifications, language, about, terms).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Locale locale;

    /** These singletons keep the preferences of the first test's application: bind them to this one's. */
    static void freshSettings() throws Exception {
        for (Class<?> c : new Class<?>[]{AppSettings.class, UpdateChecker.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    static SettingsActivity open() throws Exception {
        return follow(HomeStart.tapDrawer(HomeStart.open(), R.string.nav_setting), SettingsActivity.class);
    }

    /** Builds the screen of this intent, which must be of the given class. */
    static <T extends Activity> T follow(Intent next, Class<T> opens) {
        assertNotNull(opens.getSimpleName() + " should open", next);
        assertEquals(opens.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(opens, next).setup().get();
    }

    static View row(BaseSettingActivity screen, int titleId) {
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.setting_container);
        String title = screen.getString(titleId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = (TextView) rows.getChildAt(i).findViewById(R.id.content_title);
            if (title.contentEquals(t.getText())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    static <T extends Activity> T tapRow(BaseSettingActivity screen, int titleId, Class<T> opens) {
        row(screen, titleId).findViewById(R.id.layout_item).performClick();
        return follow(shadowOf(screen).getNextStartedActivity(), opens);
    }

    private static Intent tapRow(BaseSettingActivity screen, int titleId) {
        row(screen, titleId).findViewById(R.id.layout_item).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static CompoundButton toggle(BaseSettingActivity screen, int titleId) {
        return (CompoundButton) row(screen, titleId).findViewById(R.id.cb_action);
    }

    @Before
    public void setUp() throws Exception {
        freshSettings();
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(locale);
        HomeScreenTest.forgetUpdateChecker();
    }

    @Test
    public void rowsOpenTheirScreensAndTheStore() throws Exception {
        SettingsActivity settings = open();

        assertEquals(WhiteListActivity.class.getName(), tapRow(settings, R.string.setting_ignore).getComponent().getClassName());
        assertEquals(NotificationSettingActivity.class.getName(), tapRow(settings, R.string.setting_notification).getComponent().getClassName());
        assertEquals(SwipeSettingActivity.class.getName(), tapRow(settings, R.string.setting_smart_swipe).getComponent().getClassName());
        assertTrue(tapRow(settings, R.string.setting_score).getDataString().endsWith("details?id=com.dh.smart.defender"));
        // The temperature row shows the unit of the region (the test runs in the US).
        ImageView unit = (ImageView) row(settings, R.string.temprature).findViewById(R.id.cb_action);
        assertEquals(R.drawable.f_btn_set, shadowOf(unit.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void switchRowsStoreTheirSetting() throws Exception {
        SettingsActivity settings = open();
        Context app = RuntimeEnvironment.getApplication();

        toggle(settings, R.string.setting_protection).setChecked(true);
        assertTrue(AppSettings.getInstance().isRealTimeProtection());
        toggle(settings, R.string.setting_smart_swipe).setChecked(true);
        assertTrue(SwipeSettings.isEnabled());

        // The notification bar goes on at once; off only once the user confirms.
        SwitchCompat bar = (SwitchCompat) toggle(settings, R.string.notify_toggle_title);
        bar.setChecked(true);
        assertTrue(PushManager.isPersistEnabled(app));
        bar.setChecked(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertFalse(PushManager.isPersistEnabled(app));

        // The app lock likewise: off through its dialog's disable button.
        CompoundButton lock = toggle(settings, R.string.pay_nt_title);
        lock.setChecked(true);
        assertTrue(LockerSdk.getInstance().isLockerEnabled());
        lock.setChecked(false);
        assertTrue(LockerSdk.getInstance().isLockerEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_negative).performClick();
        assertFalse(LockerSdk.getInstance().isLockerEnabled());
    }

    @Test
    public void notificationSettingsTurnEachReminderOff() throws Exception {
        NotificationSettingActivity page = tapRow(open(), R.string.setting_notification, NotificationSettingActivity.class);
        ScanManager scan = ScanManager.getInstance();
        toggle(page, R.string.notification_open_suspicious).setChecked(false);
        assertFalse(scan.isAutoScanEnabled());
        toggle(page, R.string.notification_open_records).setChecked(false);
        assertFalse(scan.isAutoCleanEnabled());
        toggle(page, R.string.notification_open_clean).setChecked(false);
        assertFalse(scan.isDeepScanEnabled());
        toggle(page, R.string.notification_open_memory).setChecked(false);
        assertFalse(scan.isLockNotifyEnabled());
        assertTrue(scan.isPhoneBoostEnabled());
        toggle(page, R.string.notification_open_battery).setChecked(false);
        assertFalse(scan.isPhoneBoostEnabled());
    }

    @Test
    public void languageChosenInTheListBecomesTheAppsLanguage() throws Exception {
        LanguageSettingActivity page = tapRow(open(), R.string.setting_language, LanguageSettingActivity.class);
        ListView list = (ListView) page.findViewById(R.id.lv_language);
        HomeStart.layout(list, 720, 3000);
        list.performItemClick(list.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Deutsch", AppSettings.getInstance().getLanguage(page));
        assertEquals("de", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The settings row shows the choice.
        TextView shown = (TextView) row(open(), R.string.setting_language).findViewById(R.id.content_message);
        assertEquals("Deutsch", shown.getText().toString());
    }

    @Test
    public void aboutShowsTheVersionOpensTheTermsAndChecksForAnUpdate() throws Exception {
        AboutSettingActivity about = tapRow(open(), R.string.setting_about, AboutSettingActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.content_detail)).getText().toString());

        about.findViewById(R.id.tv_terms).performClick();
        TermsAndPrivacyActivity terms = follow(shadowOf(about).getNextStartedActivity(), TermsAndPrivacyActivity.class);
        WebView page = (WebView) terms.findViewById(R.id.webview_content);
        assertEquals("https://site.example/privacy-policy", shadowOf(page).getLastLoadedUrl());

        about.findViewById(R.id.layout_item).performClick();
        assertEquals(about.getString(R.string.upgrade_no_update), ShadowToast.getTextOfLatestToast());
        // Once a newer version is known, the same row leads to the store.
        AppConfigManager.getConfig(about).new_version = 2L;
        about.findViewById(R.id.layout_item).performClick();
        assertTrue(shadowOf(about).getNextStartedActivity().getDataString().endsWith("details?id=com.dh.smart.defender"));
    }
}
