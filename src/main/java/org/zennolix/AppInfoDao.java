/*
 * Reads and writes the app_info table, where a row is identified by package name, version code and
 * file type together. Queries use BaseDao's readable database, turn a cursor row into an
 * AppDbEntity through toEntity, and close the cursor in finally; single-row lookups return null on
 * empty input, no match or an error. Map results are keyed by buildKey, matching the keys
 * AppInfoManager uses for its cache. Writes set update_time to now and print and swallow any
 * exception, so callers cannot tell whether a write took effect.
 */
package org.zennolix;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.dr.avl.DALConstants;
import com.dr.avl.entity.info.AppDbEntity;
import com.dr.avl.entity.info.AppInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * app信息表
 */
public class AppInfoDao extends BaseDao {
    /**
     * id is the integer primary key, while the methods here match rows on pkg, app_ver_code and
     * file_type. The schema declares no unique constraint on that triple.
     */
    public static String createTableSql = "CREATE TABLE app_info(id INTEGER PRIMARY KEY,pkg TEXT,md5 TEXT,app_name TEXT,ext TEXT,size INTEGER,status INTEGER,type INTEGER,security_level INTEGER,app_ver_name TEXT,filePath TEXT,file_type INTEGER,app_ver_code INTEGER,score INTEGER,check_status INTEGER,create_time INTEGER,update_time INTEGER)";

    public AppInfoDao(SQLiteOpenHelper helper) {
        super(helper);
    }

    /**
     * Stamps update_time on the caller's values, then updates rows with this pkg, version code and file type.
     * Errors are printed and swallowed.
     */
    private synchronized void updateRow(String pkg,int versionCode,int fileType,ContentValues values){
        // A null values object is ignored: nothing is written and no timestamp is set.
        if (values != null) {
            long _now = System.currentTimeMillis();
            try {
                // The timestamp is put into the caller's own ContentValues object, so the caller
                // sees update_time afterwards.
                values.put("update_time", _now);
                // Version code and file type are bound as strings. Because the columns have
                // INTEGER affinity, SQLite converts the text operand before comparing, so "12"
                // matches 12.
                getWritableDb().update("app_info", values, "pkg = ? AND app_ver_code = ? AND file_type = ?", new String[]{pkg, ""+versionCode, ""+fileType});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
            }
        }
    }

    /**
     * Joins package, version code and file type with underscores; for example ("com.a", 12, 0)
     * gives "com.a_12_0". AppInfoManager uses this same string as its cache key.
     */
    public static String buildKey(String key, int versionCode,int fileType){
        return  key + "_" + versionCode + "_" +fileType;
    }

    /**
     * Copies every column of the current cursor row into a new AppDbEntity. The cursor must be
     * positioned on a row from a SELECT * query, because getColumnIndex returns -1 for a missing
     * column and reading index -1 fails. Size is stored as INTEGER but handed over as a string:
     * 2048 becomes "2048".
     */
    protected AppDbEntity toEntity(Cursor c) {
        AppDbEntity entity = new AppDbEntity();
        entity.setId(c.getLong(c.getColumnIndex("id")));
        entity.setPackageName(c.getString(c.getColumnIndex("pkg")));
        entity.setAppMd5(c.getString(c.getColumnIndex("md5")));
        entity.setAppName(c.getString(c.getColumnIndex("app_name")));
        entity.setExt(c.getString(c.getColumnIndex("ext")));
        entity.setAppSize(c.getLong(c.getColumnIndex("size")) + "");
        entity.setStatus(c.getInt(c.getColumnIndex("status")));
        entity.setType(c.getInt(c.getColumnIndex("type")));
        entity.setSecurityLevel(c.getInt(c.getColumnIndex("security_level")));
        entity.setCreateTime(c.getLong(c.getColumnIndex("create_time")));
        entity.setUpdateTime(c.getLong(c.getColumnIndex("update_time")));
        entity.setAppVersionCode(c.getInt(c.getColumnIndex("app_ver_code")));
        entity.setAppVersionName(c.getString(c.getColumnIndex("app_ver_name")));
        entity.setScore(c.getInt(c.getColumnIndex("score")));
        entity.setCheckStatus(c.getInt(c.getColumnIndex("check_status")));
        entity.setFileType(c.getInt(c.getColumnIndex("file_type")));
        entity.setFilePath(c.getString(c.getColumnIndex("filePath")));
        return entity;
    }



