package com.dh.smart.defender.at.act;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.lib.p.s.PushService;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;

import dr.security.drlibrary.LibConstants;
import dr.security.drlibrary.push.PushConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.zennolix.AppSettings;
import org.zennolix.PrefsUtil;
import org.zennolix.PushManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Privacy: the permission audit from the drawer, and the cleanup of browsing history, search
 * history and clipboard from the quick scan's result page and from the privacy-clean reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAuditTest {

    private static final String SPY = "com.example.spy";
    private Application app;
    private BrowserProvider browser;
    private ClipboardManager clipboard;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SettingsTest.freshSettings();
        // ScanManager reads the clipboard and the history through the context it was made with.
        Field scan = ScanManager.class.getDeclaredField("instance");
        scan.setAccessible(true);
        scan.set(null, null);
        ScanManager.init(app);
        browser = Robolectric.setupContentProvider(BrowserProvider.class, "browser");
        browser.pages.add(new String[]{"Bank", "https://bank.example/login"});
        browser.pages.add(new String[]{"Mail", "https://mail.example/inbox"});
        browser.searches.add("symptoms of flu");
        clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("card 4111 1111 1111 1111");
    }

    private void install(String pkg, CharSequence label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String p(String name) {
        return "android.permission." + name;
    }

    private static RecyclerView waitForRows(RecyclerView list) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Runs the quick scan from the home screen's scan button up to its result page. */
    private static ScanResultActivity quickScan() throws Exception {
        MainActivity home = HomeStart.open();
        home.findViewById(R.id.rl_scan).performClick();
        ScanResultActivity result = SettingsTest.follow(HomeStart.next(home), ScanResultActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return result;
    }

    /** Taps the result page's row of this kind; the page takes one tap a second. */
    private static void tapRow(ScanResultActivity result, String key) throws InterruptedException {
        Thread.sleep(1001);
        RecyclerView rows = (RecyclerView) result.findViewById(R.id.result_desc);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 6000);
        assertNotNull(key + " row", rows.findViewWithTag(key));
        rows.findViewWithTag(key).performClick();
    }

    @Test
    public void auditFromTheDrawerListsTheRiskyAppFirstAndLeadsToItsSettings() throws Exception {
        install("com.example.notes", "Notes", p("INTERNET"));
        install(SPY, "Spy", p("READ_SMS"), p("SEND_SMS"), p("RECEIVE_SMS"), p("RECEIVE_MMS"), p("READ_CONTACTS"),
                p("WRITE_CONTACTS"), p("READ_CALL_LOG"), p("WRITE_CALL_LOG"), p("PROCESS_OUTGOING_CALLS"), p("CALL_PHONE"),
                p("RECORD_AUDIO"), p("CAMERA"), p("ACCESS_FINE_LOCATION"), p("ACCESS_COARSE_LOCATION"), p("READ_PHONE_STATE"));

        PrivacyListActivity list = SettingsTest.follow(HomeStart.tapDrawer(HomeStart.open(), R.string.nav_privacy), PrivacyListActivity.class);
        RecyclerView rows = waitForRows((RecyclerView) list.findViewById(R.id.recyclerView));
        TextView firstName = (TextView) rows.getChildAt(0).findViewById(R.id.name);
        assertEquals("Spy", firstName.getText().toString());
        TextView firstLevel = (TextView) rows.getChildAt(0).findViewById(R.id.title);
        assertEquals(list.getString(R.string.privacy_list_high), firstLevel.getText().toString());

        rows.getChildAt(0).performClick();
        PrivacyDetailActivity page = SettingsTest.follow(shadowOf(list).getNextStartedActivity(), PrivacyDetailActivity.class);
        assertEquals(3, page.getIntent().getIntExtra("type", 0));
        RecyclerView perms = waitForRows((RecyclerView) page.findViewById(R.id.recyclerView));
        assertEquals(15, perms.getAdapter().getItemCount());
        TextView header = (TextView) perms.getChildAt(0).findViewById(R.id.title);
        assertEquals(page.getString(R.string.danger_permissions), header.getText().toString());

        page.findViewById(R.id.btn_stop).performClick();
        Intent settings = shadowOf(page).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + SPY, settings.getDataString());
    }

    @Test
    public void anAppWithAStyledNameIsListedAndOpensItsDetails() throws Exception {
        SpannableString name = new SpannableString("Spy");
        name.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, 0);
        install(SPY, name, p("READ_SMS"));

        PrivacyListActivity list = SettingsTest.follow(HomeStart.tapDrawer(HomeStart.open(), R.string.nav_privacy), PrivacyListActivity.class);
        RecyclerView rows = waitForRows((RecyclerView) list.findViewById(R.id.recyclerView));
        assertEquals("Spy", ((TextView) rows.getChildAt(0).findViewById(R.id.name)).getText().toString());
        rows.getChildAt(0).performClick();
        PrivacyDetailActivity page = SettingsTest.follow(shadowOf(list).getNextStartedActivity(), PrivacyDetailActivity.class);
        assertFalse(page.isFinishing());
    }

    @Test
    public void quickScanResultCleansBrowsingHistoryIgnoresSearchesAndClearsTheClipboard() throws Exception {
        ScanResultActivity result = quickScan();

        tapRow(result, "BROWSING");
        BrowsingHistoryActivity browsing = SettingsTest.follow(shadowOf(result).getNextStartedActivity(), BrowsingHistoryActivity.class);
        assertEquals(2, ((RecyclerView) browsing.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        browsing.findViewById(R.id.btn_clear).performClick();
        assertTrue(browser.pages.isEmpty());
        assertTrue(browsing.isFinishing());

        tapRow(result, "SEARCH");
        SearchHistoryActivity searches = SettingsTest.follow(shadowOf(result).getNextStartedActivity(), SearchHistoryActivity.class);
        searches.findViewById(R.id.btn_igonre).performClick();
        assertEquals(1, browser.searches.size());
        assertFalse(ScanManager.getInstance().hasSearchHistory());

        tapRow(result, "CLIPBOARD");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clipboard.getText() == null || clipboard.getText().length() == 0);
    }

    @Test
    public void privacySettingsLeaveAnUncheckedKindOutOfTheScan() throws Exception {
        SettingsActivity settings = SettingsTest.open();
        PrivacySettingActivity privacy = SettingsTest.tapRow(settings, R.string.setting_privacy, PrivacySettingActivity.class);
        CheckBox web = (CheckBox) SettingsTest.row(privacy, R.string.privacy_web_history).findViewById(R.id.cb_action);
        assertTrue(web.isChecked());
        web.setChecked(false);
        assertFalse(AppSettings.getInstance().isBrowsingNeedScan());

        ScanResultActivity result = quickScan();
        RecyclerView rows = (RecyclerView) result.findViewById(R.id.result_desc);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 6000);
        assertNull(rows.findViewWithTag("BROWSING"));
        assertNotNull(rows.findViewWithTag("SEARCH"));
    }

    @Test
    public void privacyCleanReminderOpensTheCleanupThatEmptiesHistoryAndClipboard() throws Exception {
        // PushManager keeps the queue of a former test's application.
        Field instance = PushManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PrefsUtil.putLong(app, "check_PUSH_PRIVATE_CLEAN", System.currentTimeMillis() - 7200 * 1000L);
        app.sendBroadcast(new Intent(LibConstants.ConfigAction.appConfigChange).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (PushConstants.AlarmActions.privateCleanAlarm.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        runPushService();
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(108);
        assertNotNull(reminder);
        reminder.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        runPushService();

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyCleanupActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<PrivacyCleanupActivity> screen = Robolectric.buildActivity(PrivacyCleanupActivity.class, open).setup();
        PrivacyCleanupActivity cleanup = screen.get();
        Intent result = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            result = shadowOf(cleanup).getNextStartedActivity();
        }
        assertTrue(clipboard.getText() == null || clipboard.getText().length() == 0);
        assertTrue(browser.pages.isEmpty());
        assertTrue(browser.searches.isEmpty());
        assertNotNull(result);
        assertEquals(ResultSafetyActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.PRIVACY_CLEAN, result.getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertEquals(4, result.getIntExtra(Constant.ProcessKey.PrivacyClean.CleanCount, 0));
        // Gone, the cleanup screen rebuilds its animation no more.
        screen.pause().stop().destroy();
        assertFalse(cleanup.handler.hasMessagesOrCallbacks());
    }

    /** Runs the push service start that the alarm or the notification asked for. */
    private void runPushService() throws Exception {
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !PushService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        assertNotNull(intent);
        PushService service = Robolectric.buildService(PushService.class, intent).create().get();
        Method handle = PushService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
