package com.dh.smart.defender.at.act;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dh.smart.defender.R;

import org.robolectric.Robolectric;
import org.zennolix.AppSettings;
import org.zennolix.ScanTestSupport;

import java.time.Duration;

/**
 * Where the feature tests start: the home screen, its cards and its drawer, as a user taps them.
 */
final class HomeStart {

    /** Opens the home screen with no feature run lately (AppSettings outlives a test). */
    static MainActivity open() {
        for (String key : new String[]{"CLEAN_LAST_TIME", "PHONE_BOOST_LAST_TIME", "CPU_COOLER_LAST_TIME", "Battery_LAST_TIME"}) {
            AppSettings.getInstance().putLong(key, 0L);
        }
        return openAsIs();
    }

    /** Opens the home screen keeping the stored run times. */
    static MainActivity openAsIs() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        layout(home.findViewById(R.id.rv_card), 720, 5000);
        layout(home.findViewById(R.id.rv_navigation), 840, 20000);
        return home;
    }

    static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0);
        view.layout(0, 0, width, height);
    }

    /** Taps the view with this id (a part of a home card) and returns the screen it opens. */
    static Intent tap(MainActivity home, int viewId) {
        home.findViewById(viewId).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps the home card that shows this text. */
    static Intent tapCard(MainActivity home, int textId) {
        View cards = home.findViewById(R.id.rv_card);
        View card = ScanTestSupport.findText(cards, home.getString(textId));
        assertNotNull(home.getString(textId), card);
        while (card.getParent() != cards) {
            card = (View) card.getParent();
        }
        card.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps the drawer item with this text. */
    static Intent tapDrawer(MainActivity home, int textId) {
        View item = ScanTestSupport.findText(home.findViewById(R.id.rv_navigation), home.getString(textId));
        assertNotNull(home.getString(textId), item);
        item.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Lets the screen run (its clock and its worker threads) until it opens the next one. */
    static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            fail(activity.getClass().getSimpleName() + " opened nothing");
        }
        return next;
    }

    /** Drops FileProvider's cached roots, which point into the files folder of the test that first shared. */
    static void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }
}
