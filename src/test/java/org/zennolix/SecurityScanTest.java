package org.zennolix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.MainActivity;
import com.dh.smart.defender.at.act.NewInstallPopViewActivity;
import com.dh.smart.defender.at.act.PermissionDetailActivity;
import com.dh.smart.defender.at.act.PopActivity;
import com.dh.smart.defender.at.act.ResultSafetyActivity;
import com.dh.smart.defender.at.act.ScanResultActivity;
import com.dh.smart.defender.at.act.WhiteListActivity;
import com.dh.smart.defender.at.lib.p.s.ConfiguredStart;
import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;
import com.dr.avl.service.AvlBackgroudkService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvidex.security.mgr.ScanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.zennolix.server.CloudScanHandler;
import org.zennolix.server.LoopbackServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The security scan from the home screen: installed apps are judged against the virus data and
 * the cloud scan server, and the findings are fixed on the result page. With real-time protection
 * on, a newly installed app is judged as the system announces it.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityScanTest {
    private Application app;
    private LoopbackServer server;
    private CloudScanHandler cloud;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cloud = new CloudScanHandler();
        server = new LoopbackServer().mount("/v1/scan", cloud);
        ScanTestSupport.restart(app, server.url());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void quickScanFromTheHomeScreenFindsTheVirusAndTheResultPageUninstallsIt() throws Exception {
        cloud.judge(install("com.test.virus", "virus body"), DALConstants.ThreatLevel.virus, "Trojan.Test", 100);
        cloud.judge(install("com.test.clean", "clean body"), DALConstants.ThreatLevel.security, null, 0);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.rl_scan).performClick();
        Intent result = ScanTestSupport.waitForActivity(home, ScanResultActivity.class);

        ScanManager scan = ScanManager.getInstance();
        assertEquals(1, scan.getVirusMap().size());
        AppInfo virus = scan.getVirusMap().values().iterator().next();
        assertEquals("com.test.virus", virus.getPackageName());
        assertEquals("Trojan.Test", virus.virusAppInfo.virusName);
        assertEquals(VirusEntity.SecurityLevel.DANGER, scan.getSecurityLevel());
        assertEquals(1, server.received("/v1/scan").size());

        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        assertEquals("DANGER", scan.getLastLevel());
        ScanTestSupport.cardWith(page, R.id.ll_item_trojan).findViewById(R.id.open_protection).performClick();
        ShadowActivity.IntentForResult delete = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, delete.intent.getAction());
        assertEquals("package:com.test.virus", delete.intent.getDataString());
        shadowOf(app.getPackageManager()).deletePackage("com.test.virus");
        shadowOf(page).receiveResult(delete.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(scan.getVirusMap().isEmpty());

        // Fixing the rest leads to the result page, which adds this scan to the totals.
        page.findViewById(R.id.btn_process).performClick();
        Intent done = ScanTestSupport.waitForActivity(page, ResultSafetyActivity.class);
        Robolectric.buildActivity(ResultSafetyActivity.class, done).setup();
        assertEquals(1, scan.getGlobalStatistic().scanNum);
        assertEquals(1, scan.getGlobalStatistic().uninstallVirusNum);
    }

    @Test
    public void ignoredVirusGoesToTheWhiteListWhereItCanBeRemoved() throws Exception {
        cloud.judge(install("com.test.virus", "virus body"), DALConstants.ThreatLevel.virus, "Trojan.Test", 100);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.rl_scan).performClick();
        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class,
                ScanTestSupport.waitForActivity(home, ScanResultActivity.class)).setup().get();

        ScanTestSupport.cardWith(page, R.id.ll_item_trojan).findViewById(R.id.rl_ignore).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(ScanManager.getInstance().getVirusMap().isEmpty());
        assertEquals(1, ScanManager.getInstance().getScanStatistic().ignoreVirusNum);
        assertTrue(fastScan().isEmpty());

        page.findViewById(R.id.rl_white_list).performClick();
        WhiteListActivity whiteList = Robolectric.buildActivity(WhiteListActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ExpandableListView list = (ExpandableListView) waitForView(whiteList, R.id.recyclerView);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("com.test.virus", ((AppInfo) list.getExpandableListAdapter().getChild(0, 0)).getPackageName());

        // Edit, tick the app, delete: it leaves the whitelist and the next scan judges it again.
        whiteList.findViewById(R.id.iv_edit).performClick();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 2000);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.cb_action)).setChecked(true);
        whiteList.findViewById(R.id.iv_edit).performClick();
        assertEquals(View.VISIBLE, whiteList.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("com.test.virus", fastScan().get(0).getPackageName());
    }

    @Test
    public void virusDataAlarmDownloadsNewDataThatTheOfflineScanUses() throws Exception {
        String md5 = install("com.test.dropper", "dropper body");
        // The new virus data lists the app: its exclusion hash is the md5 of "package_md5".
        File db = new File(app.getCacheDir(), "d_avl_exh");
        SQLiteDatabase data = SQLiteDatabase.openOrCreateDatabase(db, null);
        data.execSQL("CREATE TABLE t_avl_exl(pkg TEXT, exh TEXT, name TEXT)");
        data.execSQL("INSERT INTO t_avl_exl VALUES(?,?,?)", new Object[]{"com.test.dropper",
                HashUtil.hash("com.test.dropper_" + md5).toUpperCase(), "Trojan.Dropper"});
        data.close();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream entries = new ZipOutputStream(zip);
        entries.putNextEntry(new ZipEntry("avl/d_avl_exh"));
        entries.write(ScanTestSupport.readAll(new FileInputStream(db)));
        entries.close();
        server.serve("/data/avl.zip", zip.toByteArray());
        server.serve("/v1/config", ("{\"code\":0,\"msg\":\"ok\",\"data\":{\"version\":2,\"md5\":\""
                + CryptoUtils.toHex(MessageDigest.getInstance("MD5").digest(zip.toByteArray()))
                + "\",\"download_url\":\"" + server.url() + "/data/avl.zip\"}}").getBytes("UTF-8"));

        // The app's start set the two-hourly alarm; it fires and the service that it starts downloads.
        while (shadowOf(app).getNextStartedService() != null) {
            // services of the app's start
        }
        fireAlarm(DALConstants.Action.avlConfigFile, 2 * 3600 * 1000L);
        runServicesUntilVersion(2);
        assertEquals(2, PrefsUtil.getInt(app, "AVL_RES_VERSION", 0));

        // Offline, the scan judges the app by the local virus data.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    false, NetworkInfo.State.DISCONNECTED));
        }
        List<AppInfo> found = fastScan();
        assertEquals(1, found.size());
        assertEquals("com.test.dropper", found.get(0).getPackageName());
        assertTrue(server.received("/v1/scan").isEmpty());

        // Online, with the cloud scan failing, the local virus data judges a new app too.
        String md5Two = install("com.test.dropper2", "second dropper body");
        DbManager.getInstance(app).getDatabase().execSQL("INSERT INTO t_avl_exl VALUES(?,?,?)", new Object[]{"com.test.dropper2",
                HashUtil.hash("com.test.dropper2_" + md5Two).toUpperCase(), "Trojan.Dropper"});
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        server.mount("/v1/scan", (method, path, query, body) -> null);
        List<String> judged = new ArrayList<>();
        for (AppInfo virus : fastScan()) {
            judged.add(virus.getPackageName());
        }
        assertFalse(server.received("/v1/scan").isEmpty());
        assertTrue(judged.toString(), judged.contains("com.test.dropper2"));
    }

    @Test
    public void scanBeforeAnyVirusDataIsDownloadedStillFindsTheVirus() throws Exception {
        // The stored config carries no virus data yet.
        JsonObject avl = JsonParser.parseReader(new InputStreamReader(app.openFileInput("avl.json"), "UTF-8")).getAsJsonObject();
        avl.remove("virus_data");
        FileOutputStream out = app.openFileOutput("avl.json", 0);
        out.write(avl.toString().getBytes("UTF-8"));
        out.close();
        Field loader = AvlConfigManager.class.getDeclaredField("configLoader");
        loader.setAccessible(true);
        loader.set(null, null);
        cloud.judge(install("com.test.virus", "virus body"), DALConstants.ThreatLevel.virus, "Trojan.Test", 100);

        List<AppInfo> found = fastScan();
        assertEquals(1, found.size());
        assertEquals("com.test.virus", found.get(0).getPackageName());
    }

    @Test
    public void newlyInstalledVirusGetsTheReminderAndTheUninstallOffer() throws Exception {
        AppSettings.getInstance().setRealTimeProtection(true);
        cloud.judge(install("com.test.virus", "virus body"), DALConstants.ThreatLevel.virus, "Trojan.Test", 100);
        packageAdded("com.test.virus", false);

        assertNotNull(shadowOf(notifications()).getNotification(101));
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(NewInstallPopViewActivity.class.getName(), offer.getComponent().getClassName());
        NewInstallPopViewActivity page = Robolectric.buildActivity(NewInstallPopViewActivity.class, offer).setup().get();
        page.findViewById(R.id.btn_clip_cancel).performClick();
        Intent delete = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.test.virus", delete.getDataString());
    }

    @Test
    public void newlyInstalledRiskyAppGetsTheRiskReminderThatOpensItsPermissionsAndThePop() throws Exception {
        AppSettings.getInstance().setRealTimeProtection(true);
        cloud.judge(install("com.test.risky", "risky body"), DALConstants.ThreatLevel.risk, null, 50);
        packageAdded("com.test.risky", false);

        Intent pop = shadowOf(app).getNextStartedActivity();
        assertEquals(PopActivity.class.getName(), pop.getComponent().getClassName());
        PopActivity shown = Robolectric.buildActivity(PopActivity.class, pop).setup().get();
        // The security-check pop about the app.
        assertNotNull(ScanTestSupport.findText(shown.getWindow().getDecorView(), "Need Security Check"));
        assertNotNull(ScanTestSupport.findText(shown.getWindow().getDecorView(), "com.test.risky"));

        Notification reminder = shadowOf(notifications()).getNotification(102);
        reminder.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        ConfiguredStart.runPushService(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("com.test.risky", opened.getStringExtra("PKG_KEY"));
    }

    @Test
    public void newlyInstalledCleanAppGetsNothing() throws Exception {
        AppSettings.getInstance().setRealTimeProtection(true);
        cloud.judge(install("com.test.clean", "clean body"), DALConstants.ThreatLevel.security, null, 0);
        packageAdded("com.test.clean", false);
        assertEquals(1, server.received("/v1/scan").size());
        assertNothingShown();
    }

    @Test
    public void newInstallWithRealTimeProtectionOffIsNotScanned() throws Exception {
        cloud.judge(install("com.test.virus", "virus body"), DALConstants.ThreatLevel.virus, "Trojan.Test", 100);
        packageAdded("com.test.virus", false);
        assertTrue(server.received("/v1/scan").isEmpty());
        assertNothingShown();
    }

    @Test
    public void updateOfAnInstalledAppIsNoNewInstall() throws Exception {
        AppSettings.getInstance().setRealTimeProtection(true);
        cloud.judge(install("com.test.virus", "virus body"), DALConstants.ThreatLevel.virus, "Trojan.Test", 100);
        packageAdded("com.test.virus", true);
        assertTrue(server.received("/v1/scan").isEmpty());
        assertNothingShown();
    }

    /** Sends the system's package-added broadcast and waits for the scan and the pop it may start. */
    private void packageAdded(String pkg, boolean replacing) throws Exception {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg))
                .putExtra(Intent.EXTRA_REPLACING, replacing);
        // Delivered as the system does, to the receiver that the manifest registers for it:
        // Robolectric's own delivery matches manifest receivers by action alone, so none would
        // take this intent with its package data.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, added);
        // The single-package scan runs on this queue, so a task queued after it runs when it is done.
        CountDownLatch scanned = new CountDownLatch(1);
        CheckerManager.get("doscan").execute(scanned::countDown);
        assertTrue(scanned.await(20, TimeUnit.SECONDS));
        // A pop shows 10 s after its check.
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void assertNothingShown() {
        assertEquals(0, shadowOf(notifications()).size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Fires the scheduled alarm of this action, as AlarmManager would, checking its period. */
    private void fireAlarm(String action, long period) throws Exception {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(intent.getAction())) {
                assertEquals(period, alarm.interval);
                alarm.operation.send();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no alarm for " + action);
    }

    /** Runs each start of AvlBackgroudkService as the system would, until the new data's version is stored. */
    private void runServicesUntilVersion(int version) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (PrefsUtil.getInt(app, "AVL_RES_VERSION", 0) != version && System.currentTimeMillis() < end) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent != null && AvlBackgroudkService.class.getName().equals(intent.getComponent().getClassName())) {
                // What the IntentService's worker does with the start.
                AvlBackgroudkService service = Robolectric.buildService(AvlBackgroudkService.class, intent).create().get();
                Method handle = AvlBackgroudkService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                handle.invoke(service, intent);
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Scans the installed apps as the home screen's scan does, and returns the viruses found. */
    private static List<AppInfo> fastScan() throws InterruptedException {
        final List<AppInfo> found = new ArrayList<>();
        final boolean[] done = {false};
        AppScanManager.getInstance().startFastScan(false, new ScanListener() {
            public void onTotalSize(long total) {
            }

            public void onFileScanned(String remark, String newPath, String curPath) {
            }

            public void onProgressUpdate(float progress, long scanned) {
            }

            public void onScanFinished(List<AppInfo> viruses, List<AppInfo> risks, long total, boolean completed) {
                found.addAll(viruses);
                done[0] = true;
            }
        }, false);
        long end = System.currentTimeMillis() + 20000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("scan did not finish", done[0]);
        return found;
    }

    /** Idles the main looper until the view of this id shows. */
    private static View waitForView(android.app.Activity activity, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            View view = activity.findViewById(id);
            if (view.getVisibility() == View.VISIBLE) {
                return view;
            }
            Thread.sleep(10);
        }
        throw new AssertionError(activity.getResources().getResourceEntryName(id) + " did not show");
    }

    /** Installs a user app asking for SEND_SMS whose APK holds body; returns the APK's md5. */
    private String install(String pkg, String body) throws Exception {
        File file = new File(app.getCacheDir(), pkg + ".apk");
        FileOutputStream out = new FileOutputStream(file);
        out.write(body.getBytes("UTF-8"));
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.requestedPermissions = new String[]{"android.permission.SEND_SMS"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = file.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return ScanTestSupport.md5(file);
    }
}
