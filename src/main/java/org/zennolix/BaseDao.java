/*
 * Base for the table DAOs: it keeps the SQLiteOpenHelper given at construction, hands subclasses
 * its writable or readable database, and closes cursors null-safely. These methods lock on the DAO
 * instance, the same lock its subclasses' synchronized methods use.
 */
package org.zennolix;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDao {
    SQLiteOpenHelper helper;

    public BaseDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    protected synchronized SQLiteDatabase getWritableDb() {
        return helper.getWritableDatabase();
    }


    protected synchronized void closeCursor( Cursor cursor) {

        if(cursor != null){
            cursor.close();
        }
    }

    protected synchronized SQLiteDatabase getReadableDb() {
        return helper.getReadableDatabase();
    }
}
