/*
 * Gives access to a bundled SQLite database of recommended apps. On first open, the asset
 * db/recommendApp.db is copied into an app storage directory, and the open database is kept in a
 * static field shared by all callers. loadAppInfos reads its AppInfo table into AppInfo objects
 * keyed by package name, each marked default-selected when its SelectedState column is "1". The
 * singleton holds the application context and works out the storage directory once, in its
 * constructor.
 */
package org.zennolix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lorbevik.applock.entity.AppInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RecommendAppDatabase {
    private static RecommendAppDatabase instance = null;
    /**
     * Also used as a second lock object in getInstance.
     */
    static String TAG = "DBManager";
    /**
     * Static, so every caller shares one connection; openDatabase reopens it when it is null or
     * closed.
     */
    public static SQLiteDatabase database;
    private final int bufferSize;
    public String dbDirectory;
    private String dbFileName;
    private Context context;

    private RecommendAppDatabase(Context context) {
        this.bufferSize = 4096;
        this.dbDirectory = "";
        this.dbFileName = "recommendApp.db";
        this.context = context;
        // The directory is d_applocker_dir with LockerSdk.lockerPackage as a subdirectory,
        // resolved through StorageUtils.
        this.dbDirectory = StorageUtils.getOrCreateDir(this.context, "d_applocker_dir" + File.separator + LockerSdk.lockerPackage).getAbsolutePath();
    }

    /**
     * Keeps the application context rather than the caller's context.
     */
    public static synchronized RecommendAppDatabase getInstance(Context context) {
        RecommendAppDatabase recommendAppDatabase = null;
        synchronized (RecommendAppDatabase.class) {
            synchronized (TAG) {
                if (instance == null) {
                    instance = new RecommendAppDatabase(context.getApplicationContext());
                }
                recommendAppDatabase = instance;
            }
        }
        return recommendAppDatabase;
    }

    /**
     * mkdir makes only the last directory of the path; failures are printed and ignored.
     */
    private void createDirectory(String str) {
        try {
            File file = new File(str);
            if (!file.exists()) {
                file.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared field after an open attempt. If opening failed, the field is returned as
     * it was before.
     */
    public SQLiteDatabase getDatabase() {
        openDatabase();
        return database;
    }

    // Copies the bundled database out of the assets on first use, then opens it.
    public synchronized boolean openDatabase() {
        boolean opened;
        opened = true;
        try {
            // Does nothing when an open connection already exists.
            if (database == null || !database.isOpen()) {
                String dbPath = this.dbDirectory + "/" + this.dbFileName;
                // The asset is opened even when the file already exists, and the finally block
                // closes it either way.
                InputStream input = this.context.getResources().getAssets().open("db/recommendApp.db");
                try {
                // An existing file is kept as it is; the asset is copied only when no file is
                // there.
                if (!new File(dbPath).exists()) {
                    createDirectory(this.dbDirectory);
                    FileOutputStream fileOutputStream = new FileOutputStream(dbPath);
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int read = input.read(buffer);
                        // read returns -1 at end of stream, which ends the copy. Each pass writes
                        // exactly the bytes read, up to 4096.
                        if (read > 0) {
                            fileOutputStream.write(buffer, 0, read);
                        } else {
                            break;
                        }
                    }
                    fileOutputStream.close();
                }
                } finally {
                    input.close();
                }
                database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            }
        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            e.printStackTrace();
            opened = false;
        } catch (IOException e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
            opened = false;
        }
        return opened;
    }

    /**
     * Keyed by package name, so a later row with the same package replaces an earlier one.
     */
    public Map<String, AppInfo> loadAppInfos() {
        Map<String, AppInfo> appInfos = new ConcurrentHashMap<>();
        Cursor cursor = getDatabase().rawQuery("select * from AppInfo", null);
        while (cursor.moveToNext()) {
            AppInfo appInfo = new AppInfo();
            Integer appId = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("AppId")));
            String packageName = cursor.getString(cursor.getColumnIndex("PackageName"));
            String selectedState = cursor.getString(cursor.getColumnIndex("SelectedState"));
            String appType = cursor.getString(cursor.getColumnIndex("AppType"));
            appInfo.setPkgName(packageName);
            appInfo.setAppType(appType);
            appInfo.setId(appId);
            // Only the exact string "1" marks an app default-selected; null or any other value
            // leaves it unselected.
            if ("1".equals(selectedState)) {
                appInfo.setDefaultSelected(true);
            } else {
                appInfo.setDefaultSelected(false);
            }
            appInfos.put(appInfo.getPkgName(), appInfo);
        }
        cursor.close();
        return appInfos;
    }
}
