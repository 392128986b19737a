package com.dh.smart.defender.at.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dh.smart.defender.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneBoostJobTest {

    /** Installs launchable apps (with icons) that each run a service, and gives the device 4 GiB with 1 GiB free. */
    static ActivityManager runApps(String... packages) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ActivityManager am = (ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();
        int pid = 4194400; // above any real pid, so no /proc entry of this machine is read
        for (String pkg : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            pm.installPackage(info);
            pm.setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
            ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
            service.service = new ComponentName(pkg, pkg + ".Sync");
            service.process = pkg;
            service.pid = pid++;
            services.add(service);
        }
        shadowOf(am).setServices(services);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(am).setMemoryInfo(memory);
        return am;
    }

    @Test
    public void phoneBoostFromTheHomeCardStopsBackgroundAppsAndOpensResultPage() throws Exception {
        final ActivityManager am = runApps("com.example.heavy");
        Intent open = HomeStart.tap(HomeStart.open(), R.id.ll_phone_boost);
        assertEquals(PhoneBoostActivity.class.getName(), open.getComponent().getClassName());
        PhoneBoostActivity activity = Robolectric.buildActivity(PhoneBoostActivity.class, open).setup().get();

        Intent next = HomeStart.next(activity);
        assertEquals("com.example.heavy", shadowOf(am).getBackgroundPackage());
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
    }
}
