/*
 * Owns the SQLite database d_app_locker at schema version 2. onCreate builds the lock-info, photo,
 * message and AppInfo tables. onUpgrade migrates t_lock_info from version 1 by copying it into a
 * new table that has a msg_status column.
 */
package org.zennolix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppLockDatabaseHelper extends SQLiteOpenHelper {
    private static AppLockDatabaseHelper instance;

    public AppLockDatabaseHelper(Context context) {
        // Version 2; SQLiteOpenHelper calls onUpgrade when it opens a file stored with a lower
        // version.
        super(context, "d_app_locker", null, 2);
    }

    /**
     * The context is used only on the first call; later calls return the existing helper.
     */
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
    public void onCreate(SQLiteDatabase db) {
        DebugLog.log("onUpgrade  onCreate");
        db.execSQL(LockInfoDao.createTableSql);
        db.execSQL(AlbumDao.createTableSql);
        db.execSQL(MessageDetailStore.CREATE_TABLE_SQL);
        db.execSQL("CREATE TABLE IF NOT EXISTS AppInfo(AppId integer primary key autoincrement,PackageName varchar(150))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        DebugLog.log("onUpgrade" + oldVersion + "  " + newVersion);
        // The steps run in order: rename the old table, create the new one, copy the rows with 0
        // appended for msg_status, then drop the copy. The copy relies on the old columns matching
        // the first nine of the new table in order.
        if (oldVersion == 1) {
            db.execSQL(LockInfoDao.renameTableSql);
            db.execSQL(LockInfoDao.createTableSql);
            db.execSQL(LockInfoDao.insertTmpSql);
            db.execSQL(LockInfoDao.dropTmpSql);
        }
    }
}
