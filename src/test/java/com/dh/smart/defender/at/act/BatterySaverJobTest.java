package com.dh.smart.defender.at.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.widget.GridView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.svc.BatteryOptimizeService;
import com.ixvidex.security.entity.BatteryBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.zennolix.BatteryCleanState;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverJobTest {

    @Test
    public void batterySaverHibernatesExactlyThePickedApps() {
        ActivityManager am = PhoneBoostJobTest.runApps("com.example.a", "com.example.b", "com.example.c");
        List<BatteryBean> found = new ArrayList<>();
        for (String pkg : new String[]{"com.example.a", "com.example.b", "com.example.c"}) {
            BatteryBean bean = new BatteryBean();
            bean.setPackageName(pkg);
            bean.setAppName(pkg);
            bean.setSelected(true);
            found.add(bean);
        }
        // what BatterySaverActivity's scan hands on
        BatteryCleanState.getInstance().setBatteries(found);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(RuntimeEnvironment.getApplication(), BatteryOptimizeService.class).flattenToString());
        ShadowSettings.setCanDrawOverlays(true);
        BatterySaverSelectActivity activity = Robolectric.buildActivity(BatterySaverSelectActivity.class).setup().get();

        GridView grid = activity.findViewById(R.id.grid_view);
        grid.performItemClick(null, 2, 2); // the user unpicks the last app
        activity.findViewById(R.id.tv_optimize).performClick();

        // the last app stopped is the last one picked: the unpicked one was left alone
        assertEquals("com.example.b", shadowOf(am).getBackgroundPackage());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());
    }
}
