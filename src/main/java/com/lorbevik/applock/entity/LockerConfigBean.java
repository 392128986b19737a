package com.lorbevik.applock.entity;

/**
 * The locker's config (applock_conf.json, or the config server's data): how often the permission
 * tip may show, the locker ad rules and whether the message locker is on. Gson fills it.
 */
public class LockerConfigBean extends BaseConfigBean {

    public PermissionTipBean permissionTipBean = new PermissionTipBean();
    public AdConfigBean adConfigBean = new AdConfigBean();
    public boolean msgLockerEnabled = true;

    public AdConfigBean getAdConfigBean() {
        return adConfigBean;
    }

    public static class PermissionTipBean {
        /** Least time between two permission tips, in ms. */
        public long timeInterval = 24 * 60 * 60 * 1000L;

        public long getTimeInterval() {
            return timeInterval;
        }
    }

    public static class AdConfigBean {
        public NativeAd nativeAd = new NativeAd();

        public static class NativeAd {
            public boolean preload = false;
            /** Least time between two preloads of the locker ad, in ms. */
            public long reloadInterval = 30 * 60 * 1000L;

            public boolean isPreload() {
                return preload;
            }

            public long getReloadInterval() {
                return reloadInterval;
            }
        }
    }
}
