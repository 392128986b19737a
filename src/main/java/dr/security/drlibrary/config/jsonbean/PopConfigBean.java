package dr.security.drlibrary.config.jsonbean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pop-up suggestion rules of the remote config: global limits and one rule per pop, keyed by the
 * pop name. percent is the pop's weight when one is picked at random.
 */
public class PopConfigBean {

    public GlobRule globRule = new GlobRule();
    public Map<String, PopRuleItem> mRules = new HashMap<>();

    public GlobRule getGlobRule() {
        return globRule;
    }

    /**
     * The rule of a pop, or null when the config has none.
     */
    public PopRuleItem getRuleItemByName(String name) {
        return mRules == null ? null : mRules.get(name);
    }

    /**
     * battery and maxMemory are percentages, cpuTemp degrees, junkSize MB, multiInterval seconds.
     */
    public static class GlobRule {
        public boolean enable = true;
        public long multiInterval = 3600;
        public int oneDayMaxNum = 2;
        public int threeDayMaxNum = 4;
        public int senvenDayMaxNum = 6;
        public float battery = 20;
        public float maxMemory = 70;
        public int cpuTemp = 45;
        public float junkSize = 100;
        public int maxNoticeNum = 5;
    }

    /**
     * Rule of one pop; showInteval is in milliseconds.
     */
    public static class PopRuleItem {
        public String name;
        public int percent = 0;
        public int priority = 1;
        public int dailyTimes = 1;
        public long showInteval = 3600 * 1000L;
        public List<Integer> popStyle;

        public String getName() {
            return name;
        }

        public int getPercent() {
            return percent;
        }

        public int getPriority() {
            return priority;
        }

        public int getDailyTimes() {
            return dailyTimes;
        }

        public long getShowInteval() {
            return showInteval;
        }

        public List<Integer> getPopStyle() {
            return popStyle;
        }
    }
}
