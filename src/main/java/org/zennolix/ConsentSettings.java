package org.zennolix;

import android.content.Context;
import android.content.SharedPreferences;

import com.dh.smart.defender.at.App;

/**
 * Stores whether the user accepted the terms and data use on the consent guide ("consent" prefs).
 */
public class ConsentSettings {

    private static ConsentSettings instance;

    private final SharedPreferences prefs;

    private ConsentSettings() {
        prefs = App.getAppContext().getSharedPreferences("consent", Context.MODE_PRIVATE);
    }

    public static synchronized ConsentSettings getInstance() {
        if (instance == null) {
            instance = new ConsentSettings();
        }
        return instance;
    }

    public void setAccepted(boolean accepted) {
        prefs.edit().putBoolean("accepted", accepted).apply();
    }
}
