package com.dh.smart.defender.at.act;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dh.smart.defender.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zennolix.AppIconHelper;
import org.zennolix.AppSettings;
import org.zennolix.PrefsUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch screen: the consent guide on the first run, the home screen straight away later.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstRunShowsTheGuideAndAcceptingTurnsProtectionOnAndOpensHome() {
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.rl_guide).getVisibility());
        assertFalse(AppSettings.getInstance().isRealTimeProtection());

        // The privacy link in the guide text opens the policy page.
        TextView rule = (TextView) start.findViewById(R.id.tv_rule);
        ((Spanned) rule.getText()).getSpans(0, rule.length(), ClickableSpan.class)[0].onClick(rule);
        Intent policy = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https", policy.getData().getScheme());

        start.findViewById(R.id.guide_btn).performClick();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("first_launch", false));
        assertTrue(AppSettings.getInstance().isRealTimeProtection());
        assertFalse(PrefsUtil.getBoolean(start, "first_launch", true));
        assertTrue(start.isFinishing());
    }

    @Test
    public void theLaunchPinsTheAppShortcutToTheHomeScreenOnce() {
        Robolectric.buildActivity(StartPageActivity.class).setup();
        Robolectric.buildActivity(StartPageActivity.class).setup();

        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(AppIconHelper.getInstance(RuntimeEnvironment.getApplication()).getShortcutName(),
                pinned.get(0).getShortLabel().toString());
        assertEquals(MainActivity.class.getName(), pinned.get(0).getIntent().getAction());
    }

    @Test
    public void uncheckingTheSecondBoxLeavesProtectionOff() {
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        start.findViewById(R.id.img_agree2).performClick();
        start.findViewById(R.id.guide_btn).performClick();

        assertFalse(AppSettings.getInstance().isRealTimeProtection());
        assertEquals(MainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunOpensHomeAndClosesTheLaunchScreenOneSecondAfter() {
        PrefsUtil.putBoolean(RuntimeEnvironment.getApplication(), "first_launch", false);
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();

        assertEquals(View.GONE, start.findViewById(R.id.rl_guide).getVisibility());
        assertEquals(MainActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertFalse(start.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(start.isFinishing());
    }
}
