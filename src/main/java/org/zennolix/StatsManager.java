/*
 * Lazily created singleton that holds an IStatics instance and the application context supplied by
 * init. getStatsId returns that instance's id, or "-1" before init has run.
 */
package org.zennolix;

import android.content.Context;

import com.common.lib.analyse.IStatics;

import java.util.concurrent.ConcurrentHashMap;

public class StatsManager {


    static StatsManager instance;
    private Context context;


    private StatsManager() {

    }
    public static StatsManager getInstance() {
        if (instance == null) {
            instance = new StatsManager();
        }
        return instance;
    }
    private IStatics statistics;

    public void init(Context context, IStatics statics) {
        this.statistics = statics;
        this.context = context.getApplicationContext();
    }
    ConcurrentHashMap extras = new ConcurrentHashMap();

    public String getStatsId() {
        return statistics != null ? statistics.getId() : "-1";
    }
}
