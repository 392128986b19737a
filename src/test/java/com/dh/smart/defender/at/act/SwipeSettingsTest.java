package com.dh.smart.defender.at.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.SwipeAdvancedSettingActivity;
import com.dh.smart.defender.R;
import com.elvodex.SwipeSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.zennolix.CornerPosition;
import org.zennolix.EnableMode;
import org.zennolix.SwipeConstants;
import org.zennolix.SwipeSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The swipe panel's settings, from the settings' smart-swipe row: the on/off screen and the
 * advanced screen behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeSettingsTest {

    private SwipeSettingActivity screen;

    @Before
    public void openFromSettings() throws Exception {
        SettingsTest.freshSettings();
        screen = SettingsTest.tapRow(SettingsTest.open(), R.string.setting_smart_swipe, SwipeSettingActivity.class);
    }

    @Test
    public void theSwitchTurnsThePanelOnAndTheFirstTurnOffAsksInDefaultMode() {
        CompoundButton enable = (CompoundButton) screen.findViewById(R.id.swipe_setting_enable_switch);

        enable.setChecked(true);
        assertTrue(SwipeSettings.isEnabled());

        // The first turn-off in default mode asks first; cancelling confirms it.
        enable.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(SwipeSettings.isEnabled());
        ask.findViewById(R.id.swipe_btn_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SwipeSettings.isEnabled());
        assertFalse(enable.isChecked());
    }

    @Test
    public void advancedSettingsStoreWhereThePanelWorksAndKeepOneCorner() {
        screen.findViewById(R.id.swipe_setting_advanced_setting).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        SwipeAdvancedSettingActivity advanced = SettingsTest.follow(next, SwipeAdvancedSettingActivity.class);

        advanced.findViewById(R.id.swipe_advanced_setting_enable_swipe_for).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.swipe_enable_swipe_for_desktop_and_all_apps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EnableMode.DESKTOP_AND_ALL_APPS.getValue(), SwipeSettings.getEnableMode());
        assertEquals(SwipeConstants.desktopAndAllApps,
                ((TextView) advanced.findViewById(R.id.swipe_advanced_setting_enable_swipe_for_hint)).getText().toString());

        advanced.findViewById(R.id.swipe_advanced_setting_active_area_position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog area = ShadowDialog.getLatestDialog();
        area.findViewById(R.id.swipe_layout_position_bottom_left).performClick();
        assertEquals(CornerPosition.BOTTOM_RIGHT.getFlag(), SwipeSettings.getCornerPositions());
        // The last active corner stays on.
        area.findViewById(R.id.swipe_layout_position_bottom_right).performClick();
        assertEquals(CornerPosition.BOTTOM_RIGHT.getFlag(), SwipeSettings.getCornerPositions());
    }
}
