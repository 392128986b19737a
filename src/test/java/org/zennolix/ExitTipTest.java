package org.zennolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dh.smart.defender.at.act.AboutSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The exit tip: leaving a screen with the home key shows the tip toast once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTipTest {

    @Test
    public void homeKeyShowsTipOncePerDay() throws Exception {
        java.lang.reflect.Field f = PushManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        AboutSettingActivity activity = Robolectric.buildActivity(AboutSettingActivity.class).setup().get();
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");

        activity.sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());

        activity.sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
