/*
 * Collects the app's shared key strings, numeric codes and enums in one holder that cannot be
 * instantiated, grouped into nested classes: process extra keys and source codes, preference keys,
 * ad slot names, intent actions, Wi-Fi limits and security codes, result, timer and scan types.
 * Several strings are built from ApplicationId, so they change whenever it changes. The two Wi-Fi
 * enums parcel themselves by constant name, while AccessPoint writes WifiType by ordinal, so both
 * the names and the declaration order of WifiType matter. Many nested fields are public static but
 * not final, so any code can reassign them.
 */
package com.ixvidex.security.constant;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;

/**
 * 常量类
 */
public final class Constant {

    public static final String PR = "DA_";
    public static final long CONST_SID = 888888;
    public static final String MOBILE_SPEED = "mobile_speed";
    public static final String SPEED_TEST_RESULT = "speed_test_result";
    public static final String IS_SIGNAL_BOOSTED = "is_signal_boosted";
    public static final String IS_WIFI_SAFE = "is_wifi_safe";
    public static final String UPGRADE_SHOW_TIME = "upgrade_show_time";
    public static final String ApplicationId = "com.dh.smart.defender";
    /**
     * Equals 86,400,000 (24 × 3600 × 1000). The product is computed in int arithmetic and stays
     * below Integer.MAX_VALUE before it widens to long. Extending this same expression to a 30-day
     * span (2,592,000,000) would overflow before the widening.
     */
    public static final long   DAY_TIME_MILIS = 24 * 3600 * 1000;
    /**
     * Concatenates ApplicationId and ":pgrd" as a compile-time constant, so it always follows
     * ApplicationId.
     */
    public static final String PGRDApplicationId = ApplicationId + ":pgrd";
    public static final int TO_USAGE = 12345;
    /**
     * SECURTITY, SINGAL and SPEED take the distinct values 0, 1 and 2, so a single int can tell
     * the three apart.
     */
    public static final int SINGAL = 1;
    public static final int SPEED = 2;
    public static final int SECURTITY = 0;

    /**
     * Read once when Constant is initialised, so it holds the running device's SDK level. Unlike
     * the literal constants, it is not a compile-time constant and is not inlined into callers.
     */
    public static final int API = Build.VERSION.SDK_INT;
    /**
     * The String fields in ProcessKey and its nested classes are public static but not final, so
     * any code can reassign them, and readers see the last assigned value.
     */
    public static class ProcessKey {
        public static String ProcessTypeSource = "ProcessTypeSource";
        public static String ProcessType = "ProcessType";
        public static String DoneWithType = "DoneWithType";

        public static class CpuClean{
            public static String CPUTempRature = "CPUTempRature";
            public static String CPUDropedTempRature = "CPUDropedTempRature";
        }

        public static class PrivacyClean {
            public static String CleanCount = "CleanCount";
        }

        public static class PhoneBoost{
            public static String CleanSpace = "CleanSpace";
            public static String UseMemory = "UseMemory";
        }

        /**
         * Uses "BoostCleanSpace" rather than "CleanSpace", so it never collides with
         * PhoneBoost.CleanSpace when both are used as keys.
         */
        public static class Booster{
            public static String CleanSpace = "BoostCleanSpace";
        }

        public static class Battery {
            public static String BatteryScanType = "BatteryScanType";
            public static String SaveTimeHour = "SaveTimeHour";
            public static String SaveTimeMinute = "SaveTimeMinute";
            public static String PhoneTimeOn = "PhoneTimeOn";
            public static String VidioTimeOn = "VidioTimeOn";
            public static String WifiTimeOn = "WifiTimeOn";
        }

        /**
         * The codes run from 100 to 119 and skip 116. Because the fields are not final, they
         * cannot be switch case labels, so any dispatch on them must use if/else comparisons.
         */
        public static class ProcessTypeFromSource {
            public static int frompush = 100;
            public static int fromhome = 101;
            public static int fromGeneralCard = 102;
            public static int fromsidebar = 103;
            public static int fromResultRescan = 104;
            public static int fromFunctionCard = 105;
            public static int fromHomeDilog = 106;
            public static int fromHomeTipDilog = 107;
            public static int fromScanResultUsageCard = 108;
            public static int fromResultCard = 109;
            public static int fromResultCommonCard = 110;
            public static int fromResultKillSelf = 111;
            public static int notifyAuto = 112;
            public static int oneTap = 113;
            public static int fromHomeHomeCard = 114;
            public static int persistPush = 115;
            public static int fromHomeApplockEntrance = 117;
            public static int fromHomeCard = 118;
            public static int fromDialog = 119;
        }
    }
    public static class Params {
        public static final String PARAMS_QUESTION_NUM = ApplicationId + ".PARAMS_QUESTION_NUM";
    }
    /**
     * Each value is the stored key text, not the field name. For example, IS_ONE_TAP_SHOWED uses
     * "ONE_TAP_CREATED" and IS_FIRST_LAUNCH uses "first_launch". Changing a value makes anything
     * saved under the old text unreachable through the constant.
     */
    public static final class Pref {
        public static final String IS_ALREADY_SCORE = "IS_ALREADY_SCORE";
        public static final String SCORE_TIME = "score_time";
        public static final String PROMOTE_AD_TIME_STEP = "promote_ad_time";
        public static final String IS_FIRST_LAUNCH = "first_launch";//记录是否第一次打开
        public static final String FIRST_LAUNCH_TIME = "first_launch_time";
        public static final String IS_FIRST_LAUNCH_MAIN = "first_launch_main";
        public static final String FIRST_SCAN_TIME = "FIRST_SCAN_TIME";
        public static final String BATTERY_CLEAN_TIME = "battery_clean_time";
        public static final String ONE_TAP_SHOW_TIME = "ONE_TAP_SHOW_TIME";
        public static final String IS_VALID_TO_COUNT = "IS_VALID_TO_COUNT";
        public static final String PREF_REFERRER = "referrer";
        public static final String PREF_FILE_NAME = "myanalytics";
        public static final String PREF_HEART_BEAT_TIME = "heart_beat_time";
        public static final String PREF_LAST_UPLOAD_INFO_DAY = "last_upload_info_day";
        public static final String PREF_LAST_UPLOAD_EVENT_TIME = "last_upload_event_time";

