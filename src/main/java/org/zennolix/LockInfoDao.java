/*
 * Data access for t_lock_info, one row per app package holding an app lock status and a msg
 * status. It maps rows to AppDbEntity, looks up a row by package, and inserts or updates rows in
 * transactions that stamp update_time. It can also reset all locked statuses at once or load every
 * locked row keyed by package. It also publishes the SQL that AppLockDatabaseHelper uses to create
 * the table and migrate it from version 1. Failures are printed rather than thrown, so callers see
 * null, an empty map, or no change.
 */
package org.zennolix;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lorbevik.applock.constant.Constant;
import com.lorbevik.applock.entity.AppDbEntity;

import java.util.HashMap;
import java.util.Map;

public class LockInfoDao extends AppLockBaseDao {
    /**
     * id is an INTEGER PRIMARY KEY, so SQLite fills it with the rowid when an insert leaves it
     * out. status and msg_status default to 0.
     */
    public static String createTableSql = "CREATE TABLE IF NOT EXISTS t_lock_info (id INTEGER PRIMARY KEY," + "pkg TEXT," + "app_name TEXT," + "ext TEXT," + "status INTEGER default 0," + "type INTEGER," + "app_ver_code INTEGER," + "create_time INTEGER," + "update_time INTEGER," + "msg_status INTEGER  default 0)";
    public static String dropTmpSql = "drop table t_lock_info_tmp";
    /**
     * Appends 0 for msg_status, the tenth column, which the version 1 table lacks.
     */
    public static String insertTmpSql = "insert into  t_lock_info  select *,0 from t_lock_info_tmp";
    /**
     * Runs first in the migration and frees the name t_lock_info for the new table.
     */
    public static String renameTableSql = "alter table t_lock_info rename to t_lock_info_tmp";

    /**
     * Status values as stored in status and msg_status; loadLockedEntities filters on LOCKED.
     */
    public static class LockStatus {
        public static int LOCKED = 1;
        public static int RESERVED = 2;
        public static int UNLOCKED = 0;
    }

    public LockInfoDao(SQLiteOpenHelper sQLiteOpenHelper) {
        super(sQLiteOpenHelper);
    }

    /**
     * Reads every column of the current row, so the cursor must already be on a row.
     */
    protected AppDbEntity cursorToEntity(Cursor cursor) {
        AppDbEntity appDbEntity = new AppDbEntity();
        appDbEntity.setId(cursor.getLong(cursor.getColumnIndex("id")));
        appDbEntity.setPkg(cursor.getString(cursor.getColumnIndex("pkg")));
        appDbEntity.setAppName(cursor.getString(cursor.getColumnIndex("app_name")));
        appDbEntity.setExt(cursor.getString(cursor.getColumnIndex("ext")));
        appDbEntity.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        appDbEntity.setMsgLockStatus(cursor.getInt(cursor.getColumnIndex("msg_status")));
        appDbEntity.setType(cursor.getInt(cursor.getColumnIndex("type")));
        appDbEntity.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
        appDbEntity.setUpTime(cursor.getLong(cursor.getColumnIndex("update_time")));
        appDbEntity.setVersionCode(cursor.getInt(cursor.getColumnIndex("app_ver_code")));
        return appDbEntity;
    }

