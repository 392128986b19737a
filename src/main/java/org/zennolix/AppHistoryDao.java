/*
 * Defines the SQLite table app_history, with one row per package holding its name, status, version
 * name and code, size and update time. Also defines a data-access object over the shared helper;
 * DbHelper runs this create statement.
 */
package org.zennolix;

import android.database.sqlite.SQLiteOpenHelper;

import com.dr.avl.entity.info.AppHistoryEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * APP 历史表
 */
public class AppHistoryDao extends BaseDao {

    /**
     *
     * 字段含义：
     * pkg    包名
     *
     *
     */
    public static String createTableSql = "CREATE TABLE app_history(id INTEGER PRIMARY KEY,pkg TEXT,app_name TEXT,status INTEGER,app_ver_name TEXT,size INTEGER,app_ver_code INTEGER,update_time INTEGER)";

    Map<String, AppHistoryEntity> appHistoryCache = new HashMap<>();


    public AppHistoryDao(SQLiteOpenHelper helper) {
        super(helper);
    }





}
