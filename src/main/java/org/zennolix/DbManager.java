/*
 * Manages a separate SQLite database opened directly from a file under the AVL_CONFIG resource
 * path, not through DbHelper. getDatabase opens it lazily and returns the handle, which is null
 * when the file is absent or opening failed. close always clears the field, so the next
 * getDatabase tries again.
 */
package org.zennolix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.dr.avl.DALConstants;

/**
 * Database manager
 */
public class DbManager {
    static String TAG = "DBManager";

    private Context context;
    public SQLiteDatabase database;
    private static DbManager instance;

    private DbManager(Context context) {
        this.context = context;
    }

    /**
     * Creation is guarded by both the static method lock and the TAG string lock. The application
     * context is stored, so an Activity passed in is not retained.
     */
    public static synchronized DbManager getInstance(Context context) {
        synchronized (TAG) {
            if (instance == null) {
                instance = new DbManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * @return database path, or null if the file does not exist
     */
    private String getDbPath() {
        // When this file does not exist, open returns false and creates nothing, even though
        // openOrCreateDatabase could have created it.
        String path = ResourceStorage.getPath(context, DALConstants.ResourceType.AVL_CONFIG) + "/avl/d_avl_exh";
        if (!FileUtil.exists(path)) {
            return null;
        }
        return path;
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            open();
        }
        return database;
    }

    /**
     * Not synchronized itself: close and open each take the lock separately, so another thread can
     * run between them.
     */
    public void reopen() {
        if(database != null && database.isOpen()){
            close();
        }
        open();
    }

    /**
     * Returns true when the database is open on return. It returns false when the path is missing
     * or opening threw, and in both cases any handle is closed and the field cleared.
     */
    public synchronized boolean open() {
        try {
            if (database == null || !database.isOpen()) {
                String dbPath = getDbPath();
                if (TextUtils.isEmpty(dbPath)) {
                    close();
                    return false;
                } else {
                    database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
            close();
            return false;
        }
    }

    public synchronized void close() {

        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }
}
