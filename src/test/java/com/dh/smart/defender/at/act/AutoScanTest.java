package com.dh.smart.defender.at.act;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.dh.smart.defender.R;
import com.dr.avl.entity.info.VirusEntity;
import com.ixvidex.security.mgr.ScanManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.zennolix.AppSettings;
import org.zennolix.ScanTestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Real-time protection: its screen from the drawer, the all-clear list and turning it off.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoScanTest {

    @Before
    public void setUp() throws Exception {
        ScanTestSupport.restart(RuntimeEnvironment.getApplication(), "http://127.0.0.1:9");
        AppSettings.getInstance().setRealTimeProtection(true);
        // The protection screen animates without end; frames run only when the test moves the clock.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void realTimeProtectionFromTheDrawerShowsTheAllClearListAndCanBeTurnedOff() {
        // The last scan found nothing.
        assertEquals(VirusEntity.SecurityLevel.SAFETY, ScanManager.getInstance().refreshSecurityLevel());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ScanTestSupport.clickDrawerItem(home, R.string.nav_realtime_scan);
        AutoScanActivity protection = Robolectric.buildActivity(AutoScanActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        protection.findViewById(R.id.top_layout).performClick();
        ScanResultSafetyActivity allClear = Robolectric.buildActivity(ScanResultSafetyActivity.class,
                shadowOf(protection).getNextStartedActivity()).setup().get();
        RecyclerView rows = (RecyclerView) allClear.findViewById(R.id.recycleview);
        assertEquals(4, rows.getAdapter().getItemCount());
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0);
        rows.layout(0, 0, 720, 4000);
        assertNotNull(ScanTestSupport.findText(rows, allClear.getString(R.string.result_safe_virus_title)));

        protection.findViewById(R.id.btn_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.tv_dis).performClick();
        assertFalse(AppSettings.getInstance().isRealTimeProtection());
    }
}
