package com.dh.smart.defender.at.act;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.locker.act.AppLockerActivity;
import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.AppInfo;
import com.dr.avl.entity.info.VirusEntity;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.mgr.ScanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.zennolix.AppConfigManager;
import org.zennolix.AppSettings;
import org.zennolix.AvlConfigManager;
import org.zennolix.CheckerManager;
import org.zennolix.FileUtil;
import org.zennolix.PrefsUtil;
import org.zennolix.RiskFoundPush;
import org.zennolix.ScanTestSupport;
import org.zennolix.server.CloudScanHandler;
import org.zennolix.server.LoopbackServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The deep scan from the drawer, and fixing findings: the result page's cards and a risky app's
 * permission screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanResultFixTest {
    private LoopbackServer server;
    private CloudScanHandler cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudScanHandler();
        server = new LoopbackServer().mount("/v1/scan", cloud);
        ScanTestSupport.restart(RuntimeEnvironment.getApplication(), server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        // The app config is a process-wide singleton.
        AppConfigManager.getConfig(RuntimeEnvironment.getApplication()).getDangerCard().needShow = false;
    }

    @Test
    public void deepScanFromTheDrawerFindsTheMaliciousApkAndFixAllDeletesIt() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Download/apks");
        folder.mkdirs();
        File apk = new File(folder, "game.apk");
        copy(getClass().getResourceAsStream("/scan/malware.apk"), apk);
        new FileOutputStream(new File(folder, "notes.txt")).close();
        cloud.judge(ScanTestSupport.md5(apk), DALConstants.ThreatLevel.virus, "Trojan.Sms", 100);
        Intent result = deepScanFromTheDrawer();

        assertEquals(1, ScanManager.getInstance().getVirusMap().size());
        assertEquals(apk.getPath(), ScanManager.getInstance().getVirusMap().values().iterator().next().getFilePath());
        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class, result).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        page.findViewById(R.id.btn_process).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        assertFalse(apk.exists());
        assertTrue(new File(folder, "notes.txt").exists());
        assertEquals(ResultSafetyActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deepScanOfAnEmptyStorageStillEndsOnTheResultPage() throws Exception {
        assertEquals(0, FileUtil.getDirSize(Environment.getExternalStorageDirectory().getPath()));
        deepScanFromTheDrawer();
        assertTrue(ScanManager.getInstance().getVirusMap().isEmpty());
    }

    @Test
    public void whatTheDeepScanHasNoTimeForIsWalkedInTheBackgroundForTheNextScan() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Download/apks");
        folder.mkdirs();
        copy(getClass().getResourceAsStream("/scan/malware.apk"), new File(folder, "game.apk"));
        AvlConfigManager.getConfig(RuntimeEnvironment.getApplication()).sdScanInterval = 0;
        // The background walk gets its turn once the scan has ended.
        final CountDownLatch ended = new CountDownLatch(1);
        CheckerManager.get("exclentTimeOutScan").execute(() -> {
            try {
                ended.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        deepScanFromTheDrawer();
        ended.countDown();

        long end = System.currentTimeMillis() + 10000;
        String saved = "";
        while (!saved.contains(folder.getPath()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            saved = PrefsUtil.getString(RuntimeEnvironment.getApplication(), "PREF_APK_PATH", "");
        }
        assertTrue(saved, saved.contains(folder.getPath()));
    }

    /** The user starts the deep scan from the home's drawer; returns the result page it opens. */
    private static Intent deepScanFromTheDrawer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ScanTestSupport.clickDrawerItem(home, R.string.nav_sd_scan);
        DeepScannerActivity deepScan = Robolectric.buildActivity(DeepScannerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        return ScanTestSupport.waitForActivity(deepScan, ScanResultActivity.class);
    }

    @Test
    public void eachCardOfTheSecurityScanResultFixesItsFinding() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScanManager scan = ScanManager.getInstance();
        // What the quick scan left: a risky app, clipboard text, protection off, the danger warning
        // the config asks for and usage access not granted.
        install(app, "com.test.risky");
        AppInfo riskyApp = new AppInfo();
        riskyApp.setPackageName("com.test.risky");
        riskyApp.setAppMd5("RISKY");
        riskyApp.setType(DALConstants.ScanMode.modeOne);
        scan.getRiskMap().put("RISKY", riskyApp);
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setText("card number 1234");
        scan.getClipboardText();
        AppSettings.getInstance().setRealTimeProtection(false);
        AppSettings.getInstance().setAppDangerCard(false);
        AppConfigManager.getConfig(app).getDangerCard().needShow = true;
        scan.updateDangerCard();
        Intent usageSettings = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        settingsApp.activityInfo.name = "UsageAccessSettings";
        settingsApp.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(usageSettings, settingsApp);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        scan.updateUsageSetting(app);
        assertEquals(VirusEntity.SecurityLevel.DANGER, scan.refreshSecurityLevel());

        Intent intent = new Intent(app, ScanResultActivity.class);
        intent.putExtra(Constant.ProcessKey.ProcessType, AppEntity.ProcessType.SECURITY_SCAN);
        ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class, intent).setup().get();
        ShadowActivity shadowPage = shadowOf(page);

        // Protection: turned on at once.
        button(page, R.id.ll_item_prtection).performClick();
        assertTrue(AppSettings.getInstance().isRealTimeProtection());
        // App-lock guide: opens the app locker; back from there, the card goes.
        button(page, R.id.ll_item_applock).performClick();
        ShadowActivity.IntentForResult locker = shadowPage.getNextStartedActivityForResult();
        assertEquals(AppLockerActivity.class.getName(), locker.intent.getComponent().getClassName());
        shadowPage.receiveResult(locker.intent, Activity.RESULT_CANCELED, null);
        // Usage access: the system screen; granted there, the card goes.
        idle(1100);
        button(page, R.id.ll_item_usage).performClick();
        ShadowActivity.IntentForResult usage = shadowPage.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.intent.getAction());
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowPage.receiveResult(usage.intent, Activity.RESULT_OK, null);
        assertEquals(1, scan.getScanStatistic().usageNum);
        // The danger warning: its details screen dismisses it.
        idle(1100);
        button(page, R.id.ll_item_vulnerability).performClick();
        ShadowActivity.IntentForResult details = shadowPage.getNextStartedActivityForResult();
        VulnerabilityDetailsActivity detailsPage = Robolectric.buildActivity(VulnerabilityDetailsActivity.class, details.intent).setup().get();
        detailsPage.findViewById(R.id.btn_fix).performClick();
        shadowPage.receiveResult(details.intent, shadowOf(detailsPage).getResultCode(), null);
        assertTrue(AppSettings.getInstance().isAppDangerCard());
        // The clipboard: cleaned once confirmed.
        idle(1100);
        card(page, "CLIPBOARD").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals("", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // The risky app: uninstalled from the list of risky apps. Taps closer than a second apart count once.
        Thread.sleep(1000);
        idle(1100);
        card(page, "PRIVACY").performClick();
        ShadowActivity.IntentForResult list = shadowPage.getNextStartedActivityForResult();
        assertEquals(UninstallAppActivity.class.getName(), list.intent.getComponent().getClassName());
        UninstallAppActivity listPage = Robolectric.buildActivity(UninstallAppActivity.class, list.intent).setup().get();
        ListView apps = (ListView) listPage.findViewById(R.id.list);
        apps.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        apps.layout(0, 0, 720, 2000);
        apps.getChildAt(0).findViewById(R.id.btn_uninstall).performClick();
        ShadowActivity.IntentForResult delete = shadowOf(listPage).getNextStartedActivityForResult();
        assertEquals("package:com.test.risky", delete.intent.getDataString());
        shadowOf(app.getPackageManager()).deletePackage("com.test.risky");
        shadowOf(listPage).receiveResult(delete.intent, Activity.RESULT_OK, null);
        assertTrue(listPage.isFinishing());
        shadowPage.receiveResult(list.intent, shadowOf(listPage).getResultCode(), null);

        // Nothing left: the page hands over to the result page.
        idle(3000);
        assertTrue(scan.getRiskMap().isEmpty());
        Intent next;
        do {
            next = shadowPage.getNextStartedActivity();
        } while (next != null && (next.getComponent() == null
                || !ResultSafetyActivity.class.getName().equals(next.getComponent().getClassName())));
        assertNotNull(next);
    }

    @Test
    public void riskyAppNoticeOpensItsPermissionsWhereItIsTrustedOrUninstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.test.sms");
        install(app, "com.test.call");

        PermissionDetailActivity trusted = Robolectric.buildActivity(PermissionDetailActivity.class,
                new RiskFoundPush("", "", "", null, "com.test.sms", 0, null).createClickIntent(app)).setup().get();
        // SEND_SMS is dangerous, READ_CONTACTS suspicious: two groups.
        assertEquals(2, ((ExpandableListView) trusted.findViewById(R.id.listView)).getExpandableListAdapter().getGroupCount());
        trusted.findViewById(R.id.bt_cancel).performClick();
        assertTrue(trusted.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(trusted).getNextStartedActivity().getComponent().getClassName());
        // Trusted: it stays in the whitelist, so no scan reports it.
        boolean listed = false;
        for (AppInfo info : ScanManager.getInstance().getVirusAppMap().values()) {
            listed |= "com.test.sms".equals(info.getPackageName());
        }
        assertTrue(listed);

        PermissionDetailActivity removed = Robolectric.buildActivity(PermissionDetailActivity.class,
                new RiskFoundPush("", "", "", null, "com.test.call", 0, null).createClickIntent(app)).setup().get();
        removed.findViewById(R.id.bt_ok).performClick();
        ShadowActivity.IntentForResult delete = shadowOf(removed).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, delete.intent.getAction());
        assertEquals("package:com.test.call", delete.intent.getDataString());
        shadowOf(app.getPackageManager()).deletePackage("com.test.call");
        shadowOf(removed).receiveResult(delete.intent, Activity.RESULT_OK, null);
        assertTrue(removed.isFinishing());
    }

    @Test
    public void aRiskyAppUninstalledWhileTheListIsRecreatedLeavesTheRiskList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.test.risky");
        AppInfo riskyApp = new AppInfo();
        riskyApp.setPackageName("com.test.risky");
        riskyApp.setAppMd5("RISKY");
        ScanManager.getInstance().getRiskMap().put("RISKY", riskyApp);

        ActivityController<UninstallAppActivity> list = Robolectric.buildActivity(UninstallAppActivity.class).setup();
        ListView apps = (ListView) list.get().findViewById(R.id.list);
        apps.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        apps.layout(0, 0, 720, 2000);
        apps.getChildAt(0).findViewById(R.id.btn_uninstall).performClick();
        ShadowActivity.IntentForResult delete = shadowOf(list.get()).getNextStartedActivityForResult();
        // The device turns while the system asks; then the user confirms.
        list.recreate();
        shadowOf(app.getPackageManager()).deletePackage("com.test.risky");
        shadowOf(list.get()).receiveResult(delete.intent, Activity.RESULT_OK, null);
        assertTrue(ScanManager.getInstance().getRiskMap().isEmpty());
        assertTrue(list.get().isFinishing());
    }

    /** Installs a user app asking for SEND_SMS and READ_CONTACTS. */
    private static void install(Application app, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.requestedPermissions = new String[]{"android.permission.SEND_SMS", "android.permission.READ_CONTACTS"};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Lays out the result list and returns the card of this key. */
    private static View card(ScanResultActivity page, String key) {
        RecyclerView list = (RecyclerView) page.findViewById(R.id.result_desc);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 720, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (key.equals(list.getChildAt(i).getTag())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + key);
    }

    /** The button of the danger card whose section of this id shows. */
    private static View button(ScanResultActivity page, int section) {
        return ScanTestSupport.cardWith(page, section).findViewById(R.id.open_protection);
    }

    private static void copy(InputStream in, File target) throws Exception {
        assertNotNull(in);
        FileOutputStream out = new FileOutputStream(target);
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
    }
}
