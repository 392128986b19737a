/*
 * Keeps the application mode as a process-wide singleton backed by the preference
 * application_mode_pref, which is read once on first access and written through on each change.
 */
package org.zennolix;

/**
 * 软件模式设定管理器
 */
public class AppModeManager {
    private static AppModeManager instance = null;
    private int mode = 2;

    private AppModeManager() {
        // read config from setting
        mode = PrefsUtil.getInt(AppEnv.getContext(), "application_mode_pref", 2);
    }

    public static synchronized AppModeManager getInstance() {
        if (instance == null) {
            instance = new AppModeManager();
        }
        return instance;
    }

    /**
     * Writes the preference before updating the cached value, so a new instance built later reads
     * the same mode.
     */
    public void setMode(int newMode) {
        PrefsUtil.putInt(AppEnv.getContext(), "application_mode_pref", newMode);
        mode = newMode;
    }

    public int getMode() {
        return mode;
    }
}
