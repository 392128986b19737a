package com.elvodex;

import android.app.Dialog;
import android.os.Looper;
import android.widget.CompoundButton;

import com.SwipeAdvancedSettingActivity;
import com.dh.smart.defender.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.zennolix.SwipeSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The swipe panel's settings: the on/off screen and the advanced screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeSettingsTest {

    @Test
    public void theSwitchTurnsThePanelOnAndTheFirstTurnOffAsksInDefaultMode() {
        SwipeSettingActivity screen = Robolectric.buildActivity(SwipeSettingActivity.class).setup().get();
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

        screen.findViewById(R.id.swipe_setting_advanced_setting).performClick();
        assertEquals(SwipeAdvancedSettingActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