        public static final String PREF_LAST_CHECK_DB_SPACE_TIME = "last_check_db_space_time";
        public static final String IS_ONE_TAP_SHOWED = "ONE_TAP_CREATED";//记录是否曾经打开过
        public static final String HEARTBEAT_TIME = "heartbeat_time";
        public static final String SCORE_VALID_TIMES = "SCORE_VALID_TIMES";

        public static final String SCREEN_AD_SHOW_TIME = "SCREEN_AD_SHOW_TIME";

    }
    /**
     * SLOT_RESULT_ONE through SLOT_RESULT_FOUR all equal "result_page", so comparing by value
     * cannot tell them apart. The numeric-looking slots are strings, so they keep their leading
     * zeros.
     */
    public static final class AD_SLOT_NAME {
        public static final String SLOT_CLEANER = "00201";//清理大师
        public static final String SLOT_DEFENDER_ONE = "00401";
        public static final String SLOT_DEFENDER_TWO = "00402";

        public static final String SLOT_SCREEN_AD_ONE = "start_page";//广告
        public static final String SLOT_RESULT_FOUR = "result_page";
        public static final String SLOT_RESULT_ONE = "result_page";
        public static final String SLOT_RESULT_TWO = "result_page";
        public static final String SLOT_RESULT_THREE = "result_page";
        public static final String SLOT_RESULT_Full_SCREEN = "result_int";

        public static final String SLOT_COVER = "00301";

        public static final String SLOT_BATTERY_ONE = "00101";//耗电健康
        public static final String SLOT_BATTERY_TWO = "00102";
        public static final String SLOT_BATTERY_THREE = "00103";
        public static final String SLOT_BATTERY_FOUR = "00104";
        public static final String SLOT_BATTERY_FIVE = "00105";
        public static final String SLOT_POP_AD = "noti_popup";
        public static final String SLOT_REAL_TIME_AD = "realtime";
        public static final String SLOT_PRIVACY_DETAIL = "privacy_details";
        public static final String SLOT_HLG_AD_ONE = "62012";
    }

    /**
     * INTNT_TYPE is the only non-final field here. Each other action is ApplicationId plus a dot
     * and a suffix. INTNT_TYPE_SCREEN_AD_SHOW ends in ".screen_ad", not its field name, so
     * anything matching on the text must use that suffix.
     */
    public static class IntentAction {
        public static String INTNT_TYPE = "INTNT_TYPE";
        public static final String INTNT_TYPE_CARD_CLICK = ApplicationId +".INTNT_TYPE_CARD_CLICK";//1.首页 点击card
        public static final String INTNT_TYPE_RESCAN = ApplicationId +".INTNT_TYPE_RESCAN";//1.首页 重新扫描
        public static final String INTNT_TYPE_OPEN_RECENT = ApplicationId +".INTNT_TYPE_OPEN_RECENT";//打开隐私最近任务
        public static final String INTNT_TYPE_OPEN_APPLOCKER = ApplicationId +".INTNT_TYPE_OPEN_APPLOCKER";//dialog打开了applocker
        public static final String INTNT_TYPE_OPEN_APPLOCKER_SNOOPER = ApplicationId +".INTNT_TYPE_OPEN_APPLOCKER_SNOOPER";
        public static final String INTNT_TYPE_OPEN_CLOSE_LOGO = ApplicationId +".INTNT_TYPE_OPEN_CLOSE_LOGO";//logo dialog关闭
        public static final String INTNT_TYPE_SCORE_DIALOG = ApplicationId +".INTNT_TYPE_SCORE_DIALOG";//打分dialog
        public static final String INTNT_TYPE_SCREEN_AD_SHOW = ApplicationId + ".screen_ad";//插屏广告显示
    }

    public static class WiFiConstants {
        /**
         * AccessPoint.isLocalConfig treats a networkId equal to this -1 as having no saved
         * configuration.
         */
        public static final int INVALID_NETWORK_ID = -1;

