package com.ixvidex.security.entity;

/**
 * Drawer menu model: the item types that MainNavigator.navigate handles, and one drawer item.
 */
public class UIBean {

    public enum NavigateItemType {
        NONE,
        Head,
        SCAN,
        RealtimeScan,
        APPLOCKER,
        ALBUM,
        MSG_LOCKER,
        Booster,
        PhoneBooster,
        CPUCOOL,
        Batter,
        SdScan,
        Privacy,
        WIFI,
        Monitor,
        NOTIFICATION_CLEANER,
        OneTap,
        Setting,
        Update,
        Share,
        FeedBack
    }

    public static class NavigateItem {
        private NavigateItemType itemId;
        private int iconResId;
        private int textResId;

        public NavigateItem(NavigateItemType itemId, int iconResId, int textResId) {
            this.itemId = itemId;
            this.iconResId = iconResId;
            this.textResId = textResId;
        }

        public NavigateItemType getItemId() {
            return itemId;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getTextResId() {
            return textResId;
        }
    }
}
