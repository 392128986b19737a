package com.dh.smart.defender.at.act;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.w.AllCheckActivity;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.TestSpeedResult;
import com.ixvidex.security.mgr.NetWiFiManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zennolix.PrefsUtil;
import org.zennolix.SpeedTestFragment;
import org.zennolix.SpeedTester;
import org.zennolix.server.LoopbackServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Wi-Fi check from the home screen's drawer: the security test and the signal test run their
 * rows on timers, then the speed test downloads from the server its setting names, and the
 * result page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSpeedTestTest {

    private LoopbackServer server;
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        SettingsTest.freshSettings();
        server = new LoopbackServer().serve("/speed.bin", new byte[512 * 1024]);
        savedUrl = SpeedTester.downloadUrl;
        SpeedTester.downloadUrl = server.url() + "/speed.bin";
    }

    @After
    public void tearDown() {
        SpeedTester.downloadUrl = savedUrl;
        server.stop();
    }

    private static String bssid(AllCheckActivity check) {
        return NetWiFiManager.getInstance(check).getConnectedAccessPoint().getBssid();
    }

    @Test
    public void wifiCheckRunsItsThreeTestsInTurnAndOpensTheWifiResult() throws Exception {
        Intent start = HomeStart.tapDrawer(HomeStart.open(), R.string.nav_wifi);
        AllCheckActivity check = SettingsTest.follow(start, AllCheckActivity.class);

        // The speed test downloads for three seconds of real time.
        Intent next = null;
        long deadline = System.currentTimeMillis() + 15000;
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(check).getNextStartedActivity();
        }
        assertNotNull("the Wi-Fi check should end on the result page", next);
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.WIFI, next.getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertEquals(1, PrefsUtil.getInt(check, bssid(check) + "is_wifi_safe", 0));
        assertTrue(PrefsUtil.getBoolean(check, bssid(check) + "is_signal_boosted", false));
        assertFalse(server.received("/speed.bin").isEmpty());
        String speed = PrefsUtil.getString(check, bssid(check) + "speed_test_result", "");
        assertTrue(speed, speed.endsWith(check.getString(R.string.flow_ks)) || speed.endsWith(check.getString(R.string.flow_ms)));
    }

    @Test
    public void speedShowsInKbBelow900AndInMbWithOneDecimalAbove() {
        // The tab's own download finds nothing here; the results below are handed in.
        SpeedTester.downloadUrl = server.url() + "/missing.bin";
        Intent speedTab = new Intent().putExtra("index", 2).putExtra("is_single", true);
        AllCheckActivity check = Robolectric.buildActivity(AllCheckActivity.class, speedTab).setup().get();
        SpeedTestFragment fragment = (SpeedTestFragment) check.getSupportFragmentManager().findFragmentById(R.id.rl_frame);
        TextView shown = (TextView) check.findViewById(R.id.tv_speed);

        TestSpeedResult result = new TestSpeedResult();
        result.curTime = 2000;
        result.downloadedSize = 2 * 899 * 1024;
        fragment.onProgress(result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("899" + check.getString(R.string.flow_ks), shown.getText().toString());

        // 1200 MB/s, past where a grouped number (1,200.0) could no longer be read back.
        result.downloadedSize = 2 * 1200L * 1024 * 1024;
        fragment.onSuccess(result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1200.0" + check.getString(R.string.flow_ms), shown.getText().toString());
        assertEquals("1200.0" + check.getString(R.string.flow_ms), PrefsUtil.getString(check, bssid(check) + "speed_test_result", ""));
    }
}
