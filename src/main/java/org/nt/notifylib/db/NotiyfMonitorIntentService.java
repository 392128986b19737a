package org.nt.notifylib.db;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.nt.notifylib.data.HistoryBean;

/**
 * Writes each notification the cleaner takes in to its log table (package, title, text, post
 * time), off the listener's thread.
 */
public class NotiyfMonitorIntentService extends IntentService {

    static final String DB_NAME = "notify_monitor.db";
    static final String TABLE = "notify_log";

    public NotiyfMonitorIntentService() {
        super("NotiyfMonitorIntentService");
    }

    /** Queues one notification for the log. */
    public static void a(Context context, HistoryBean bean) {
        Intent intent = new Intent(context, NotiyfMonitorIntentService.class);
        intent.putExtra("pkg", bean.packname);
        intent.putExtra("title", bean.title);
        intent.putExtra("content", bean.content);
        intent.putExtra("post_time", bean.postTime);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("pkg", intent.getStringExtra("pkg"));
        values.put("title", intent.getStringExtra("title"));
        values.put("content", intent.getStringExtra("content"));
        values.put("post_time", intent.getLongExtra("post_time", 0));
        Helper helper = new Helper(this);
        try {
            helper.getWritableDatabase().insert(TABLE, null, values);
        } finally {
            helper.close();
        }
    }

    static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, pkg TEXT, title TEXT, content TEXT, post_time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
