package org.zennolix;

/**
 * Display settings of the junk clean list.
 */
public class CleanSettings {

    private static final CleanSettings instance = new CleanSettings();

    public static CleanSettings getInstance() {
        return instance;
    }

    /**
     * Whether a junk group row shows its picture instead of its total size. Off unless set.
     */
    public boolean isShowGroupIcon() {
        return AppSettings.getInstance().getBoolean("CLEAN_SHOW_GROUP_ICON", false);
    }
}
