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

/**
 * Holds one process-wide SQLiteDatabase, opened from a copy of the bundled asset database kept
 * under the locker directory.
 */
public class RecommendAppDatabase {
    private static RecommendAppDatabase instance = null;
    static String TAG = "DBManager";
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
        this.dbDirectory = StorageUtils.getOrCreateDir(this.context, "d_applocker_dir" + File.separator + LockerSdk.lockerPackage).getAbsolutePath();
    }

    public static synchronized RecommendAppDatabase getInstance(Context context) {
        RecommendAppDatabase recommendAppDatabase = null;
        synchronized (RecommendAppDatabase.class) {
            synchronized (TAG) {
                if (instance == null) {
                    // Stores the application context, so the instance does not keep the caller's
                    // context alive.
                    instance = new RecommendAppDatabase(context.getApplicationContext());
                }
                recommendAppDatabase = instance;
            }
        }
        return recommendAppDatabase;
    }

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

    public SQLiteDatabase getDatabase() {
        openDatabase();
        return database;
    }

    // Copies the bundled database out of the assets on first use, then opens it.
    public synchronized boolean openDatabase() {
        boolean z;
        z = true;
        try {
            // Reopens only when there is no handle or it was closed. An already open database is
            // left as is and the file is not touched.
            if (database == null || !database.isOpen()) {
                String str = this.dbDirectory + "/" + this.dbFileName;
                InputStream open = this.context.getResources().getAssets().open("db/recommendApp.db");
                try {
                // The asset is copied only when the file is absent, so an existing copy is kept
                // even if the bundled asset differs.
                if (!new File(str).exists()) {
                    createDirectory(this.dbDirectory);
                    FileOutputStream fileOutputStream = new FileOutputStream(str);
                    byte[] bArr = new byte[4096];
                    // Copies in 4096-byte chunks until read returns 0 or -1 at end of stream.
                    while (true) {
                        int read = open.read(bArr);
                        if (read > 0) {
                            fileOutputStream.write(bArr, 0, read);
                        } else {
                            break;
                        }
                    }
                    fileOutputStream.close();
                }
                } finally {
                    open.close();
                }
                database = SQLiteDatabase.openOrCreateDatabase(str, null);
            }
        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            e.printStackTrace();
            // If the asset cannot be opened or the copy cannot be written, this returns false.
            z = false;
        } catch (IOException e2) {
            Log.e("Database", "IO exception");
            e2.printStackTrace();
            z = false;
        }
        return z;
    }

    /**
     * Results are keyed by package name, so a repeated package row replaces the earlier one.
     * SelectedState "1" means default-selected; any other value, including null, means not
     * selected.
     */
    public Map<String, AppInfo> loadAppInfos() {
        Map<String, AppInfo> concurrentHashMap = new ConcurrentHashMap<>();
        Cursor rawQuery = getDatabase().rawQuery("select * from AppInfo", null);
        while (rawQuery.moveToNext()) {
            AppInfo appInfo = new AppInfo();
            Integer valueOf = Integer.valueOf(rawQuery.getInt(rawQuery.getColumnIndex("AppId")));
            String string = rawQuery.getString(rawQuery.getColumnIndex("PackageName"));
            String string2 = rawQuery.getString(rawQuery.getColumnIndex("SelectedState"));
            String string3 = rawQuery.getString(rawQuery.getColumnIndex("AppType"));
            appInfo.setPkgName(string);
            appInfo.setAppType(string3);
            appInfo.setId(valueOf);
            if ("1".equals(string2)) {
                appInfo.setDefaultSelected(true);
            } else {
                appInfo.setDefaultSelected(false);
            }
            concurrentHashMap.put(appInfo.getPkgName(), appInfo);
        }
        rawQuery.close();
        return concurrentHashMap;
    }
}
