/*
 * Stores message details (package, title, content, extra text and post time) in the
 * t_lock_msg_detail table and remembers in memory which messages this instance has saved. save
 * inserts a row inside a transaction and records the message key on success. isCached answers from
 * that in-memory map only, and clearAll empties both the table and the map.
 */
package org.zennolix;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorbevik.applock.entity.MsgDetailInfo;

import java.util.HashMap;
import java.util.Map;

public class MessageDetailStore extends AppLockBaseDao
{
    /**
     * nid is assigned by SQLite through autoincrement, and post_time defaults to 0.
     */
    public static String CREATE_TABLE_SQL;
    // Keys of the messages saved through this store
    Map<String, Integer> cache;
    
    static {
        MessageDetailStore.CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS t_lock_msg_detail (nid INTEGER PRIMARY KEY autoincrement ,pkg TEXT,title TEXT,content TEXT,ext TEXT,post_time INTEGER  default 0)";
    }
    
    public MessageDetailStore(final SQLiteOpenHelper sqLiteOpenHelper) {
        super(sqLiteOpenHelper);
        this.cache = new HashMap<String, Integer>();
    }
    
    public static String buildKey(final MsgDetailInfo msgDetailInfo) {
        // Example: package a.b, title Hi and content Yo give a.b_Hi_Yo; a null part appears as the
        // text null.
        return msgDetailInfo.getPkgName() + "_" + msgDetailInfo.getTitle() + "_" + msgDetailInfo.getContent();
    }
    
    private void markCached(final MsgDetailInfo msgDetailInfo) {
        this.cache.put(buildKey(msgDetailInfo), 1);
    }
    
    public boolean isCached(final MsgDetailInfo msgDetailInfo) {
        // The map starts empty for each new instance, so rows saved earlier or by another instance
        // are not seen.
        return this.cache.containsKey(buildKey(msgDetailInfo));
    }
    
    public synchronized void clearAll() {
        try {
            this.getWritableDb().execSQL("delete from t_lock_msg_detail");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            // In finally, so the map is emptied even when the delete fails.
            this.cache.clear();
            this.closeCursor(null);
        }
    }
    
    public synchronized void save(final MsgDetailInfo msgDetailInfo) {
        // The key is recorded only after the insert below succeeds.
        final ContentValues contentValues = new ContentValues();
        contentValues.put("pkg", msgDetailInfo.getPkgName());
        contentValues.put("title", msgDetailInfo.getTitle());
        contentValues.put("content", msgDetailInfo.getContent());
        contentValues.put("ext", msgDetailInfo.getExt());
        contentValues.put("post_time", msgDetailInfo.getPostTime());
        try {
            final SQLiteDatabase writableDb = this.getWritableDb();
            writableDb.beginTransaction();
            final long rowId = writableDb.insert("t_lock_msg_detail", null, contentValues);
            writableDb.setTransactionSuccessful();
            writableDb.endTransaction();
            // insert returns -1 when the row could not be written.
            if (rowId != -1) {
                this.markCached(msgDetailInfo);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
