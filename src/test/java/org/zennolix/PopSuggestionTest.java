package org.zennolix;

import static com.dh.smart.defender.at.lib.p.s.ConfiguredStart.fireAlarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.JunkCleanActivity;
import com.dh.smart.defender.at.act.PopActivity;
import com.dh.smart.defender.at.lib.p.s.ConfiguredStart;
import com.ixvidex.security.pop.checker.BasePopChecker;

import dr.security.drlibrary.config.jsonbean.PopConfigBean;
import dr.security.drlibrary.push.PushConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Iterator;
import java.util.Map;

/**
 * Pop-up suggestions: the periodic check (an alarm the fetched config sets at the app's start)
 * draws a pop by the weights in the config; when the device shows its case it comes up in
 * PopActivity, and its button opens the feature.
 */
@RunWith(RobolectricTestRunner.class)
public class PopSuggestionTest {

    private Application app;

    @BeforeClass
    public static void startConfigServer() throws Exception {
        JSONObject config = ConfiguredStart.shippedConfig();
        // Only the junk pop has a weight, so the draw always picks it.
        JSONObject rules = config.getJSONObject("popConfigBean").getJSONObject("mRules");
        for (Iterator<String> names = rules.keys(); names.hasNext(); ) {
            String name = names.next();
            rules.getJSONObject(name).put("percent", name.equals("POP_JUNK_FOND") ? 100 : 0);
        }
        ConfiguredStart.serveConfig(config);
    }

    @AfterClass
    public static void stopConfigServer() throws Exception {
        ConfiguredStart.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ConfiguredStart.awaitAlarms(app);
        // No junk clean lately.
        AppSettings.getInstance().putLong("CLEAN_LAST_TIME", 0L);
    }

    @After
    public void tearDown() throws Exception {
        // A junk scan still running would hold off the next test's.
        long end = System.currentTimeMillis() + 10000;
        while (JunkCleanManager.getInstance().isScanning() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        ConfiguredStart.reset();
    }

    private void putJunk() throws Exception {
        // 150 MB of app cache (a sparse file), more than the 100 MB the pop rule asks for.
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/cache");
        cache.mkdirs();
        RandomAccessFile junk = new RandomAccessFile(new File(cache, "big.tmp"), "rw");
        junk.setLength(150L << 20);
        junk.close();
    }

    /** Fires the periodic check and waits (the junk scan, then the pop's 10 s delay) for the pop. */
    private Intent periodicCheck(long waitMillis) throws Exception {
        fireAlarm(app, PushConstants.PushActions.fastTimeCheck);
        long end = System.currentTimeMillis() + waitMillis;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void junkFoundShowsJunkPopWhoseButtonOpensJunkClean() throws Exception {
        putJunk();
        Intent popIntent = periodicCheck(15000);
        assertNotNull(popIntent);
        assertEquals(PopActivity.class.getName(), popIntent.getComponent().getClassName());

        PopActivity activity = Robolectric.buildActivity(PopActivity.class, popIntent).setup().get();
        activity.findViewById(R.id.btn_ok).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkCleanActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void whenTheDrawnPopFindsNoCaseTheOthersAreDrawnNext() throws Exception {
        putJunk();
        // The notification pop (no access, so no case) is almost always drawn first.
        Map<String, PopConfigBean.PopRuleItem> rules = AppConfigManager.getConfig(app).getPopConfigBean().mRules;
        rules.get("POP_APP_NOTIFY_CLEAR").percent = 1000;
        rules.get("POP_JUNK_FOND").percent = 1;
        Intent popIntent = periodicCheck(15000);
        assertNotNull(popIntent);
        assertEquals(PopActivity.class.getName(), popIntent.getComponent().getClassName());
    }

    @Test
    public void noPopWhenTheDrawnPopFindsNoCase() throws Exception {
        assertNull(periodicCheck(3000));
    }

    @Test
    public void noSecondPopWithinTheIntervalBetweenPops() throws Exception {
        putJunk();
        assertNotNull(periodicCheck(15000));
        // A later check (past the one-minute check spacing) within the hour between pops.
        PrefsUtil.putLong(app, "pop_check_v_time", System.currentTimeMillis() - 120000L);
        assertNull(periodicCheck(3000));
    }

    @Test
    public void lowBatteryPopTitleShowsTheLevelAsAWholePercentage() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 15).putExtra(BatteryManager.EXTRA_SCALE, 100));
        BasePopup pop = new CheckerFactory().createChecker(BasePopChecker.PopType.popLowPower, null).createPop();
        TextView title = pop.getView().findViewById(R.id.tv_title);
        assertEquals("Power is only 15% left!", title.getText().toString());
    }
}