    /**
     * Returns the first row for the package whose status is DALConstants.Level.levelMid and whose
     * file_type is DALConstants.Flag.valueOff. The two constants are concatenated into the SQL,
     * and only the package name is bound. With several matching rows, the one returned depends on
     * SQLite's row order, since the query has no ORDER BY.
     */
    public synchronized AppDbEntity findByPackage(String packageName) {
        AppDbEntity entity = null;
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        Cursor c = null;
        try {
            c = getReadableDb().rawQuery("SELECT * FROM app_info WHERE pkg = ?"+" AND status = "+DALConstants.Level.levelMid+" AND file_type = "+DALConstants.Flag.valueOff+"", new String[]{packageName});
            if(c == null){
                return null;
            }
            if (c.moveToNext()) {
                // Returning inside try still runs finally, so the cursor is closed after toEntity
                // has copied the row.
                return toEntity(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeCursor(c);
        }
        return entity;
    }

    /**
     * 找到相同包名的
     * @param packageName
     * @param versionCode
     * @return
     */
    public synchronized AppDbEntity findOtherVersion(String packageName,int versionCode,int fileType){
            AppDbEntity entity = null;
            Cursor c = null;
            try {
                // Picks the most recently updated row with the same package and file type but a
                // different version code. For example, with rows for versions 10 and 11 and
                // versionCode 11, it returns the version 10 row. It returns null when the package
                // has only the given version.
                c = getReadableDb().rawQuery("SELECT * FROM app_info WHERE pkg = ?" +" AND app_ver_code != "+versionCode+" AND file_type  = "+fileType+" order by update_time desc limit 1", new String[]{packageName});
                if(c == null){
                    return entity;
                }
                if (c.moveToNext()) {
                    return toEntity(c);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                closeCursor(c);
            }
            return entity;
    }

    /**
     * Loads every row with file_type 0 and a status other than DALConstants.Level.levelHigh into a
     * map keyed by buildKey; AppInfoManager.init seeds its cache from this. Rows that share a key
     * overwrite each other, so the last one read wins. If reading fails partway, the rows read so
     * far are returned.
     */
    public synchronized Map<String, AppDbEntity> findAll() {
        Map<String, AppDbEntity> map = new HashMap<>();
        Cursor c = null;
        try {
            c = getReadableDb().rawQuery("SELECT * FROM app_info WHERE file_type = 0 "+" AND status != "+DALConstants.Level.levelHigh, null);
            if(c != null) {
                while (c.moveToNext()) {
                    AppDbEntity info = toEntity(c);
                    map.put(buildKey(info.getPackageName(),info.getAppVersionCode(),info.getFileType()), info);
                }
                // Closes the cursor early on success; on an exception, closeCursor in finally
                // closes it instead.
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeCursor(c);
        }
        return map;
    }

    /**
     * 根据status 查找记录
     * @param status
     * @return
     */
    public synchronized Map<String, AppInfo> findByStatus(int status) {
        Map<String, AppInfo> map = new HashMap<>();
        AppDbEntity appDbEntity = null;
        Cursor c = null;

        try {
            // Unlike findAll, this returns rows of every file type, each converted through
            // AppInfo.map2AppInfo and keyed by buildKey. The status int is concatenated into the
            // SQL.
            c = getReadableDb().rawQuery("SELECT * FROM app_info WHERE status = " + status, null);
            if(c != null) {
                while (c.moveToNext()) {
                    appDbEntity = toEntity(c);
                    map.put(buildKey(appDbEntity.getPackageName(),appDbEntity.getAppVersionCode(),appDbEntity.getFileType()), AppInfo.map2AppInfo(appDbEntity));
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeCursor(c);
        }
        return map;
    }



    /**
     * 更新记录的状态
     */
    public synchronized void updateStatus(AppDbEntity entity) {
        long _now = System.currentTimeMillis();
        SQLiteDatabase db = getWritableDb();
        try {
            // Writes only status, check_status, type and a fresh update_time to the rows matching
            // the entity's package, version code and file type. pkg is set to the value it is
            // already matched on. Nothing is inserted when no row matches.
            ContentValues values = new ContentValues();
            values.put("pkg",entity.getPackageName());
            values.put("status", entity.getStatus());
            values.put("check_status", entity.getCheckStatus());
            values.put("type", entity.getType());
            values.put("update_time", _now);
            db.update("app_info", values, "pkg = ?  AND app_ver_code = ?  AND file_type = ?", new String[]{entity.getPackageName(), ""+entity.getAppVersionCode(),  ""+entity.getFileType()});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
    }

    /**
     * Changes only filePath, plus update_time through updateRow, on the rows matching the entity's
     * package, version code and file type.
     */
    public synchronized void updateFilePath(AppDbEntity entity){
        ContentValues values = new ContentValues();
        values.put("filePath", entity.getFilePath());
        updateRow(entity.getPackageName(), entity.getAppVersionCode(), entity.getFileType(), values);
    }

    /**
     * 查看包名对应版本的记录
     * @param pkg
     * @param versionCode
     * @return
     */
    public synchronized AppDbEntity findByPackageVersion(String pkg , int versionCode ,int fileType){
        AppDbEntity entity = null;
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        Cursor c = null;
        try {
            // Exact lookup by the triple; AppInfoManager.findEntity falls back to it when its
            // cache misses.
            c = getReadableDb().rawQuery("SELECT * FROM app_info WHERE pkg = ?"+" AND app_ver_code = "+ versionCode+" AND file_type = "+fileType, new String[]{pkg});
            if(c == null){
                return null;
            }
            if (c.moveToNext()) {
                return toEntity(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeCursor(c);
        }
        return entity;

    }

    /**
     * Overwrites every column except id and pkg on the matching rows, inside a transaction.
     * create_time is taken from the entity rather than kept from the row. app_ver_code and
     * file_type are written back with the same values used to match, so the row's key does not
     * change.
     */
    public synchronized void updateEntity(AppDbEntity appDbInfo) {
        ContentValues values = new ContentValues();
        values.put("status", appDbInfo.getStatus());
        values.put("ext", appDbInfo.getExt());
        values.put("md5", appDbInfo.getAppMd5());
        values.put("app_name", appDbInfo.getAppName());
        values.put("security_level", appDbInfo.getSecurityLevel());
        values.put("size", appDbInfo.getAppSize());
        values.put("create_time", appDbInfo.getCreateTime());
        values.put("update_time", System.currentTimeMillis());
        values.put("type", appDbInfo.getType());
        values.put("app_ver_name", appDbInfo.getAppVersionName());
        values.put("app_ver_code", appDbInfo.getAppVersionCode());
        values.put("file_type", appDbInfo.getFileType());
        values.put("score", appDbInfo.getScore());
        values.put("check_status", appDbInfo.getCheckStatus());
        values.put("filePath",appDbInfo.getFilePath());
        // db is declared outside try so that finally can end the transaction. If getWritableDb
        // throws, db stays null and no transaction is ended.
        SQLiteDatabase db = null;
        try {
            db = getWritableDb();
            db.beginTransaction();
            db.update("app_info", values, "pkg = ? AND app_ver_code = ? AND file_type = ?", new String[]{appDbInfo.getPackageName(),"" +  appDbInfo.getAppVersionCode(), ""+appDbInfo.getFileType()});
            // An exception from update skips this line, so endTransaction in finally rolls the
            // update back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.endTransaction();
            }
        }

    }

    /**
     * Inserts one new row with every field of the entity and update_time set to now; SQLite
     * assigns id. No existing row is looked up here, so AppInfoManager checks with findEntity
     * before calling it.
     */
    public synchronized void insertEntity(AppDbEntity appDbInfo) {
        ContentValues values = new ContentValues();
        values.put("pkg", appDbInfo.getPackageName());
        values.put("status", appDbInfo.getStatus());
        values.put("ext", appDbInfo.getExt());
        values.put("md5", appDbInfo.getAppMd5());
        values.put("app_name", appDbInfo.getAppName());
        values.put("security_level", appDbInfo.getSecurityLevel());
        values.put("size", appDbInfo.getAppSize());
        values.put("create_time", appDbInfo.getCreateTime());
        values.put("update_time", System.currentTimeMillis());
        values.put("type", appDbInfo.getType());
        values.put("app_ver_name", appDbInfo.getAppVersionName());
        values.put("app_ver_code", appDbInfo.getAppVersionCode());
        values.put("score", appDbInfo.getScore());
        values.put("check_status", appDbInfo.getCheckStatus());
        values.put("filePath",appDbInfo.getFilePath());
        values.put("file_type",appDbInfo.getFileType());
        try {
            SQLiteDatabase db = getWritableDb();
            db.beginTransaction();
            // SQLiteDatabase.insert logs SQL errors and returns -1 rather than throwing, so that
            // kind of failure never reaches the catch block.
            db.insert("app_info", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
    }


}