        /**
         * Lies below MIN_RSSI (-100), so -127 falls outside the MIN_RSSI..MAX_RSSI band of -100 to
         * -55 dBm.
         */
        public static final int INVALID_RSSI = -127;

        public static final int MAX_RSSI = -55;

        public static final int MIN_RSSI = -100;

        /**
         * Four distinct codes from 0 to 3. SECURITY_NONE is 0, which is also the default of an int
         * field, so an int left unset matches SECURITY_NONE.
         */
        public static final int SECURITY_NONE = 0;
        public static final int SECURITY_WEP = 1;
        public static final int SECURITY_PSK  = 2;
        public static final int SECURITY_EAP  = 3;

        public static final int MAX_PRIORITY = 99999;

        public static final String KEY_REPORT = "wifi:report:key";
        public static final String KEY         = "wifi:validate:key";
        public static final String INVALID_BSSID = "00:00:00:00:00:00";


        /**
         * Parcels itself by constant name and reads it back with valueOf, which throws
         * IllegalArgumentException for an undeclared name and NullPointerException for null.
         * AccessPoint instead writes this type by ordinal, so reordering the constants changes
         * what its parcels decode to.
         */
        public enum WifiType implements Parcelable{
            UNKNOWN,OPEN_WIFI, PASSWORD_WIFI,CONNECTED_PASSWORD_WIFI;

            public int describeContents() {
                return 0;
            }
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name());
            }
            public static final Creator<WifiType> CREATOR =new Creator<WifiType>() {
                public WifiType createFromParcel(Parcel source) {
                    return WifiType.valueOf(source.readString());
                }
                public WifiType[] newArray(int size) { return new WifiType[size]; }
            };
        }

        /**
         * Parcels by name exactly as WifiType does, with the same valueOf failures on unknown or
         * null names.
         */
        public enum PskType implements Parcelable{
            UNKNOWN, WPA, WPA2, WPA_WPA2;


            public int describeContents() { return 0; }

            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name());
            }

            public static final Creator<PskType> CREATOR =new Creator<PskType>() {
                public PskType createFromParcel(Parcel source) { return PskType.valueOf(source.readString()); }
                public PskType[] newArray(int size) { return new PskType[size]; }
            };
        }
    }
    public static final class AppPrefKey {
        public static final String APP_INSTALL_TIME = "APP_INSTALL_TIME";//App首次安装时间
        public static final String APP_SCAN_TIME = "APP_SCAN_TIME";//App第一次安全扫描时间
        public static final String APP_SCAN_VIRUS_TIME = "APP_SCAN_VIRUS_TIME";
        public static final String APP_SCAN_JUNK_TIME = "APP_SCAN_JUNK_TIME";

        public static final String APP_MAIN_PAY_TIPS_SHOW_TIME = "APP_MAIN_PAY_TIPS_SHOW_TIME";
        public static final String APP_SCAN_PAY_TIME = "APP_SCAN_PAY_TIME";
        public static final String APP_PAY_SCAN_TIME_REAL = "APP_PAY_SCAN_TIME_REAL";
    }

    public enum DoneWithType {
        EMPTY,
        SCANED
    }

    public static final class ResultType {
        public static final String BROWSING = "BROWSING";
        public static final String SEARCH = "SEARCH";
        public static final String APP_LOCK = "APP_LOCK";
        public static final String PAY = "PAY";
        public static final String USEAGE = "USEAGE";
        public static final String PERMISSION = "PERMISSION";
        public static final String PRIVACY = "PRIVACY";
        public static final String VIRUS = "VIRUS";
        public static final String GARBAGE = "GARBAGE";
        public static final String PROTECTION = "PROTECTION";
        public static final String VULNERABILITY = "VULNERABILITY";
        public static final String APPLOCK_ONE = "APPLOCK_ONE";
        public static final String APPLOCK_TWO = "APPLOCK_TWO";
        public static final String CLIPBOARD = "CLIPBOARD";
        public static final String TROJAN = "TROJAN";
        public static final String TROJAN_FILE = "TROJAN_FILE";
    }
    public static final class TimerIntervalPrefKey {
        public static final String UPDATE_INTERVAL = "UPDATE_INTERVAL";
        public static final String APP_CONFIG_INTERVAL = "APP_CONFIG_INTERVAL";
        public static final String AD_INTERVAL = "AD_INTERVAL";
        public static final String APP_CONF_FILE_INTERVAL = "APP_CONF_FILE_INTERVAL";

    }

    /**
     * The private constructor blocks instances, so every member is reached statically.
     */
    private Constant() {
    }

    public enum ScanType {//扫描选项类型
        VIRUS, PRIVATE, BROWSER, CLIPBOARD, SDCARD, GARBAGE,
    }

    /**
     * Filled by an instance-initialiser block in an anonymous HashSet subclass. The reference is
     * final but the set is not, so callers can add or remove entries. HashSet is also not
     * synchronised for concurrent changes.
     */
    public static final HashSet<String> whiteList = new HashSet<String>() {
        {
            add("com.wifimaster.network.speedtest");
        }
    };

}
