package org.zennolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.lorbevik.applock.entity.NotiMsgInfo;
import com.lorbevik.applock.mgr.PreferenceManager;
import com.lorbevik.applock.service.MsgLockerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageLockerTest {

    private Application app;
    private MsgLockerService service;

    static StatusBarNotification post(Context context, String pkg, int id, String title, String text) {
        Notification n = new Notification.Builder(context)
                .setContentTitle(title).setContentText(text)
                .setSmallIcon(android.R.drawable.stat_notify_chat).build();
        return new StatusBarNotification(pkg, pkg, id, null, 10123, 0, n, Process.myUserHandle(),
                null, System.currentTimeMillis());
    }

    @Before
    public void setUp() throws Exception {
        app = LockerTestSupport.start();
        LockerTestSupport.installApp(app, LockerTestSupport.CHAT);
        LockerTestSupport.installApp(app, "com.example.news");
        PreferenceManager.getInstance().setLockerUserSwitch(true);
        LockManager.getInstance().getAppInfos();
        LockManager.getInstance().lockMsg(LockManager.getInstance().getAppInfo(LockerTestSupport.CHAT));
        service = Robolectric.buildService(MsgLockerService.class).create().get();
    }

    @Test
    public void notificationOfAChosenAppIsHeldAndSummed() {
        service.onNotificationPosted(post(app, LockerTestSupport.CHAT, 7, "Ann", "See you at 8"));
        shadowOf(Looper.getMainLooper()).idle();

        NotiMsgInfo held = NotiMsgManager.getInstance().getNotiMsgInfos().get(LockerTestSupport.CHAT);
        assertEquals("Ann", held.getMsgDetailInfos().get(0).getTitle());
        assertEquals("See you at 8", held.getMsgDetailInfos().get(0).getContent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(666666));
    }

    @Test
    public void notificationOfAnAppNotChosenIsNotHeld() {
        service.onNotificationPosted(post(app, "com.example.news", 8, "News", "Today"));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(NotiMsgManager.getInstance().getNotiMsgInfos().get("com.example.news"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(666666));
    }
}
