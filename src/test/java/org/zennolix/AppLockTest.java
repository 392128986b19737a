package org.zennolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zennolix.LockerTestSupport.CHAT;
import static org.zennolix.LockerTestSupport.bringToFront;
import static org.zennolix.ScanTestSupport.findText;
import static org.zennolix.LockerTestSupport.idle;
import static org.zennolix.LockerTestSupport.nextStarted;
import static org.zennolix.LockerTestSupport.type;
import static org.zennolix.LockerTestSupport.waitFor;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.MainActivity;
import com.dh.smart.defender.at.locker.act.AppLockerActivity;
import com.dh.smart.defender.at.locker.act.FeedbackActivity;
import com.dh.smart.defender.at.locker.act.IncorrectAttemptActivity;
import com.dh.smart.defender.at.locker.act.LockSuccessActivity;
import com.dh.smart.defender.at.locker.act.LockerTopActivity;
import com.dh.smart.defender.at.locker.act.PermissionRemindActivity;
import com.dh.smart.defender.at.locker.act.SetPwdActivity;
import com.dh.smart.defender.at.locker.act.SetSecurityQuestionActivity;
import com.dh.smart.defender.at.locker.act.SettingActivity;
import com.dh.smart.defender.at.locker.rcv.WakeUpReceiver;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.service.LockerService;
import com.lorbevik.applock.view.PatternLocker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.zennolix.server.LoopbackServer;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = LockerTestSupport.start();
        Constant.lockOnRestart = false;
    }

    /** Home screen → app lock card: the intent the card starts the app locker with. */
    private static Intent openLockerFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        ListView cards = (ListView) home.findViewById(R.id.rv_card);
        View card = findText(cards, home.getString(R.string.home_card_applock_title));
        while (card.getParent() != cards) {
            card = (View) card.getParent();
        }
        card.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Lays list out and clicks the clickable row (a direct child) that shows text. */
    private static void clickRow(ViewGroup list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.hasOnClickListeners() && findText(row, text) != null) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Draws a pattern through the given nodes (0..8, row by row) on a 300 px square grid. */
    private static void draw(PatternLocker grid, int... nodes) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= nodes.length; i++) {
            int node = nodes[Math.min(i, nodes.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, action, node % 3 * 100 + 50, node / 3 * 100 + 50, 0));
        }
    }

    private static <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        assertNotNull(cls.getSimpleName() + " not started", intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The app locker opened from home with the locker set up: its lock dialog, unlocked. */
    private AppLockerActivity openUnlockedLocker() {
        AppLockerActivity locker = open(AppLockerActivity.class, openLockerFromHome());
        type(ShadowDialog.getLatestDialog().findViewById(R.id.pin_locker), "1234");
        return locker;
    }

    /** The locker's settings, opened from the unlocked locker with Chat locked behind PIN 1234. */
    private SettingActivity openLockerSettings() {
        LockerTestSupport.lockWithPin(app, CHAT, "1234");
        openUnlockedLocker().findViewById(R.id.rl_setting).performClick();
        return open(SettingActivity.class, nextStarted(app, SettingActivity.class));
    }

    @Test
    public void appsChosenFromTheHomeCardAreLockedBehindANewPattern() throws Exception {
        LockerTestSupport.installApp(app, CHAT);
        LockerTestSupport.grantUsageAccess(app);
        // First visit: the guide lists the apps; the user picks Chat and protects it.
        AppLockerActivity guide = open(AppLockerActivity.class, openLockerFromHome());
        RecyclerView apps = (RecyclerView) guide.findViewById(R.id.listviewApp);
        waitFor(() -> apps.getAdapter() != null);
        clickRow(apps, "Chat");
        guide.findViewById(R.id.bt_button).performClick();
        Intent[] toPwd = new Intent[1];
        waitFor(() -> (toPwd[0] = nextStarted(app, SetPwdActivity.class)) != null);

        // The password screen opens on the pattern: drawn twice, it becomes the password.
        SetPwdActivity pwd = open(SetPwdActivity.class, toPwd[0]);
        PatternLocker grid = (PatternLocker) pwd.findViewById(R.id.pattern_lock_view);
        draw(grid, 0, 3, 6, 7);
        draw(grid, 0, 3, 6, 7);
        assertEquals(CryptoUtils.md5Hex("0367"), PreferenceManager.getInstance().getPassword());
        assertEquals(Constant.LOCK_TYPE.PATTERN.ordinal(), PreferenceManager.getInstance().getLockType());

        // Back on the locker, setup ends with the list of locked apps and the lock service.
        open(AppLockerActivity.class, nextStarted(app, AppLockerActivity.class));
        LockSuccessActivity done = open(LockSuccessActivity.class, nextStarted(app, LockSuccessActivity.class));
        RecyclerView locked = (RecyclerView) done.findViewById(R.id.listviewApp);
        assertEquals(1, locked.getAdapter().getItemCount());
        assertTrue(LockManager.getInstance().isSelected(CHAT));
        assertNotNull(LockerTestSupport.nextLockerStart(app, LockerService.SERVICE_START_ACTION));
    }

    @Test
    public void lockServiceShowsTheLockOverALockedAppAndOnlyTheRightPatternOpensIt() throws Exception {
        LockerTestSupport.lockWithPin(app, CHAT, "1234");
        PreferenceManager.getInstance().setLockType(Constant.LOCK_TYPE.PATTERN.ordinal());
        PreferenceManager.getInstance().setPassword("0367");
        LockerTestSupport.startLockService(app);
        bringToFront(app, CHAT);
        LockerTopActivity top = open(LockerTopActivity.class, nextStarted(app, LockerTopActivity.class));
        PatternLocker grid = LockerViewManager.getInstance().getTopView().patternLocker;

        draw(grid, 0, 1, 2, 5);
        idle(900);
        assertFalse(top.isFinishing());
        assertEquals(CHAT, PreferenceManager.getInstance().getCurrentLockApp());

        draw(grid, 0, 3, 6, 7);
        assertTrue(top.isFinishing());
        assertEquals("", PreferenceManager.getInstance().getCurrentLockApp());
        // Let in until the screen goes off; without camera and storage the intruder photo asks.
        assertTrue(LockManager.getInstance().isTempLocked(CHAT));
        assertEquals(CHAT, nextStarted(app, PermissionRemindActivity.class).getStringExtra("PACKAGENAME"));
    }

    @Test
    public void unlockedAppIsLetInAgainWithoutTheLock() throws Exception {
        LockerTestSupport.lockWithPin(app, CHAT, "1234");
        PreferenceManager.getInstance().setLockType(Constant.LOCK_TYPE.PATTERN.ordinal());
        PreferenceManager.getInstance().setPassword("0367");
        LockerTestSupport.installApp(app, "com.example.notes");
        LockerTestSupport.startLockService(app);
        bringToFront(app, CHAT);
        open(LockerTopActivity.class, nextStarted(app, LockerTopActivity.class));
        draw(LockerViewManager.getInstance().getTopView().patternLocker, 0, 3, 6, 7);

        // Another app and back; the usage events lie apart so their order holds.
        Thread.sleep(10);
        bringToFront(app, "com.example.notes");
        Thread.sleep(10);
        bringToFront(app, CHAT);
        assertNull(nextStarted(app, LockerTopActivity.class));
    }

    @Test
    public void noLockIsShownDuringACall() throws Exception {
        LockerTestSupport.lockWithPin(app, CHAT, "1234");
        LockerTestSupport.startLockService(app);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle(100);

        bringToFront(app, CHAT);
        assertNull(nextStarted(app, LockerTopActivity.class));
    }

    @Test
    public void lockerScreensLockAgainWhenTheUserComesBack() {
        LockerTestSupport.lockWithPin(app, CHAT, "1234");
        ActivityController<AppLockerActivity> locker =
                Robolectric.buildActivity(AppLockerActivity.class, openLockerFromHome()).setup();
        Dialog lock = ShadowDialog.getLatestDialog();
        type(lock.findViewById(R.id.pin_locker), "1235");
        idle(600);
        assertTrue(lock.isShowing());
        type(lock.findViewById(R.id.pin_locker), "1234");
        assertFalse(lock.isShowing());

        locker.pause().stop().restart().start().resume();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != lock && again.isShowing());
    }

    @Test
    public void wifiLockedFromTheLockerGuardsTheRadio() throws Exception {
        LockerTestSupport.lockWithPin(app, CHAT, "1234");
        AppLockerActivity locker = openUnlockedLocker();
        locker.findViewById(R.id.rl_wifi).performClick();
        assertTrue(PreferenceManager.getInstance().isWifiLockEnabled());

        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        ServiceController<LockerService> service = LockerTestSupport.startLockService(app);
        // Someone turns Wi-Fi on: the locker covers it, and leaving without the PIN turns it off.
        wifi.setWifiEnabled(true);
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        idle(100);
        service.withIntent(LockerTestSupport.nextLockerStart(app, LockerService.SHOW_TOPVIEW_WIFI_ACTION))
                .startCommand(0, 2);
        idle(100);
        LockerView view = LockerViewManager.getInstance().getTopView();
        assertEquals("WIFI", view.getViewPkg());
        assertTrue(LockerViewManager.getInstance().isVisible());

        Thread.sleep(350);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(wifi.isWifiEnabled());
        assertFalse(LockerViewManager.getInstance().isVisible());
    }

    @Test
    public void wakeUpAlarmOfTheLockServiceStartsItAgain() throws Exception {
        LockerTestSupport.lockWithPin(app, CHAT, "1234");
        ServiceController<LockerService> service = LockerTestSupport.startLockService(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reboot = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if ("com.lorbevik.locker.REBOOT_SERVICE".equals(fired.getAction())) {
                assertEquals(WakeUpReceiver.class.getName(), fired.getComponent().getClassName());
                reboot = alarm;
            }
        }
        assertNotNull(reboot);

        service.destroy();
        alarms.fireAlarm(reboot);
        idle(100);
        assertNotNull(LockerTestSupport.nextLockerStart(app, null));
    }

    @Test
    public void lockerSettingsSetTheAttemptLimitTheQuestionAndOpenFeedback() {
        SettingActivity settings = openLockerSettings();
        ViewGroup rows = (ViewGroup) settings.findViewById(R.id.expandable_list_view);

        clickRow(rows, settings.getString(R.string.intruder_selfie_incorrect_attempts));
        IncorrectAttemptActivity attempts = open(IncorrectAttemptActivity.class,
                nextStarted(app, IncorrectAttemptActivity.class));
        attempts.findViewById(R.id.attempt_four).performClick();
        assertEquals(5, PreferenceManager.getInstance().getIncorrectAttemptsTimes());

        clickRow(rows, settings.getString(R.string.passcode_question));
        SetSecurityQuestionActivity question = open(SetSecurityQuestionActivity.class,
                nextStarted(app, SetSecurityQuestionActivity.class));
        ((EditText) question.findViewById(R.id.question_answer)).setText("blue");
        question.findViewById(R.id.question_submit).performClick();
        assertEquals(CryptoUtils.md5Hex("blue"), PreferenceManager.getInstance().getSecurityQuestion());

        clickRow(rows, settings.getString(R.string.locker_feedback));
        assertNotNull(nextStarted(app, FeedbackActivity.class));
    }

    @Test
    public void lockerFeedbackIsSentToTheConfiguredAddressAndTheFormCloses() throws Exception {
        LoopbackServer server = new LoopbackServer();
        try {
            SettingActivity settings = openLockerSettings();
            clickRow((ViewGroup) settings.findViewById(R.id.expandable_list_view),
                    settings.getString(R.string.locker_feedback));
            FeedbackActivity form = open(FeedbackActivity.class, nextStarted(app, FeedbackActivity.class));
            AppConfigManager.getConfig(form).getProtocolUrl().feedback = server.url() + "/feedback";
            ((EditText) form.findViewById(R.id.feedback_desc)).setText("The lock shows twice");
            ((EditText) form.findViewById(R.id.feedback_email)).setText("user@example.com");
            form.findViewById(R.id.feedback_submit).performClick();

            waitFor(form::isFinishing);
            assertTrue(form.isFinishing());
            String body = server.received("/feedback").get(0).bodyText();
            assertTrue(body, body.contains("content=The+lock+shows+twice"));
            assertTrue(body, body.contains("email=user%40example.com"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void pinChangedFromTheLockerSettingsIsStoredAsItsHash() {
        SettingActivity settings = openLockerSettings();
        clickRow((ViewGroup) settings.findViewById(R.id.expandable_list_view),
                settings.getString(R.string.passcode_change_password));

        SetPwdActivity pwd = open(SetPwdActivity.class, nextStarted(app, SetPwdActivity.class));
        LockerTestSupport.setNewPin(pwd.findViewById(R.id.pin_lock_key), "5678");
        assertEquals(CryptoUtils.md5Hex("5678"), PreferenceManager.getInstance().getPassword());
        pwd.findViewById(R.id.bt_button).performClick();
        assertEquals(1000, shadowOf(pwd).getResultCode());
    }

    @Test
    public void fingerprintUnlockIsSwitchedOnFromTheLockerSettings() throws Exception {
        // A phone with an enrolled fingerprint behind a secure lock screen, as the app starts.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        LockerTestSupport.start();
        SettingActivity settings = openLockerSettings();
        ViewGroup rows = (ViewGroup) settings.findViewById(R.id.expandable_list_view);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        rows.layout(0, 0, 720, 20000);
        View row = findText(rows, settings.getString(R.string.passcode_fingerprint));
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        View toggle = row.findViewById(R.id.cb_action);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        assertTrue(FingerprintHelper.getInstance().isFingerprintEnabled());
    }

    @Test
    public void forgottenPinIsResetThroughTheSecurityQuestionFromTheLock() throws Exception {
        LockerTestSupport.lockWithPin(app, CHAT, "1234");
        PreferenceManager.getInstance().setSecurityQuestion("blue");
        LockerTestSupport.startLockService(app);
        bringToFront(app, CHAT);
        LockerTopActivity top = open(LockerTopActivity.class, nextStarted(app, LockerTopActivity.class));
        top.findViewById(R.id.forget_pwd).performClick();

        SetSecurityQuestionActivity question = open(SetSecurityQuestionActivity.class,
                nextStarted(app, SetSecurityQuestionActivity.class));
        EditText answer = (EditText) question.findViewById(R.id.question_answer);
        answer.setText("red");
        question.findViewById(R.id.question_submit).performClick();
        assertNull(nextStarted(app, SetPwdActivity.class));
        answer.setText("blue");
        question.findViewById(R.id.question_submit).performClick();

        SetPwdActivity pwd = open(SetPwdActivity.class, nextStarted(app, SetPwdActivity.class));
        LockerTestSupport.setNewPin(pwd.findViewById(R.id.pin_lock_key), "5678");
        pwd.findViewById(R.id.bt_button).performClick();
        assertEquals(9000, shadowOf(pwd).getResultCode());
        assertEquals(CryptoUtils.md5Hex("5678"), PreferenceManager.getInstance().getPassword());
    }

    @Test
    public void forgottenPinScreenAsksTheSavedQuestionWhateverIsPickedFromItsList() throws Exception {
        LockerTestSupport.lockWithPin(app, CHAT, "1234");
        PreferenceManager.getInstance().setSecurityQuestion("blue");
        PreferenceManager.getInstance().setSecurityChosenQuestion(2);
        LockerTestSupport.startLockService(app);
        bringToFront(app, CHAT);
        open(LockerTopActivity.class, nextStarted(app, LockerTopActivity.class))
                .findViewById(R.id.forget_pwd).performClick();
        SetSecurityQuestionActivity question = open(SetSecurityQuestionActivity.class,
                nextStarted(app, SetSecurityQuestionActivity.class));

        TextView shown = (TextView) question.findViewById(R.id.select_tv);
        shown.performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(0);
        assertEquals(question.getResources().getStringArray(R.array.security_questions)[2],
                shown.getText().toString());
    }

    @Test
    public void lockScreenThatReplacesAnOlderOneKeepsTheLockWhenTheOldOneCloses() throws Exception {
        LockerTestSupport.lockWithPin(app, CHAT, "1234");
        LockerTestSupport.startLockService(app);
        bringToFront(app, CHAT);
        Intent show = nextStarted(app, LockerTopActivity.class);
        ActivityController<LockerTopActivity> old = Robolectric.buildActivity(LockerTopActivity.class, show).setup();
        LockerTopActivity top = open(LockerTopActivity.class, show);

        old.pause().stop().destroy();
        assertEquals(top.findViewById(R.id.layout_root), LockerViewManager.getInstance().getTopView().getParent());
    }

    @Test
    public void confirmationThatDiffersKeepsTheOldPassword() {
        PreferenceManager.getInstance().setPassword("9999");
        PreferenceManager.getInstance().setLockType(Constant.LOCK_TYPE.PIN.ordinal());
        Intent intent = new Intent(app, SetPwdActivity.class)
                .putExtra("TYPE_FROM", Constant.SET_PWD_FROM.FROM_SETTING.ordinal());
        View keypad = open(SetPwdActivity.class, intent).findViewById(R.id.pin_lock_key);
        type(keypad, "1234");
        idle(600);
        type(keypad, "4321");
        idle(1000);
        assertEquals(CryptoUtils.md5Hex("9999"), PreferenceManager.getInstance().getPassword());
    }

    @Test
    public void chosenAppStaysLockedWhenTheLockerStartsAgain() throws Exception {
        LockerTestSupport.installApp(app, CHAT);
        LockManager.getInstance().getAppInfos();
        LockManager.getInstance().lockApp(LockManager.getInstance().getAppInfo(CHAT));

        LockerTestSupport.start();
        LockManager.getInstance().getAppInfos();
        assertTrue(LockManager.getInstance().isSelected(CHAT));
        assertTrue(LockManager.getInstance().getSelectedApps()
                .contains(LockManager.getInstance().getAppInfo(CHAT)));
    }

    @Test
    public void appProtectedAgainStaysLockedWhenTheLockerStartsAgain() throws Exception {
        LockerTestSupport.installApp(app, CHAT);
        LockManager.getInstance().getAppInfos();
        LockManager.getInstance().lockApp(LockManager.getInstance().getAppInfo(CHAT));
        // Protect, as the locker's button does it: every lock is cleared, then the chosen apps
        // are locked on the same worker.
        LockManager.getInstance().resetSelections();
        boolean[] done = new boolean[1];
        ExecutorPoolManager.getNamedPool("DB_EXCUTE").execute(() -> {
            LockManager.getInstance().lockApps(Collections.singletonList(LockManager.getInstance().getAppInfo(CHAT)));
            done[0] = true;
        });
        waitFor(() -> done[0]);

        LockerTestSupport.start();
        LockManager.getInstance().getAppInfos();
        assertTrue(LockManager.getInstance().isSelected(CHAT));
    }
}
