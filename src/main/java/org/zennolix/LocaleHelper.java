package org.zennolix;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Puts the language chosen in the settings into effect. The setting holds "AUTO" (the system
 * language) or a language's name in that language, such as "Deutsch".
 */
public class LocaleHelper {

    public static void updateLocale(Context context) {
        Locale locale = findLocale(AppSettings.getInstance().getLanguage(context));
        Locale.setDefault(locale);
        apply(context.getResources(), locale);
        apply(context.getApplicationContext().getResources(), locale);
    }

    /**
     * Rebuilds the screen so that its texts come in the new language.
     */
    public static void applyLocale(Activity activity) {
        activity.recreate();
    }

    private static void apply(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static Locale findLocale(String name) {
        if (name != null && !"AUTO".equals(name)) {
            for (Locale locale : Locale.getAvailableLocales()) {
                if (locale.getDisplayLanguage(locale).equalsIgnoreCase(name)) {
                    return new Locale(locale.getLanguage());
                }
            }
        }
        return Resources.getSystem().getConfiguration().locale;
    }
}
