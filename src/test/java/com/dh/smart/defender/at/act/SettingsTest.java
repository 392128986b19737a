package com.dh.smart.defender.at.act;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.smart.defender.R;
import com.elvodex.SwipeSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.zennolix.AppSettings;
import org.zennolix.SwipeSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main settings screen: each row does what setItemAction gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static View row(SettingsActivity settings, int titleId) {
        ViewGroup rows = (ViewGroup) settings.findViewById(R.id.setting_container);
        String title = settings.getString(titleId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = (TextView) rows.getChildAt(i).findViewById(R.id.content_title);
            if (title.contentEquals(t.getText())) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static String nextActivity(SettingsActivity settings) {
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        row(settings, R.string.setting_about).findViewById(R.id.layout_item).performClick();
        assertEquals(AboutSettingActivity.class.getName(), nextActivity(settings));
        row(settings, R.string.setting_notification).findViewById(R.id.layout_item).performClick();
        assertEquals(NotificationSettingActivity.class.getName(), nextActivity(settings));
        row(settings, R.string.setting_ignore).findViewById(R.id.layout_item).performClick();
        assertEquals(WhiteListActivity.class.getName(), nextActivity(settings));
        row(settings, R.string.setting_language).findViewById(R.id.layout_item).performClick();
        assertEquals(LanguageSettingActivity.class.getName(), nextActivity(settings));
        row(settings, R.string.setting_smart_swipe).findViewById(R.id.layout_item).performClick();
        assertEquals(SwipeSettingActivity.class.getName(), nextActivity(settings));
    }

    @Test
    public void protectionAndSmartSwipeSwitchesStoreTheirSetting() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View protection = row(settings, R.string.setting_protection);
        assertNotNull(protection);
        SwitchCompat protectionSwitch = (SwitchCompat) protection.findViewById(R.id.cb_action);
        assertFalse(protectionSwitch.isChecked());
        protectionSwitch.setChecked(true);
        assertTrue(AppSettings.getInstance().isRealTimeProtection());

        ((SwitchCompat) row(settings, R.string.setting_smart_swipe).findViewById(R.id.cb_action)).setChecked(true);
        assertTrue(SwipeSettings.isEnabled());
    }
}
