/*
 * Holds ad display settings read from the app config and resets stored appearance counters once
 * per day. getInstance creates the single instance and calls loadConfig before initAdManager,
 * because initAdManager copies the show interval and availability only when a config was loaded.
 * If loading throws, the defaults of 0 and true stay in place.
 */
package org.zennolix;

import android.util.Log;
import android.view.ViewGroup;

import com.dh.smart.defender.at.App;

import dr.security.drlibrary.config.jsonbean.AppConfigBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dragonboy.alog.ALog;

public class HlgAdManager {

    /**
     * Static, so the value is shared at class level, and each initAdManager call with a loaded
     * config overwrites it.
     */
    private static int  showInterval = 0;
    private static HlgAdManager instance = null;
    private boolean available = true;
    /**
     * Day-level pattern; the date string stored by recordDailyReset is written in this format.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private AppConfigBean.AdConfigBean adConfig = null;
    private ViewGroup adContainer = null;

    public HlgAdManager(){

    }

    public static HlgAdManager getInstance() {
        if (instance == null) {
            ALog.d("HlgAdManager", 4, "HlgAdManager_Ad_config init");
            instance = new HlgAdManager();
            instance.loadConfig();
            instance.initAdManager();

        }
        return instance;
    }


    //加载配置数据
    public void loadConfig() {
        ALog.d("HlgAdManager", 4, "HlgAdManager_Ad_Config load :");
        try {
            adConfig = AppConfigManager.getConfig(App.getAppContext()).adConfigBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initAdManager() {
        ALog.d("HlgAdManager", 4, "HlgAdManager_Ad_config initAdManager");
        if (adConfig != null){
            showInterval = adConfig.getHlgAdConfig().getShowInterval();
            available = adConfig.getHlgAdConfig().isAvailable();
            Log.d("HLG", "init showInterval :" + showInterval + " isAvialible" + available);
        }
    }

    /**
     * Both branches store today's date; only a positive day difference also resets the stored
     * appearance counters.
     */
    public void recordDailyReset() {
        Date today = new Date();
        String newDate = dateFormat.format(today);
        String lastDate = AppSettings.getInstance().getHlgDate();
        long diffDays = TimeUtils.daysSince(lastDate);//计算lastDate到今天一共有几天
        if (diffDays > 0) {
            Log.d("HLG", "New Day, reset all kinds of appear times,all times return to 0");
            AppSettings.getInstance().setHlgDate(newDate);
            AppSettings.getInstance().resetHlgTimes();
        } else {
            AppSettings.getInstance().setHlgDate(newDate);
        }
    }
}
