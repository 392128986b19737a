package org.zennolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.ResultSafetyActivity;
import com.lorbevik.applock.service.MsgLockerService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nt.notifylib.activity.NewNoticesSdkCleanAvtivity;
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
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Intent nextStarted(Class<?> cls) {
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (cls.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void postedNotificationsAreGatheredAndCleaned() throws Exception {
        MsgLockerService service = Robolectric.buildService(MsgLockerService.class).create().get();
        service.onNotificationPosted(MessageLockerTest.post(app, LockerTestSupport.CHAT, 3, "Sale", "Half price"));
        service.onNotificationPosted(MessageLockerTest.post(app, LockerTestSupport.CHAT, 4, "Sale", "Last day"));
        assertEquals(2, NotificationHistory.getHistory().size());
        assertNotNull(shadowOf(nm).getNotification(13245));

        NewNoticesSdkCleanAvtivity page = Robolectric.buildActivity(NewNoticesSdkCleanAvtivity.class).setup().get();
        page.findViewById(R.id.clean_activity_clean).performClick();
        // The clean ends with its animation, loaded off the main thread.
        for (int i = 0; i < 100 && !NotificationHistory.getHistory().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertEquals(0, NotificationHistory.getHistory().size());
        assertNull(shadowOf(nm).getNotification(13245));
        Intent result = nextStarted(ResultSafetyActivity.class);
        assertEquals(2, result.getIntExtra("listSize", -1));
    }

    @Test
    public void notificationOfAnAppTakenOutIsLeftInTheShade() {
        IgnoredAppStore.getInstance().setCleaned(app, LockerTestSupport.CHAT, false);
        MsgLockerService service = Robolectric.buildService(MsgLockerService.class).create().get();
        service.onNotificationPosted(MessageLockerTest.post(app, LockerTestSupport.CHAT, 3, "Sale", "Half price"));
        assertEquals(0, NotificationHistory.getHistory().size());
        assertNull(shadowOf(nm).getNotification(13245));
    }
}
