package dr.security.drlibrary.config.jsonbean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's remote configuration, parsed by Gson from the config JSON (AppConfigManager).
 * Field names are the JSON keys; the initial values are used when a key is missing or no config
 * has been fetched yet. Intervals are in milliseconds unless noted.
 */
public class AppConfigBean {

    public PushConfigBean pushConfigBean = new PushConfigBean();
    public PopConfigBean popConfigBean = new PopConfigBean();
    public AdConfigBean adConfigBean = new AdConfigBean();
    public ForceOpen mForceOpen = new ForceOpen();
    public Consts consts = new Consts();
    public DangerCard dangerCard = new DangerCard();
    public OneTapConfig oneTapConfig = new OneTapConfig();
    public ProtocolUrl protocolUrl = new ProtocolUrl();
    public ScoreConfigBean scoreConfigBean = new ScoreConfigBean();
    public TransitionPageConfig transitionPageConfig = new TransitionPageConfig();
    public List<String> avlWhiteList = new ArrayList<>();
    /** Seconds between two junk scans of ScanManager (it never goes below 120). */
    public long junkScanInterval = 120;
    public boolean ad_preload = false;
    public boolean fastcharge_guid_open = false;
    public boolean openPersistNotity = false;
    public boolean usageOpen = true;
    /** Package opened in the market by the phone-booster promotion card. */
    public String guidClean = "";
    /** Version code of the newest release; one above the installed app's is announced as an update. */
    public long new_version = 0;

    public PushConfigBean getPushConfigBean() {
        return pushConfigBean;
    }

    public PopConfigBean getPopConfigBean() {
        return popConfigBean;
    }

    public Consts getConsts() {
        return consts;
    }

    public DangerCard getDangerCard() {
        return dangerCard;
    }

    public OneTapConfig getOneTapConfig() {
        return oneTapConfig;
    }

    public ProtocolUrl getProtocolUrl() {
        return protocolUrl;
    }

    public ScoreConfigBean getScoreConfigBean() {
        return scoreConfigBean;
    }

    public TransitionPageConfig getTransitionPageConfig() {
        return transitionPageConfig;
    }

    public List<String> getAvlWhiteList() {
        return avlWhiteList;
    }

    public long getJunkScanInterval() {
        return junkScanInterval;
    }

    public boolean isOpenPersistNotity() {
        return openPersistNotity;
    }

    public boolean isUsageOpen() {
        return usageOpen;
    }

    /**
     * Limits of the real-time protection result page and of the usage-access reminder.
     */
    public static class Consts {
        public long mFirstShowInterval = 0;
        public int mScanShowCount = 3;
        public long mScanShowInterval = 4 * 3600 * 1000L;
        public int usageInterval = 24 * 3600 * 1000;

        public long getMFirstShowInterval() {
            return mFirstShowInterval;
        }

        public int getMScanShowCount() {
            return mScanShowCount;
        }

        public long getMScanShowInterval() {
            return mScanShowInterval;
        }

        public int getUsageInterval() {
            return usageInterval;
        }
    }

    /**
     * Turning real-time protection back on by itself; times in seconds.
     */
    public static class ForceOpen {
        public boolean openAutoEnforce = false;
        public long firstAutoEnforceTime = 24 * 3600;
        public long autoEnforceIntervalTime = 24 * 3600;
    }

    public static class DangerCard {
        public boolean needShow = false;

        public boolean isNeedShow() {
            return needShow;
        }
    }

    public static class OneTapConfig {
        public boolean enable = false;
        public int oneTapVersion = 0;

        public boolean isEnable() {
            return enable;
        }

        public int getOneTapVersion() {
            return oneTapVersion;
        }
    }

    public static class ProtocolUrl {
        public String feedback = "";
        public String guidFacebook = "";

        public String getFeedback() {
            return feedback;
        }

        public String getGuidFacebook() {
            return guidFacebook;
        }
    }

    /**
     * When to ask for a rating: the minimum result of each feature and how often.
     */
    public static class ScoreConfigBean {
        public boolean available = true;
        public boolean firstDayShow = false;
        public long boostLimit = 1;
        public long cleanScanLimit = 1;
        public long safeScanLimit = 1;
        public long batteryScanLimit = 1;
        public long cpuCoolLimit = 1;
        public long timeInterval = 24 * 3600 * 1000L;
        public int validTimesLimit = 3;

        public boolean isAvailable() {
            return available;
        }

        public boolean isFirstDayShow() {
            return firstDayShow;
        }

        public long getBoostLimit() {
            return boostLimit;
        }

        public long getCleanScanLimit() {
            return cleanScanLimit;
        }

        public long getSafeScanLimit() {
            return safeScanLimit;
        }

        public long getBatteryScanLimit() {
            return batteryScanLimit;
        }

        public long getCpuCoolLimit() {
            return cpuCoolLimit;
        }

        public long getTimeInterval() {
            return timeInterval;
        }

        public int getValidTimesLimit() {
            return validTimesLimit;
        }
    }

    /**
     * The page shown while a feature runs.
     */
    public static class TransitionPageConfig {
        public boolean progressAvailable = true;
        public long pageShowTime = 3000;

        public boolean isProgressAvailable() {
            return progressAvailable;
        }

        public long getPageShowTime() {
            return pageShowTime;
        }
    }

    /**
     * Show rule of one ad slot.
     */
    public static class AdPageRule {
        public String mSlot;
        public boolean isAvailable = true;
        public long mShowInterVal = 0;
    }

    public static class AdConfigBean {
        public List<AdPageRule> adPageRules = new ArrayList<>();
        public NativeAd nativeAd = new NativeAd();
        public Map<String, PromoteAdItem> importAd = new HashMap<>();
        public ScreenConfig screenConfig = new ScreenConfig();
        public HlgAdConfig hlgAdConfig = new HlgAdConfig();

        public List<AdPageRule> getAdPageRules() {
            return adPageRules;
        }

        public ScreenConfig getScreenConfig() {
            return screenConfig;
        }

        public HlgAdConfig getHlgAdConfig() {
            return hlgAdConfig;
        }

        public static class NativeAd {
            public int topLimit = 4;
            public boolean available = true;
            public boolean firstTimeShow = false;
            public String positionInScan = "";
            public String positionInElse = "";

            public int getTopLimit() {
                return topLimit;
            }

            public boolean isAvailable() {
                return available;
            }

            public boolean isFirstTimeShow() {
                return firstTimeShow;
            }

            public String getPositionInScan() {
                return positionInScan;
            }

            public String getPositionInElse() {
                return positionInElse;
            }
        }

        /**
         * An app promoted by the ads: its package and the version to offer an update from.
         */
        public static class PromoteAdItem {
            public String packageName;
            public int appVersion;

            public String getPackageName() {
                return packageName;
            }

            public int getAppVersion() {
                return appVersion;
            }
        }

        /**
         * Count-downs of the full-screen ad page.
         */
        public static class ScreenConfig {
            public long pageCountDown = 3000;
            public long adCountDown = 5000;

            public long getPageCountDown() {
                return pageCountDown;
            }

            public long getAdCountDown() {
                return adCountDown;
            }
        }

        public static class HlgAdConfig {
            public int showInterval = 0;
            public boolean available = true;

            public int getShowInterval() {
                return showInterval;
            }

            public boolean isAvailable() {
                return available;
            }
        }
    }
}
