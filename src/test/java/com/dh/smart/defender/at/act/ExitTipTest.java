package com.dh.smart.defender.at.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.zennolix.PushManager;

import java.lang.reflect.Field;

/**
 * The exit tip: leaving the app shows the tip toast, once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTipTest {

    @Before
    public void setUp() throws Exception {
        // PushManager keeps the context of a former test's application.
        Field instance = PushManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void pressBack(MainActivity home) {
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void secondBackOnHomeExitsWithTheTipOncePerDay() {
        MainActivity home = HomeStart.open();
        // Other keys are left to the system, the volume keys to the volume.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        pressBack(home);
        assertFalse(home.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
        pressBack(home);
        assertTrue(home.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());

        // The same day's next exit goes without it.
        MainActivity again = HomeStart.openAsIs();
        pressBack(again);
        pressBack(again);
        assertTrue(again.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void homeKeyOnTheLaunchScreenShowsTheTip() {
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        start.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
