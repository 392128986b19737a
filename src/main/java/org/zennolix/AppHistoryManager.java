/*
 * Process-wide holder for an AppHistoryDao: getInstance creates the manager on first call and
 * keeps that first Context. The DAO field stays null until init binds it to the shared DbHelper.
 */
package org.zennolix;

import android.content.Context;

public class AppHistoryManager {

    Context context;
    private static AppHistoryManager instance;

    AppHistoryDao appHistoryDao;

    private AppHistoryManager(Context context){
        this.context = context;
    }
    public static AppHistoryManager getInstance(Context context){
        if(instance == null){
            instance = new AppHistoryManager(context);
        }
        return instance;
    }

    public void init(){
        appHistoryDao = new AppHistoryDao(DbHelper.getInstance(context));
    }
}
