package org.zennolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.zennolix.LockerTestSupport.idle;
import static org.zennolix.LockerTestSupport.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.MainActivity;
import com.dh.smart.defender.at.act.ResultSafetyActivity;
import com.dh.smart.defender.at.locker.act.MessageLockActivity;
import com.dh.smart.defender.at.locker.act.MsgLockerRecommendActivity;
import com.dh.smart.defender.at.locker.act.MsgSettingActivity;
import com.dh.smart.defender.at.locker.act.SetPwdActivity;
import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.service.MsgLockerService;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageLockerTest {

    private Application app;
    private NotificationManager nm;

    static StatusBarNotification post(Context context, String pkg, int id, String title, String text) {
        Notification n = new Notification.Builder(context)
                .setContentTitle(title).setContentText(text)
                .setSmallIcon(android.R.drawable.stat_notify_chat).build();
        return new StatusBarNotification(pkg, pkg, id, null, 10123, 0, n, Process.myUserHandle(),
                null, System.currentTimeMillis());
    }

    /** The user switched on notification access for the app's listener. */
    static void grantAccess(Context context) {
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(context, MsgLockerService.class).flattenToString());
    }

    /** The listener service the app asked the system to start, as the system creates it. */
    static MsgLockerService startedListener(Application app) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (MsgLockerService.class.getName().equals(started.getComponent().getClassName())) {
                return Robolectric.buildService(MsgLockerService.class, started).create().get();
            }
        }
        throw new AssertionError("the listener was not started");
    }

    /** Lays out root so its list rows exist, and returns the view showing text. */
    static View findText(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        root.layout(0, 0, 720, 20000);
        return ScanTestSupport.findText(root, text);
    }

    @Before
    public void setUp() throws Exception {
        app = LockerTestSupport.start();
        LockerTestSupport.installApp(app, LockerTestSupport.CHAT);
        LockerTestSupport.installApp(app, "com.example.news");
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Constant.msgLockOnRestart = true;
        grantAccess(app);
    }

    @Test
    public void appsPickedFromTheHomeCardHaveTheirMessagesHiddenBehindTheLock() throws Exception {
        PreferenceManager.getInstance().setLockType(Constant.LOCK_TYPE.PIN.ordinal());
        PreferenceManager.getInstance().setPassword("1234");
        PreferenceManager.getInstance().setAddLocker(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        View card = findText(home.findViewById(R.id.rv_card), home.getString(R.string.home_card_msglock_title));
        while (card.getParent() != home.findViewById(R.id.rv_card)) {
            card = (View) card.getParent();
        }
        card.performClick();

        // Message lock is off: the home card's screen hands over to the app choice.
        MessageLockActivity first = Robolectric.buildActivity(MessageLockActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(first.isFinishing());
        MsgLockerRecommendActivity pick = Robolectric.buildActivity(MsgLockerRecommendActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        View chat = null;
        // The installed apps load, and the choice is stored, off the main thread.
        for (int i = 0; i < 100 && chat == null; i++) {
            idle(50);
            Thread.sleep(20);
            chat = findText(pick.findViewById(R.id.listviewApp), "Chat");
        }
        ((View) chat.getParent()).performClick();
        pick.findViewById(R.id.bt_button).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle(50);
            Thread.sleep(20);
            next = shadowOf(pick).getNextStartedActivity();
        }
        assertEquals(MessageLockActivity.class.getName(), next.getComponent().getClassName());

        MsgLockerService listener = startedListener(app);
        StatusBarNotification chatMessage = post(app, LockerTestSupport.CHAT, 7, "Ann", "See you at 8");
        shadowOf(listener).addActiveNotification(chatMessage);
        StatusBarNotification news = post(app, "com.example.news", 8, "News", "Today");
        shadowOf(listener).addActiveNotification(news);
        listener.onNotificationPosted(chatMessage);
        listener.onNotificationPosted(news);
        idle(100);

        // Only the chosen app's message is held, and it leaves the shade.
        assertEquals(1, NotiMsgManager.getInstance().getNotiMsgInfos().size());
        for (StatusBarNotification shown : listener.getActiveNotifications()) {
            assertFalse(LockerTestSupport.CHAT.equals(shown.getPackageName()));
        }
        Notification summary = shadowOf(nm).getNotification(666666);
        assertNotNull(nm.getNotificationChannel(summary.getChannelId()));

        MessageLockActivity locked = Robolectric.buildActivity(MessageLockActivity.class,
                shadowOf(summary.contentIntent).getSavedIntent()).setup().get();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        type(lock.findViewById(R.id.pin_locker), "1234");
        assertFalse(lock.isShowing());
        View message = findText(locked.findViewById(R.id.lv_main), "See you at 8");
        assertNotNull(message);
        assertNull(findText(locked.findViewById(R.id.lv_main), "Today"));
    }

    @Test
    public void messagesAlreadyInTheShadeAreHeldPastAnUnlockedAppsOne() throws Exception {
        String mail = "com.example.mail";
        LockerTestSupport.installApp(app, mail);
        PreferenceManager.getInstance().setLockerUserSwitch(true);
        LockManager.getInstance().reloadAppList();
        LockManager.getInstance().lockMsg(LockManager.getInstance().getAppInfo(LockerTestSupport.CHAT));
        LockManager.getInstance().lockMsg(LockManager.getInstance().getAppInfo(mail));
        MsgLockerService listener = startedListener(app);
        shadowOf(listener).addActiveNotification(post(app, "com.example.news", 8, "News", "Today"));
        shadowOf(listener).addActiveNotification(post(app, LockerTestSupport.CHAT, 7, "Ann", "See you at 8"));
        shadowOf(listener).addActiveNotification(post(app, mail, 9, "Bob", "Invoice attached"));
        // The system connects the listener; the shade is read once, off the main thread.
        listener.onListenerConnected();
        LockerTestSupport.waitFor(() -> NotiMsgManager.getInstance().getNotiMsgInfos().size() == 2);

        assertEquals(new HashSet<>(Arrays.asList(LockerTestSupport.CHAT, mail)),
                NotiMsgManager.getInstance().getNotiMsgInfos().keySet());
    }

    @Test
    public void heldMessagesAlreadyInTheShadeLeaveIt() throws Exception {
        PreferenceManager.getInstance().setLockerUserSwitch(true);
        LockManager.getInstance().getAppInfos();
        LockManager.getInstance().lockMsg(LockManager.getInstance().getAppInfo(LockerTestSupport.CHAT));
        MsgLockerService listener = startedListener(app);
        shadowOf(listener).addActiveNotification(post(app, LockerTestSupport.CHAT, 7, "Ann", "See you at 8"));
        listener.onListenerConnected();
        LockerTestSupport.waitFor(() -> listener.getActiveNotifications().length == 0);

        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals(1, NotiMsgManager.getInstance().getNotiMsgInfos().size());
    }

    @Test
    public void aPasswordSetFromTheMessageLockSettingsPutsTheMessagesBehindTheLock() {
        PreferenceManager.getInstance().setLockerUserSwitch(true);
        MessageLockActivity messages = Robolectric.buildActivity(MessageLockActivity.class).setup().get();
        shadowOf(messages).clickMenuItem(R.id.action_set);
        MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        findText(settings.findViewById(R.id.expandable_list_view), settings.getString(R.string.msg_security)).performClick();
        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        LockerTestSupport.setNewPin(setPwd.findViewById(R.id.pin_lock_key), "1234");

        assertTrue(PreferenceManager.getInstance().isMsgAddLocker());
        Robolectric.buildActivity(MessageLockActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LockerDialog);
    }

    @Test
    public void passwordLockSwitchShowsOnOnlyOnceAPasswordIsSet() {
        PreferenceManager.getInstance().setLockerUserSwitch(true);
        MessageLockActivity messages = Robolectric.buildActivity(MessageLockActivity.class).setup().get();
        shadowOf(messages).clickMenuItem(R.id.action_set);
        MsgSettingActivity settings = Robolectric.buildActivity(MsgSettingActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        CompoundButton lock = (CompoundButton) settings.findViewById(R.id.locker_switchCompat);

        // Left without a password: the switch stays off.
        lock.performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(lock.isChecked());

        lock.performClick();
        Intent toPwd = shadowOf(settings).getNextStartedActivity();
        SetPwdActivity setPwd = Robolectric.buildActivity(SetPwdActivity.class, toPwd).setup().get();
        LockerTestSupport.setNewPin(setPwd.findViewById(R.id.pin_lock_key), "1234");
        shadowOf(settings).receiveResult(toPwd, Activity.RESULT_CANCELED, null);
        assertTrue(lock.isChecked());
    }

    @Test
    public void confirmingTheGuideWithTheAppPasswordPutsTheMessagesBehindTheLock() {
        PreferenceManager.getInstance().setLockType(Constant.LOCK_TYPE.PIN.ordinal());
        PreferenceManager.getInstance().setPassword("1234");
        PreferenceManager.getInstance().setLockerUserSwitch(true);
        MessageLockActivity messages = Robolectric.buildActivity(MessageLockActivity.class).setup().get();
        messages.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        type(ShadowDialog.getLatestDialog().findViewById(R.id.pin_locker), "1234");

        assertTrue(PreferenceManager.getInstance().isMsgAddLocker());
    }

    @Test
    public void theTipOpensTheSettingsAndClearingDropsTheHeldMessagesAndTheirSummary() throws Exception {
        PreferenceManager.getInstance().setLockerUserSwitch(true);
        LockManager.getInstance().getAppInfos();
        LockManager.getInstance().lockMsg(LockManager.getInstance().getAppInfo(LockerTestSupport.CHAT));
        MsgLockerService listener = startedListener(app);
        listener.onNotificationPosted(post(app, LockerTestSupport.CHAT, 7, "Ann", "See you at 8"));
        idle(100);
        MessageLockActivity messages = Robolectric.buildActivity(MessageLockActivity.class).setup().get();
        View list = messages.findViewById(R.id.lv_main);

        ((View) findText(list, "See you at 8").getParent()).performClick();
        assertNull(shadowOf(messages).getNextStartedActivity());
        ((View) findText(list, messages.getString(R.string.msg_safe_tips_title)).getParent()).performClick();
        assertEquals(MsgSettingActivity.class.getName(),
                shadowOf(messages).getNextStartedActivity().getComponent().getClassName());

        messages.findViewById(R.id.bt_button).performClick();
        // The clear ends with its animation, loaded off the main thread.
        Intent result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            idle(100);
            Thread.sleep(20);
            result = shadowOf(messages).getNextStartedActivity();
        }
        assertEquals(ResultSafetyActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(0, NotiMsgManager.getInstance().getNotiMsgInfos().size());
        assertNull(shadowOf(nm).getNotification(666666));
    }
}
