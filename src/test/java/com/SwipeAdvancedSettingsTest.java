package com;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.dh.smart.defender.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.zennolix.CornerPosition;
import org.zennolix.EnableMode;
import org.zennolix.SwipeConstants;
import org.zennolix.SwipeSettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The swipe panel's advanced settings: corner, area and where it works.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeAdvancedSettingsTest {

    @Test
    public void advancedSettingsStoreWhereThePanelWorksAndKeepOneCorner() {
        SwipeAdvancedSettingActivity screen = Robolectric.buildActivity(SwipeAdvancedSettingActivity.class).setup().get();

        screen.findViewById(R.id.swipe_advanced_setting_enable_swipe_for).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.swipe_enable_swipe_for_desktop_and_all_apps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EnableMode.DESKTOP_AND_ALL_APPS.getValue(), SwipeSettings.getEnableMode());
        assertEquals(SwipeConstants.desktopAndAllApps,
                ((TextView) screen.findViewById(R.id.swipe_advanced_setting_enable_swipe_for_hint)).getText().toString());

        screen.findViewById(R.id.swipe_advanced_setting_active_area_position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog area = ShadowDialog.getLatestDialog();
        area.findViewById(R.id.swipe_layout_position_bottom_left).performClick();
        assertEquals(CornerPosition.BOTTOM_RIGHT.getFlag(), SwipeSettings.getCornerPositions());
        // The last active corner stays on.
        area.findViewById(R.id.swipe_layout_position_bottom_right).performClick();
        assertEquals(CornerPosition.BOTTOM_RIGHT.getFlag(), SwipeSettings.getCornerPositions());
    }
}
