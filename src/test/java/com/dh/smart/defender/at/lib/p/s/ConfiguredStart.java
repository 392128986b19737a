package com.dh.smart.defender.at.lib.p.s;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.ixvidex.security.mgr.ScanManager;

import dr.security.drlibrary.LibConstants;
import dr.security.drlibrary.push.PushConstants;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.zennolix.AppConfigManager;
import org.zennolix.AppManager;
import org.zennolix.AutoScanManager;
import org.zennolix.BatteryLevelProvider;
import org.zennolix.PopViewManager;
import org.zennolix.PushManager;
import org.zennolix.server.LoopbackServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start as the reminder and pop-up tests need it: a config server on this machine hands
 * out the app's config, each test's App start (Robolectric's, before the test) runs the whole
 * bootstrap again and fetches it, and its arrival sets the reminder alarms. Call serveConfig from
 * {@code @BeforeClass}, reset from {@code @After} and stop from {@code @AfterClass}.
 */
public final class ConfiguredStart {

    private static LoopbackServer server;
    private static String savedConfigUrl;

    private ConfiguredStart() {
    }

    /** The config the app ships (its asset), for a test to change before serving it. */
    public static JSONObject shippedConfig() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/app_config.json")), "UTF-8"));
    }

    public static void serveConfig(JSONObject config) throws Exception {
        server = new LoopbackServer();
        server.serve("/v1/config", config.toString().getBytes("UTF-8"));
        savedConfigUrl = LibConstants.ServerUrls.configUrl;
        LibConstants.ServerUrls.configUrl = server.url() + "/v1/config";
        reset();
    }

    /** Drops the process-wide managers, so that the next App start makes them again. */
    public static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{AppManager.class, ScanManager.class, PushManager.class, PopViewManager.class, BatteryLevelProvider.class, AutoScanManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field manager = AppConfigManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    public static void stop() throws Exception {
        server.stop();
        LibConstants.ServerUrls.configUrl = savedConfigUrl;
        reset();
    }

    private static ShadowAlarmManager alarms(Application app) {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Waits until the config fetched at the start has set the reminder alarms. */
    public static void awaitAlarms(Application app) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (alarm(app, PushConstants.PushActions.fastTimeCheck) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static ShadowAlarmManager.ScheduledAlarm alarm(Application app, String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(app).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    /** Fires the scheduled alarm of this action, as AlarmManager would, and runs the service start it asks for. */
    public static void fireAlarm(Application app, String action) throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(app, action);
        if (alarm == null) {
            throw new AssertionError("no alarm for " + action);
        }
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        runPushService(app);
    }

    /** Runs the push service start that PushReceiver asked for. */
    public static void runPushService(Application app) {
        // The app's start also starts the locker's services; skip to the push service's start.
        Intent intent = shadowOf(app).getNextStartedService();
        while (intent != null && !PushService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        assertEquals(PushService.class.getName(), intent.getComponent().getClassName());
        PushService service = Robolectric.buildService(PushService.class, intent).create().get();
        service.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void setBattery(Application app, int level) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }
}
