package org.zennolix;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.AppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zennolix.server.CloudScanHandler;
import org.zennolix.server.LoopbackServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Virus scan of installed apps and APK files against the virus data and the cloud scan server.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityScanTest {
    private Application app;
    private LoopbackServer server;
    private CloudScanHandler cloud;
    private List<AppInfo> viruses;
    private List<AppInfo> risks;

    @Before
    public void setUp() throws Exception {
        // The engine keeps process-wide singletons; each test starts from none.
        for (Object[] f : new Object[][]{{ScanManager2.class, "instance"}, {VirusListManager.class, "instance"},
                {AppInfoManager.class, "instance"}, {AppHistoryManager.class, "instance"}, {DbHelper.class, "instance"},
                {DbManager.class, "instance"}, {AvlConfigManager.class, "configLoader"}, {WhiteBlackManager.class, "cache"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        cloud = new CloudScanHandler();
        server = new LoopbackServer().mount("/v1/scan", cloud);
        AvlConfigManager.getConfig(app).cloudScanServer.url = server.url() + "/v1/scan";
        ScanManager2.init(app, new ScanMarker() {
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void scanOfInstalledAppsReportsTheVirusAndNotTheCleanApp() throws Exception {
        cloud.judge(install("com.test.virus", "virus body"), DALConstants.ThreatLevel.virus, "Trojan.Test", 100);
        cloud.judge(install("com.test.clean", "clean body"), DALConstants.ThreatLevel.security, null, 0);

        fastScan();

        assertEquals(1, viruses.size());
        assertEquals("com.test.virus", viruses.get(0).getPackageName());
        assertEquals("Trojan.Test", viruses.get(0).virusAppInfo.virusName);
        assertTrue(risks.isEmpty());
        assertEquals(1, server.received("/v1/scan").size());
    }

    @Test
    public void ignoredVirusGoesToTheWhitelistAndIsNotReportedAgain() throws Exception {
        cloud.judge(install("com.test.ignored", "ignored body"), DALConstants.ThreatLevel.virus, "Trojan.Test", 100);
        fastScan();
        AppInfo virus = viruses.get(0);

        // What ScanManager.ignoreApp does: mark it ignored and store it.
        virus.setStatus(DALConstants.Level.levelMid);
        ScanManager2.getInstance().isVirus(virus);

        assertEquals(1, ScanManager2.getInstance().getScanResults().size());
        fastScan();
        assertTrue(viruses.isEmpty());
    }

    @Test
    public void deepScanFindsAMaliciousApkInAFolder() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Download/apks");
        folder.mkdirs();
        File apk = new File(folder, "game.apk");
        copy(getClass().getResourceAsStream("/scan/malware.apk"), apk);
        new FileOutputStream(new File(folder, "notes.txt")).close();
        cloud.judge(md5(apk), DALConstants.ThreatLevel.virus, "Trojan.Sms", 100);

        final boolean[] done = {false};
        ScanManager2.getInstance().getRecorder().startScan(new ScanListener() {
            public void onTotalSize(long total) {
            }

            public void onFileScanned(String remark, String newPath, String curPath) {
            }

            public void onProgressUpdate(float progress, long scanned) {
            }

            public void onScanFinished(List<AppInfo> rets, List<AppInfo> risks, long total, boolean completed) {
                viruses = new ArrayList<>(rets);
                done[0] = true;
            }
        });
        waitFor(done);

        assertEquals(1, viruses.size());
        assertEquals("com.test.malware", viruses.get(0).getPackageName());
        assertEquals(apk.getPath(), viruses.get(0).getFilePath());
    }

    private void fastScan() throws Exception {
        final boolean[] done = {false};
        ScanManager2.getInstance().startFastScan(false, new ScanListener() {
            public void onTotalSize(long total) {
            }

            public void onFileScanned(String remark, String newPath, String curPath) {
            }

            public void onProgressUpdate(float progress, long scanned) {
            }

            public void onScanFinished(List<AppInfo> rets, List<AppInfo> found, long total, boolean completed) {
                viruses = new ArrayList<>(rets);
                risks = new ArrayList<>(found);
                done[0] = true;
            }
        }, false);
        waitFor(done);
    }

    /** Runs the main looper, where results arrive, until done or 20 s have passed. */
    private static void waitFor(boolean[] done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue("scan did not finish", done[0]);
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
        return md5(file);
    }

    private static String md5(File file) throws Exception {
        InputStream in = new java.io.FileInputStream(file);
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            digest.update(buffer, 0, n);
        }
        in.close();
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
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
