package com.dh.smart.defender.at.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.GridView;

import com.dh.smart.defender.R;
import com.dh.smart.defender.at.svc.BatteryOptimizeService;
import com.ixvidex.security.entity.BatteryBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverJobTest {

    /** One button of the system's app-details screen, as the accessibility service sees it. */
    static class Button extends AccessibilityNodeInfo {
        final String viewId;
        boolean pressed;

        Button(String viewId) {
            this.viewId = viewId;
            setEnabled(true);
            setClickable(true);
        }

        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByViewId(String id) {
            return viewId.equals(id) ? Collections.<AccessibilityNodeInfo>singletonList(this) : Collections.<AccessibilityNodeInfo>emptyList();
        }

        @Override
        public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
            return Collections.emptyList();
        }

        @Override
        public boolean performAction(int action) {
            pressed = action == ACTION_CLICK;
            return pressed;
        }
    }

    private BatteryOptimizeService service;

    /** Shows the service a window with this button and lets it act on it. */
    private boolean show(String viewId) {
        Button button = new Button(viewId);
        shadowOf(service).setRootInActiveWindow(button);
        service.onAccessibilityEvent(new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        return button.pressed;
    }

    @After
    public void unbindService() {
        if (service != null) {
            service.onUnbind(new Intent());
        }
    }

    @Test
    public void batterySaverFromTheHomeCardHibernatesExactlyThePickedAppsThroughTheService() throws Exception {
        PhoneBoostJobTest.runApps("com.example.a", "com.example.b", "com.example.c");
        ShadowSettings.setCanDrawOverlays(true);
        Intent open = HomeStart.tap(HomeStart.open(), R.id.ll_battery);
        assertEquals(BatterySaverActivity.class.getName(), open.getComponent().getClassName());
        BatterySaverActivity scan = Robolectric.buildActivity(BatterySaverActivity.class, open).setup().get();
        Intent select = HomeStart.next(scan);
        assertEquals(BatterySaverSelectActivity.class.getName(), select.getComponent().getClassName());

        BatterySaverSelectActivity picker = Robolectric.buildActivity(BatterySaverSelectActivity.class, select).setup().get();
        GridView grid = picker.findViewById(R.id.grid_view);
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            picked.add(((BatteryBean) grid.getAdapter().getItem(i)).getPackageName());
        }
        assertEquals(3, picked.size());
        grid.performItemClick(null, 2, 2); // the user unpicks the last app
        picked.remove(2);
        picker.findViewById(R.id.tv_optimize).performClick();

        // the service is off: the dialog sends the user to the accessibility settings, with the guide over them
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_enable_accessibility).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(picker).getNextStartedActivity().getAction());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AccessibilityDialogActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        // the user switches the service on and the system binds it
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(RuntimeEnvironment.getApplication(), BatteryOptimizeService.class).flattenToString());
        service = Robolectric.buildService(BatteryOptimizeService.class).create().get();
        Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        Intent operate = HomeStart.next(picker);
        assertTrue(operate.getBooleanExtra("operate", false));

        BatterySaverSelectActivity optimizer = Robolectric.buildActivity(BatterySaverSelectActivity.class, operate).setup().get();
        List<String> stopped = new ArrayList<>();
        Intent next;
        while (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals((next = shadowOf(optimizer).getNextStartedActivity()).getAction())) {
            assertTrue(show("com.android.settings:id/force_stop_button"));
            assertTrue(show("android:id/button1"));
            stopped.add(next.getData().getSchemeSpecificPart());
        }
        assertEquals(picked, stopped);
        assertEquals(ResultSafetyActivity.class.getName(), next.getComponent().getClassName());

        // for three minutes the card shows the result instead of a new scan
        assertEquals(ResultSafetyActivity.class.getName(),
                HomeStart.tap(HomeStart.openAsIs(), R.id.ll_battery).getComponent().getClassName());
    }

    @Test
    public void withoutTheServiceTheSaverStopsThePickedAppsItselfAndWithNoneNothing() throws Exception {
        ActivityManager am = PhoneBoostJobTest.runApps("com.example.a");
        ShadowSettings.setCanDrawOverlays(true);
        BatterySaverActivity scan = Robolectric.buildActivity(BatterySaverActivity.class,
                HomeStart.tap(HomeStart.open(), R.id.ll_battery)).setup().get();
        BatterySaverSelectActivity picker = Robolectric.buildActivity(BatterySaverSelectActivity.class, HomeStart.next(scan)).setup().get();
        GridView grid = picker.findViewById(R.id.grid_view);

        grid.performItemClick(null, 0, 0); // the only app unpicked
        picker.findViewById(R.id.tv_optimize).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_optimize_anyway).performClick();
        assertNull(shadowOf(am).getBackgroundPackage());
        assertNull(shadowOf(picker).getNextStartedActivity());

        grid.performItemClick(null, 0, 0);
        picker.findViewById(R.id.tv_optimize).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_optimize_anyway).performClick();
        assertEquals("com.example.a", shadowOf(am).getBackgroundPackage());
        assertEquals(ResultSafetyActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }
}
