package com.dh.smart.defender.at.act;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.w.AllCheckActivity;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zennolix.AppManager;
import org.zennolix.SpeedTester;
import org.zennolix.server.LoopbackServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi check, speed tab: the test downloads from the server the setting names and hands its
 * result to the result page.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSpeedTestTest {

    private LoopbackServer server;
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer().serve("/speed.bin", new byte[512 * 1024]);
        savedUrl = SpeedTester.downloadUrl;
        AppManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SpeedTester.downloadUrl = savedUrl;
        server.stop();
    }

    @Test
    public void speedTabMeasuresTheDownloadAndOpensTheWifiResult() throws Exception {
        SpeedTester.downloadUrl = server.url() + "/speed.bin";
        Intent start = new Intent().putExtra("index", 2).putExtra("is_single", true);
        AllCheckActivity activity = Robolectric.buildActivity(AllCheckActivity.class, start).setup().get();

        Intent next = null;
        long deadline = System.currentTimeMillis() + 15000;
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the speed test should finish and open the result page", next);
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(AppEntity.ProcessType.WIFI, next.getSerializableExtra(Constant.ProcessKey.ProcessType));
        assertFalse(server.received("/speed.bin").isEmpty());
        String shown = ((TextView) activity.findViewById(R.id.tv_speed)).getText().toString();
        assertTrue(shown, shown.endsWith(activity.getString(R.string.flow_ks)) || shown.endsWith(activity.getString(R.string.flow_ms)));
    }
}
