/*
 * Opens the SQLite database "db_avl_lib" at schema version 1 through one lazily created shared
 * helper. When the file is first created, onCreate builds app_info and app_history from the DAOs'
 * SQL strings. onUpgrade has an empty body, so raising the version number leaves the tables as
 * they are.
 */
package org.zennolix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper  extends SQLiteOpenHelper {

    private static DbHelper instance;
    public DbHelper(Context context) {
        super(context, "db_avl_lib", null, 1);
    }

    public static synchronized DbHelper getInstance(Context context){
        if(instance == null){
            instance = new DbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(AppInfoDao.createTableSql);
        db.execSQL(AppHistoryDao.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
