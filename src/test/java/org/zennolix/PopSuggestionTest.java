package org.zennolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.act.MainActivity;
import com.dh.smart.defender.at.act.PopActivity;
import com.ixvidex.security.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Pop-up suggestions: a check that finds its case shows its pop in PopActivity, and the pop's
 * button opens the feature.
 */
@RunWith(RobolectricTestRunner.class)
public class PopSuggestionTest {

    private static final String PKG = "com.example.newapp";

    private Application app;

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field f = PopViewManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // A newly installed app, with its APK on disk.
        File apk = new File(app.getCacheDir(), "newapp.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[2048]);
        out.close();
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = PKG;
        pi.applicationInfo.sourceDir = apk.getPath();
        pi.applicationInfo.nonLocalizedLabel = "New App";
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /** Runs the check and lets its 10 s delay pass; returns the activity it started, if any. */
    private Intent checkNewApp() {
        PopViewManager.getInstance(app).startPopCheck(PKG);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void newAppCheckShowsSecurityPopWhoseButtonStartsRescan() {
        Intent popIntent = checkNewApp();
        assertEquals(PopActivity.class.getName(), popIntent.getComponent().getClassName());

        PopActivity activity = Robolectric.buildActivity(PopActivity.class, popIntent).setup().get();
        assertEquals("New App", ((TextView) activity.findViewById(R.id.tv_ssid)).getText().toString());

        activity.findViewById(R.id.btn_ok).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Constant.IntentAction.INTNT_TYPE_RESCAN, next.getStringExtra(Constant.IntentAction.INTNT_TYPE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void popShowsOnlyUpToItsDailyTimes() {
        checkNewApp();
        assertNull(checkNewApp());
    }
}
