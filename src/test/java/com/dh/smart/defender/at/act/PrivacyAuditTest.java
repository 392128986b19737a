package com.dh.smart.defender.at.act;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zennolix.AppManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Privacy: the permission audit lists installed apps by the risk of what they request, and the
 * privacy cleanup empties the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAuditTest {

    private static final String SPY = "com.example.spy";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // App does not run the bootstrap yet (area 01); the screens need AppManager.
        AppManager.init(app);
    }

    private void install(String pkg, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String p(String name) {
        return "android.permission." + name;
    }

    private static RecyclerView waitForRows(RecyclerView list) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while ((list.getAdapter() == null || list.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void auditListsTheRiskyAppFirstAndOpensItsPermissions() throws Exception {
        install("com.example.notes", "Notes", p("INTERNET"));
        install(SPY, "Spy", p("READ_SMS"), p("SEND_SMS"), p("RECEIVE_SMS"), p("RECEIVE_MMS"), p("READ_CONTACTS"),
                p("WRITE_CONTACTS"), p("READ_CALL_LOG"), p("WRITE_CALL_LOG"), p("PROCESS_OUTGOING_CALLS"), p("CALL_PHONE"),
                p("RECORD_AUDIO"), p("CAMERA"), p("ACCESS_FINE_LOCATION"), p("ACCESS_COARSE_LOCATION"), p("READ_PHONE_STATE"));

        PrivacyListActivity list = Robolectric.buildActivity(PrivacyListActivity.class).setup().get();
        RecyclerView rows = waitForRows((RecyclerView) list.findViewById(R.id.recyclerView));

        assertTrue(rows.getAdapter().getItemCount() >= 2);
        TextView firstName = (TextView) rows.getChildAt(0).findViewById(R.id.name);
        assertEquals("Spy", firstName.getText().toString());
        TextView firstLevel = (TextView) rows.getChildAt(0).findViewById(R.id.title);
        assertEquals(list.getString(R.string.privacy_list_high), firstLevel.getText().toString());

        rows.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(PrivacyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(SPY, detail.getStringExtra("pkgName"));
        assertEquals(3, detail.getIntExtra("type", 0));

        PrivacyDetailActivity page = Robolectric.buildActivity(PrivacyDetailActivity.class, detail).setup().get();
        RecyclerView perms = waitForRows((RecyclerView) page.findViewById(R.id.recyclerView));
        assertEquals(15, perms.getAdapter().getItemCount());
        TextView header = (TextView) perms.getChildAt(0).findViewById(R.id.title);
        assertEquals(page.getString(R.string.danger_permissions), header.getText().toString());
    }

    @Test
    public void privacyCleanupEmptiesTheClipboardAndReportsTheCount() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("card 4111 1111 1111 1111");

        PrivacyCleanupActivity cleanup = Robolectric.buildActivity(PrivacyCleanupActivity.class).setup().get();
        Intent result = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (result == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            result = shadowOf(cleanup).getNextStartedActivity();
        }

        assertTrue(clipboard.getText() == null || clipboard.getText().length() == 0);
        assertNotNull(result);
        assertEquals(ResultSafetyActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.PRIVACY_CLEAN, result.getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertEquals(1, result.getIntExtra(Constant.ProcessKey.PrivacyClean.CleanCount, 0));
    }
}
