package org.zennolix;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.dh.smart.defender.at.App;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Processes that boosting never stops: the system's own (whitelist), and the home screens and the
 * keyboard in use (ignored packages).
 */
public class ProcessWhitelist {

    private static final Set<String> WHITELIST = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "android",
            "system",
            "com.android.systemui",
            "com.android.phone",
            "com.android.settings",
            "com.android.providers.telephony",
            "com.google.android.gms",
            "com.google.android.gsf",
            "com.android.vending",
            "com.dh.smart.defender")));

    public static Set<String> getWhitelist() {
        return WHITELIST;
    }

    public static Set<String> getIgnoredPackages() {
        Context context = App.getAppContext();
        Set<String> ignored = new HashSet<>(LauncherPackages.getPackages(context));
        String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (!TextUtils.isEmpty(ime)) {
            ComponentName component = ComponentName.unflattenFromString(ime);
            if (component != null) {
                ignored.add(component.getPackageName());
            }
        }
        return ignored;
    }
}
