package org.zennolix;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dh.smart.defender.at.App;
import com.lorbevik.applock.entity.WhiteBlackConfig;
import com.lorbevik.applock.entity.WhiteBlackConfigBean;
import com.lorbevik.applock.entity.config.LockerConfig;
import com.lorbevik.applock.service.LockerService;
import com.priteren.ProcessKeeper;

import dr.security.drlibrary.LibConstants;
import dr.security.drlibrary.push.PushConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.zennolix.server.LoopbackServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app config comes from the config server (here on this machine) when the app starts, or
 * once the network is back, and its change reschedules the reminders; config files saved from the
 * server replace the shipped asset only when newer.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    private LoopbackServer server;
    private String savedConfigUrl;
    private String savedApiUrl;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new LoopbackServer();
        savedConfigUrl = LibConstants.ServerUrls.configUrl;
        savedApiUrl = LibConstants.ServerUrls.apiUrl;
        LibConstants.ServerUrls.configUrl = server.url() + "/v1/config";
        LibConstants.ServerUrls.apiUrl = server.url();
        AppConfigManager.manager = null;
        // The tests start the app again; its managers keep the context of their first start.
        Field appManager = AppManager.class.getDeclaredField("instance");
        appManager.setAccessible(true);
        appManager.set(null, null);
    }

    @After
    public void tearDown() {
        AppConfigManager.manager = null;
        LibConstants.ServerUrls.configUrl = savedConfigUrl;
        LibConstants.ServerUrls.apiUrl = savedApiUrl;
        server.stop();
    }

    /** The config server's reply: a new junk interval and push rules of a newer version. */
    private void serveConfig() throws Exception {
        server.serve("/v1/config", ("{\"junkScanInterval\": 600, \"pushConfigBean\": {\"version\": 7,"
                + " \"mRules\": {\"PUSH_LOW_POWER\": {\"checkInteval\": 900}}}}").getBytes("UTF-8"));
        PrefsUtil.putLong(context, "PUHS_VERSION_KRY", 0L);
    }

    /** The repeat interval of the low-power reminder alarm, or -1 when none is set. */
    private long lowPowerAlarmInterval() {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && PushConstants.AlarmActions.lowPowerAlarm.equals(
                    shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm.interval;
            }
        }
        return -1;
    }

    /** Runs the main looper until the low-power alarm repeats every 900 s (the fetched rule). */
    private boolean awaitFetchedPushRules() throws InterruptedException {
        for (int i = 0; i < 500 && lowPowerAlarmInterval() != 900000L; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return lowPowerAlarmInterval() == 900000L;
    }

    @Test
    public void theAppStartFetchesTheConfigWhosePushRulesRescheduleTheReminders() throws Exception {
        serveConfig();

        ((App) context).onCreate();

        assertTrue("the config change reschedules the reminder alarms", awaitFetchedPushRules());
        assertEquals(600, AppConfigManager.getConfig(context).junkScanInterval);
        assertTrue(server.received("/v1/config").get(0).query.contains("pkg=" + context.getPackageName()));
    }

    @Test
    public void withoutANetworkTheFetchWaitsAndRunsWhenTheNetworkIsBack() throws Exception {
        serveConfig();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        // The keep-alive service (which the lock service starts) listens for the network.
        Field registered = ServiceRegistrar.class.getDeclaredField("networkReceiver");
        registered.setAccessible(true);
        registered.set(null, null);
        Robolectric.buildService(ProcessKeeper.class).create();

        ((App) context).onCreate();
        Thread.sleep(200);
        assertTrue(server.received("/v1/config").isEmpty());

        shadowOf(cm).setDefaultNetworkActive(true);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue("the held config fetch runs", awaitFetchedPushRules());
        assertEquals(1, server.received("/v1/config").size());
    }

    /** The locker config server's reply in the app's wire format: AES of {code, msg, data}. */
    private static byte[] lockerConfigReply(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5")
                .digest("REPLACE_WITH_KEY".getBytes("UTF-8")), "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(("{\"code\": 0, \"msg\": \"ok\", \"data\": " + data + "}").getBytes("UTF-8"));
    }

    @Test
    public void theDailyLockerAlarmFetchesANewerLockerConfigWhichReplacesTheShippedOne() throws Exception {
        Application app = LockerTestSupport.start();
        LockerTestSupport.lockWithPin(app, LockerTestSupport.CHAT, "1234");
        ServiceController<LockerService> service = LockerTestSupport.startLockService(app);
        LockerSdk.getInstance().configUrl = server.url() + "/v1/config?file=applock_conf";
        server.serve("/v1/config", lockerConfigReply("{\"version\": 2, \"msgLockerEnabled\": false}"));
        assertEquals(1, LockerConfig.getConfig(app).getVersion());

        // The lock service set the daily config alarm; it fires.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (LockerService.LOCKER_CONFIG_ACTION.equals(fired.getAction())) {
                app.sendBroadcast(fired);
            }
        }
        service.withIntent(LockerTestSupport.nextLockerStart(app, LockerService.LOCKER_CONFIG_ACTION)).startCommand(0, 2);
        // The loader takes the new config in memory first and saves it to its file after that.
        File saved = app.getFileStreamPath(LockerConfig.FILE_NAME);
        for (int i = 0; i < 500 && (LockerConfig.getConfig(app).getVersion() != 2 || saved.length() == 0); i++) {
            Thread.sleep(20);
        }
        assertEquals(2, LockerConfig.getConfig(app).getVersion());
        assertTrue(server.received("/v1/config").get(0).query.startsWith("file=applock_conf&file_ver=1"));

        // On the next start the saved config, newer than the shipped one, is loaded.
        LockerTestSupport.start();
        assertEquals(2, LockerConfig.getConfig(app).getVersion());
        assertFalse(LockerConfig.getConfig(app).msgLockerEnabled);
    }

    private WhiteBlackConfigBean loadWithSavedFile(int version) throws Exception {
        OutputStream out = context.openFileOutput(WhiteBlackConfig.FILE_NAME, Context.MODE_PRIVATE);
        out.write(("{\"version\": " + version + ", \"dataMaps\": {\"org.test.saved\": 1}}").getBytes("UTF-8"));
        out.close();
        return new LockerConfigLoader<WhiteBlackConfigBean>(context, new WhiteBlackConfigBean(), WhiteBlackConfig.FILE_NAME) {
            @Override
            public void doLoadConfig(ConfigCallback<String> callback) {
            }

            @Override
            public void onConfigChanged(WhiteBlackConfigBean config) {
            }
        }.getConfig();
    }

    @Test(timeout = 30000)
    public void theShellThatOpensTheConfigFolderReadsMoreOutputThanThePipeHolds() {
        ShellUtils.CommandResult result = ShellUtils.execCommand("head -c 200000 /dev/zero | tr '\\000' a", false);
        assertEquals(0, result.exitCode);
        assertEquals(200000, result.output.length());
    }

    @Test
    public void olderSavedConfigFileLosesToAsset() throws Exception {
        WhiteBlackConfigBean config = loadWithSavedFile(0);
        assertEquals(1, config.getVersion());
        assertTrue(config.getDataMaps().isEmpty());
    }
}
