package org.zennolix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppLockDatabaseHelper extends SQLiteOpenHelper {
    private static AppLockDatabaseHelper instance;

    public AppLockDatabaseHelper(Context context) {
        // Database "d_app_locker" at schema version 2.
        super(context, "d_app_locker", null, 2);
    }

    public static synchronized AppLockDatabaseHelper getInstance(Context context) {
        AppLockDatabaseHelper appLockDatabaseHelper;
        synchronized (AppLockDatabaseHelper.class) {
            if (instance == null) {
                instance = new AppLockDatabaseHelper(context);
            }
            appLockDatabaseHelper = instance;
        }
        return appLockDatabaseHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        DebugLog.log("onUpgrade  onCreate");
        sQLiteDatabase.execSQL(LockInfoDao.createTableSql);
        sQLiteDatabase.execSQL(AlbumDao.createTableSql);
        sQLiteDatabase.execSQL(MessageDetailStore.CREATE_TABLE_SQL);
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS AppInfo(AppId integer primary key autoincrement,PackageName varchar(150))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        DebugLog.log("onUpgrade" + i + "  " + i2);
        // Version 1 had no msg_status column. The steps must run in this order: rename, recreate,
        // copy the rows with 0 for msg_status, then drop the temporary table.
        if (i == 1) {
            sQLiteDatabase.execSQL(LockInfoDao.renameTableSql);
            sQLiteDatabase.execSQL(LockInfoDao.createTableSql);
            sQLiteDatabase.execSQL(LockInfoDao.insertTmpSql);
            sQLiteDatabase.execSQL(LockInfoDao.dropTmpSql);
        }
    }
}
