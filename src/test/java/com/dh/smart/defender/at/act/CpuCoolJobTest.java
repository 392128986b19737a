package com.dh.smart.defender.at.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.dh.smart.defender.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zennolix.ProcessInfo;
import org.zennolix.RunningAppUtil;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolJobTest {

    @Test
    public void cpuCoolerFromTheHomeCardStopsEveryListedAppAndOpensResultPage() throws Exception {
        final ActivityManager am = PhoneBoostJobTest.runApps("com.example.hot1", "com.example.hot2");
        List<ProcessInfo> listed = RunningAppUtil.getProcessList(RuntimeEnvironment.getApplication());
        String lastListed = listed.get(listed.size() - 1).getProcessName();
        Intent open = HomeStart.tapCard(HomeStart.open(), R.string.home_card_cpu_title);
        assertEquals(CpuCoolActivity.class.getName(), open.getComponent().getClassName());
        CpuCoolActivity activity = Robolectric.buildActivity(CpuCoolActivity.class, open).setup().get();

        // the scan thread reads CPU times 1 s apart, then lists the apps; the result shows ~3 s after start
        final RecyclerView rows = activity.findViewById(R.id.recycler_scan_cpu);
        JunkCleanJobTest.await(() -> rows.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        activity.findViewById(R.id.clean_btn).performClick();
        Intent next = HomeStart.next(activity);

        // rows are walked in list order, so the last listed app is the last one stopped
        assertEquals(lastListed, shadowOf(am).getBackgroundPackage());
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
    }
}
