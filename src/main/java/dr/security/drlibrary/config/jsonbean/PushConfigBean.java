package dr.security.drlibrary.config.jsonbean;

import java.util.HashMap;
import java.util.Map;

/**
 * Notification (push) rules of the remote config: global limits and one rule per push channel,
 * keyed by the channel name (e.g. "PUSH_JUNK_FOND").
 */
public class PushConfigBean {

    public long version = 0;
    public GlobRule globRule = new GlobRule();
    public Map<String, PushRuleItem> mRules = new HashMap<>();

    public long getVersion() {
        return version;
    }

    /**
     * The rule of a channel, or null when the config has none.
     */
    public PushRuleItem getRuleItemByName(String name) {
        return mRules == null ? null : mRules.get(name);
    }

    /**
     * Thresholds that decide whether a push is worth showing and how many may be shown.
     * battery and maxMemory are percentages, cpuTemp degrees, junkSize MB, promt* seconds.
     */
    public static class GlobRule {
        public int sameTimeLimit = 2;
        public int oneDayMaxNum = 3;
        public int threeDayMaxNum = 6;
        public int senvenDayMaxNum = 10;
        public float battery = 20;
        public int cpuTemp = 45;
        public float junkSize = 100;
        public float maxMemory = 70;
        public int promtShort = 3 * 24 * 3600;
        public int promtLong = 7 * 24 * 3600;
    }

    /**
     * Rule of one push channel; intervals and the dismiss time are in seconds.
     */
    public static class PushRuleItem {
        public String name;
        public boolean open = true;
        public int priority = 1;
        public int dailyTimes = 1;
        public int checkInteval = 3600;
        public int showInteval = 3600;
        public int autoDismissTime = 0;

        public String getName() {
            return name;
        }

        public boolean isOpen() {
            return open;
        }

        public int getPriority() {
            return priority;
        }

        public int getDailyTimes() {
            return dailyTimes;
        }

        public int getCheckInteval() {
            return checkInteval;
        }

        public int getShowInteval() {
            return showInteval;
        }

        public int getAutoDismissTime() {
            return autoDismissTime;
        }
    }
}
