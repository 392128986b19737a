package org.zennolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.MainActivity;
import com.dh.smart.defender.at.act.ResultSafetyActivity;
import com.lorbevik.applock.service.MsgLockerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nt.notifylib.activity.DialogTipsActivity;
import org.nt.notifylib.activity.NewNoticesSdkCleanAvtivity;
import org.nt.notifylib.activity.NoticesSdkGuideAvtivity;
import org.nt.notifylib.activity.NoticesSdkSettingActivity;
import org.nt.notifylib.data.HistoryBean;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {

    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        app = LockerTestSupport.start();
        LockerTestSupport.installApp(app, LockerTestSupport.CHAT);
        SettingsStore.getPreferences(app).edit().clear().commit();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Posts a notification of pkg to the listener, with the notification in the shade. */
    private static StatusBarNotification post(MsgLockerService listener, String pkg, int id, String text) {
        StatusBarNotification sbn = MessageLockerTest.post(listener, pkg, id, "Sale", text);
        shadowOf(listener).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        return sbn;
    }

    @Test
    public void theHomeCardLeadsThroughAccessToTrappedNotificationsThatAreCleaned() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        LockerTestSupport.idle(100);
        View title = MessageLockerTest.findText(home.findViewById(R.id.rv_card),
                home.getString(R.string.home_card_notification_title));
        ((View) title.getParent().getParent()).performClick();

        // No access yet: the guide asks for it and waits until it is granted.
        NoticesSdkGuideAvtivity guide = Robolectric.buildActivity(NoticesSdkGuideAvtivity.class,
                LockerTestSupport.nextStarted(app, NoticesSdkGuideAvtivity.class)).setup().get();
        guide.findViewById(R.id.guide_activity_access_permission).performClick();
        assertNotNull(LockerTestSupport.nextStarted(app, DialogTipsActivity.class));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());
        MessageLockerTest.grantAccess(app);
        LockerTestSupport.idle(600);
        Robolectric.buildActivity(NoticesSdkGuideAvtivity.class, LockerTestSupport.nextStarted(app, NoticesSdkGuideAvtivity.class)).setup();
        assertNotNull(LockerTestSupport.nextStarted(app, NewNoticesSdkCleanAvtivity.class));

        MsgLockerService listener = MessageLockerTest.startedListener(app);
        post(listener, LockerTestSupport.CHAT, 3, "Half price");
        post(listener, LockerTestSupport.CHAT, 4, "Last day");
        assertEquals(0, listener.getActiveNotifications().length);
        Notification summary = shadowOf(nm).getNotification(13245);
        assertNotNull(nm.getNotificationChannel(summary.getChannelId()));

        NewNoticesSdkCleanAvtivity page = Robolectric.buildActivity(NewNoticesSdkCleanAvtivity.class,
                shadowOf(summary.contentIntent).getSavedIntent()).setup().get();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.clean_activity_data_container);
        assertNotNull(MessageLockerTest.findText(list, "Half price"));
        assertNotNull(MessageLockerTest.findText(list, "Last day"));
        // Opening one from the list takes it out of the trap.
        View row = MessageLockerTest.findText(list, "Half price");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        LockerTestSupport.idle(100);
        assertNull(MessageLockerTest.findText(list, "Half price"));
        assertEquals(1, NotificationHistory.getHistory().size());
        assertNotNull(shadowOf(nm).getNotification(13245));

        page.findViewById(R.id.clean_activity_clean).performClick();
        // The clean ends with its animation, loaded off the main thread.
        for (int i = 0; i < 100 && !NotificationHistory.getHistory().isEmpty(); i++) {
            LockerTestSupport.idle(100);
            Thread.sleep(20);
        }

        assertEquals(0, NotificationHistory.getHistory().size());
        assertNull(shadowOf(nm).getNotification(13245));
        assertEquals(2, LockerTestSupport.nextStarted(app, ResultSafetyActivity.class).getIntExtra("listSize", -1));
    }

    @Test
    public void theGuideSwitchesTheCleanerBackOnAndOpensItOnceAccessIsGranted() {
        SettingsStore.setNotifyEnabled(app, false);
        NoticesSdkGuideAvtivity guide = Robolectric.buildActivity(NoticesSdkGuideAvtivity.class).setup().get();
        guide.findViewById(R.id.guide_activity_access_permission).performClick();
        MessageLockerTest.grantAccess(app);
        LockerTestSupport.idle(600);
        Robolectric.buildActivity(NoticesSdkGuideAvtivity.class, LockerTestSupport.nextStarted(app, NoticesSdkGuideAvtivity.class)).setup();
        assertTrue(SettingsStore.isNotifyEnabled(app));
        assertNotNull(LockerTestSupport.nextStarted(app, NewNoticesSdkCleanAvtivity.class));
    }

    @Test
    public void anAppTakenOutInTheSettingsIsLeftInTheShade() {
        MessageLockerTest.grantAccess(app);
        MsgLockerService listener = MessageLockerTest.startedListener(app);
        post(listener, LockerTestSupport.CHAT, 3, "Half price");
        NewNoticesSdkCleanAvtivity page = Robolectric.buildActivity(NewNoticesSdkCleanAvtivity.class).setup().get();
        page.findViewById(R.id.go_setting).performClick();
        NoticesSdkSettingActivity settings = Robolectric.buildActivity(NoticesSdkSettingActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ListView apps = (ListView) settings.findViewById(R.id.notice_setting_list);
        shadowOf(apps).performItemClick(0);

        post(listener, LockerTestSupport.CHAT, 4, "Last day");
        assertEquals(1, listener.getActiveNotifications().length);
        assertEquals(1, NotificationHistory.getHistory().size());
    }

    @Test
    public void twoAppsPostingUnderTheSameIdAreTrappedApart() {
        LockerTestSupport.installApp(app, "com.example.shop");
        MessageLockerTest.grantAccess(app);
        MsgLockerService listener = MessageLockerTest.startedListener(app);
        post(listener, LockerTestSupport.CHAT, 3, "Half price");
        post(listener, "com.example.shop", 3, "Last day");

        assertEquals(2, NotificationHistory.getHistory().size());
        for (HistoryBean bean : NotificationHistory.getHistory()) {
            assertEquals(bean.content.equals("Half price") ? LockerTestSupport.CHAT : "com.example.shop", bean.packname);
        }
    }

    @Test
    public void theDrawerItemAsksForAccessAndTheGuideOpensOnceTheListenerConnects() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        LockerTestSupport.idle(100);
        MessageLockerTest.findText(home.findViewById(R.id.rv_navigation),
                home.getString(R.string.nav_notification_cleaner)).performClick();
        // Over the settings list (started first), the hint names the entry to switch on.
        DialogTipsActivity tips = Robolectric.buildActivity(DialogTipsActivity.class,
                LockerTestSupport.nextStarted(app, DialogTipsActivity.class)).setup().get();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        LockerTestSupport.idle(600);
        assertEquals(app.getString(R.string.dialog_tips, app.getString(R.string.app_name)),
                ((TextView) tips.findViewById(R.id.dialog_tips)).getText().toString());

        MessageLockerTest.grantAccess(app);
        MessageLockerTest.startedListener(app).onListenerConnected();
        Robolectric.buildActivity(NoticesSdkGuideAvtivity.class, LockerTestSupport.nextStarted(app, NoticesSdkGuideAvtivity.class)).setup();
        assertNotNull(LockerTestSupport.nextStarted(app, NewNoticesSdkCleanAvtivity.class));
    }
}
