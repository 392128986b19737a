package com.dh.smart.defender.at.act;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.widget.TextView;

import com.dh.smart.defender.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.zennolix.AppConfigManager;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The one-tap shortcut: the drawer pins it, a tap on it stops the background apps, the icon
 * spins, and the result dialog tells what was freed; closing it ends the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OneTapBoostTest {

    @Test
    public void theShortcutFromTheDrawerStopsBackgroundAppsAndShowsWhatWasFreed() throws Exception {
        MainActivity home = HomeStart.open();
        AppConfigManager.getConfig(home).getOneTapConfig().enable = true;
        HomeStart.tapDrawer(home, R.string.nav_one_tap);
        ShortcutInfo oneTap = null;
        for (ShortcutInfo info : RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            if (home.getString(R.string.one_tap_name).contentEquals(info.getShortLabel())) {
                oneTap = info;
            }
        }
        assertNotNull(oneTap);

        final ActivityManager am = PhoneBoostJobTest.runApps("com.example.heavy");
        Intent tap = oneTap.getIntent();
        assertEquals(ShortCutAnimActivity.class.getName(), tap.getComponent().getClassName());
        ShortCutAnimActivity boost = Robolectric.buildActivity(ShortCutAnimActivity.class, tap).setup().get();
        JunkCleanJobTest.await(() -> shadowOf(am).getBackgroundPackage() != null);
        assertEquals("com.example.heavy", shadowOf(am).getBackgroundPackage());
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);

        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        String text = ((TextView) result.findViewById(R.id.tv_dialog_content)).getText().toString();
        assertTrue(text, text.startsWith("Freed "));

        result.findViewById(R.id.btn_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(boost.isFinishing());
    }
}
