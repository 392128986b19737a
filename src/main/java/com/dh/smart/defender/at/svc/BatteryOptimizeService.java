package com.dh.smart.defender.at.svc;

import android.content.ComponentName;
import android.provider.Settings;
import android.text.TextUtils;

import com.dh.smart.defender.at.App;

import org.zennolix.ForceStopAccessibilityService;

/**
 * The app's accessibility service, as declared in the manifest: it stops the apps the battery
 * saver hibernates.
 */
public class BatteryOptimizeService extends ForceStopAccessibilityService {

    /**
     * Whether the user has switched the service on in the accessibility settings.
     */
    public static boolean isAccessibilityEnabled() {
        String enabled = Settings.Secure.getString(App.getAppContext().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        ComponentName self = new ComponentName(App.getAppContext(), BatteryOptimizeService.class);
        for (String service : enabled.split(":")) {
            ComponentName name = ComponentName.unflattenFromString(service);
            if (self.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
