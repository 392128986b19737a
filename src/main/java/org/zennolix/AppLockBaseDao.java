/*
 * Base for DAOs that share one SQLiteOpenHelper. The accessors are synchronized on the DAO object,
 * so each DAO serializes its own calls, but two DAOs on the same helper do not block each other.
 */
package org.zennolix;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class AppLockBaseDao {
    SQLiteOpenHelper openHelper;

    public AppLockBaseDao(SQLiteOpenHelper sQLiteOpenHelper) {
        this.openHelper = sQLiteOpenHelper;
    }

    protected synchronized SQLiteDatabase getWritableDb() {
        return this.openHelper.getWritableDatabase();
    }

    protected synchronized SQLiteDatabase getReadableDb() {
        return this.openHelper.getReadableDatabase();
    }

    protected synchronized void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
