package com.dh.smart.defender.at.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.smart.defender.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.zennolix.ScanTestSupport;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProcessMonitorJobTest {

    /** The list row that shows this app, once the monitor has listed it; -1 before. */
    private static int row(ListView list, String appName) {
        HomeStart.layout(list, 720, 5000);
        View shown = ScanTestSupport.findText(list, appName);
        return shown == null ? -1 : list.getPositionForView(shown);
    }

    private static Intent tapInDialog(ProcessInfoActivity activity, ListView list, int row, int actionId) {
        list.performItemClick(null, row, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the app's process and its service process
        String pids = ((TextView) dialog.findViewById(R.id.network_established_count)).getText().toString();
        assertTrue(pids, pids.contains("4194300") && pids.contains("4194400"));
        dialog.findViewById(actionId).performClick();
        assertFalse(dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theMonitorFromTheDrawerShowsRamAndRunningAppsAndStopsOrUninstallsOne() throws Exception {
        ActivityManager am = PhoneBoostJobTest.runApps("com.example.busy");
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.busy", 4194300, new String[]{"com.example.busy"})));
        Intent open = HomeStart.tapDrawer(HomeStart.open(), R.string.nav_monitor);
        ActivityController<ProcessInfoActivity> controller = Robolectric.buildActivity(ProcessInfoActivity.class, open).setup();
        ProcessInfoActivity activity = controller.get();
        final ListView list = activity.findViewById(R.id.list_view);
        JunkCleanJobTest.await(() -> row(list, "com.example.busy") >= 0);
        int row = row(list, "com.example.busy");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("75", ((TextView) activity.findViewById(R.id.mem_text)).getText().toString()); // 3 of 4 GiB in use

        Intent stop = tapInDialog(activity, list, row, R.id.ll_stop_app);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, stop.getAction());
        assertEquals("package:com.example.busy", stop.getDataString());
        Intent uninstall = tapInDialog(activity, list, row, R.id.ll_uninstall_app);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.busy", uninstall.getDataString());
        // the row's own Stop button stops it at once
        row = row(list, "com.example.busy");
        list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.nativeAdCallToAction).performClick();
        assertEquals("com.example.busy", shadowOf(am).getBackgroundPackage());
        controller.pause(); // ends the monitor thread
    }
}
