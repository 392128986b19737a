package com.lorbevik.applock.entity;

import com.dh.smart.defender.R;

import java.util.List;


/**
 * A settings section: a string resource id for its title and its rows.
 */
public class SettingGroupInfo {
    private int groupNameId;
    private List<SettingItemInfo> items;

    public SettingGroupInfo(int groupName, List<SettingItemInfo> items) {
        this.groupNameId = groupName;
        this.items = items;
    }

    public int getGroupName() {
        return groupNameId;
    }

    public List<SettingItemInfo> getItems() {
        return items;
    }

    public void setGroupName(int groupName) {
        this.groupNameId = groupName;
    }

    public void setItems(List<SettingItemInfo> items) {
        this.items = items;
    }

    /**
     * String resource ids for section titles.
     */
    public static class GroupContent {

        public final static int RECLOK_MODE = R.string.relock_mode;
        public final static int PASS_CODE = R.string.passcode;
        public final static int INTRUDER_SELFIE = R.string.intruder_selfie;
        public final static int FEED_BACK = R.string.dw_fb;

    }

}