    /**
     * Returns the first row for the package. It returns null for a null or empty name, when there
     * is no row, or on any failure.
     */
    public synchronized AppDbEntity findByPkg(String str) {
        AppDbEntity appDbEntity = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                Cursor rawQuery = getReadableDb().rawQuery("SELECT * FROM t_lock_info WHERE pkg = ?", new String[]{str});
                if (rawQuery == null) {
                    return appDbEntity;
                }
                if (!rawQuery.moveToNext()) {
                    rawQuery.close();
                    return appDbEntity;
                }
                appDbEntity = cursorToEntity(rawQuery);
                rawQuery.close();
                return appDbEntity;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeCursor(null);
            }
        }
        return appDbEntity;
    }

    /**
     * Sets update_time to now. The entity's own id is not written, so SQLite assigns one.
     */
    public synchronized void insertEntity(AppDbEntity appDbEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("pkg", appDbEntity.getPkg());
        contentValues.put("status", Integer.valueOf(appDbEntity.getStatus()));
        contentValues.put("msg_status", Integer.valueOf(appDbEntity.getMsgLockStatus()));
        contentValues.put("ext", appDbEntity.getExt());
        contentValues.put("app_name", appDbEntity.getAppName());
        contentValues.put("create_time", Long.valueOf(appDbEntity.getCreateTime()));
        contentValues.put("update_time", Long.valueOf(System.currentTimeMillis()));
        contentValues.put("type", Integer.valueOf(appDbEntity.getType()));
        contentValues.put("app_ver_code", Integer.valueOf(appDbEntity.getVersionCode()));
        try {
            SQLiteDatabase writableDb = getWritableDb();
            // The single insert runs in a transaction that commits only after
            // setTransactionSuccessful.
            writableDb.beginTransaction();
            writableDb.insert("t_lock_info", null, contentValues);
            writableDb.setTransactionSuccessful();
            writableDb.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every mutable column and sets update_time to now; pkg and id stay as stored.
     */
    public synchronized void updateEntity(AppDbEntity appDbEntity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", Integer.valueOf(appDbEntity.getStatus()));
        contentValues.put("msg_status", Integer.valueOf(appDbEntity.getMsgLockStatus()));
        contentValues.put("ext", appDbEntity.getExt());
        contentValues.put("app_name", appDbEntity.getAppName());
        contentValues.put("create_time", Long.valueOf(appDbEntity.getCreateTime()));
        contentValues.put("update_time", Long.valueOf(System.currentTimeMillis()));
        contentValues.put("type", Integer.valueOf(appDbEntity.getType()));
        contentValues.put("app_ver_code", Integer.valueOf(appDbEntity.getVersionCode()));
        SQLiteDatabase writableDb = null;
        try {
            writableDb = getWritableDb();
            writableDb.beginTransaction();
            // The row is matched by both pkg and app_name, so an entity whose app name differs
            // from the stored value changes no row.
            writableDb.update("t_lock_info", contentValues, "pkg = ? AND app_name = ?",
                    new String[]{appDbEntity.getPkg(), appDbEntity.getAppName()});
            writableDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDb != null) {
                // endTransaction commits only if setTransactionSuccessful ran; after an exception
                // it rolls back.
                writableDb.endTransaction();
                writableDb.close();
            }
        }
    }

    /**
     * Resets the app lock status of every locked row; msg_status and all other columns keep their
     * values.
     */
    public synchronized void clearLockStatus() {
        SQLiteDatabase writableDb = null;
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", Integer.valueOf(Constant.LockStatus.UNLOCKED));
        try {
            writableDb = getWritableDb();
            writableDb.beginTransaction();
            // Rows with status 1, which is LockStatus.LOCKED in this class, are the ones reset.
            writableDb.update("t_lock_info", contentValues, "status = 1", null);
            writableDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDb != null) {
                writableDb.endTransaction();
                writableDb.close();
            }
        }
    }

    /**
     * Builds a new map of locked rows keyed by package, where a later row with the same package
     * replaces an earlier one. It is empty when no row is locked or the query fails.
     */
    public synchronized Map<String, AppDbEntity> loadLockedEntities() {
        Map<String, AppDbEntity> hashMap;
        hashMap = new HashMap();
        try {
            // The concatenation gives "SELECT * FROM t_lock_info WHERE status = 1".
            Cursor rawQuery = getReadableDb().rawQuery("SELECT * FROM t_lock_info WHERE status = " + LockStatus.LOCKED, null);
            if (rawQuery != null) {
                while (rawQuery.moveToNext()) {
                    AppDbEntity appDbEntity = cursorToEntity(rawQuery);
                    hashMap.put(appDbEntity.getPkg(), appDbEntity);
                }
                rawQuery.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(null);
        }
        return hashMap;
    }
}
