/*
 * Stores records of the photo table, each with a file path and a thumbnail path, and reads them
 * back as AlbumInfo objects paired with the icon of the app in their packageName column. Both
 * readers select every row ordered by time descending. getAlbums drops rows whose file is gone,
 * while getRecentAlbums keeps them. Icons come from loadAppIcon, which lazily caches a
 * PackageManager in a field. addAlbum inserts a row and raises a preference flag, and the delete
 * methods remove rows by path and then delete the photo and thumbnail files.
 */
package org.zennolix;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;

import com.lorbevik.applock.entity.AlbumInfo;
import com.lorbevik.applock.mgr.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class AlbumDao extends AppLockBaseDao {
    /**
     * photoId is assigned by SQLite on insert. time is a varchar, so ORDER BY time sorts by text
     * comparison of the stored strings.
     */
    public static String createTableSql = "CREATE TABLE  IF NOT EXISTS  photo(photoId INTEGER PRIMARY KEY autoincrement,packageName varchar(150),name varchar(20),type varchar(20),state varchar(10),path varchar(200),time varchar(50),thumbnailPath varchar(200))";
    /**
     * Filled from the first Context passed to loadAppIcon and reused after that.
     */
    PackageManager packageManager;

    public AlbumDao(SQLiteOpenHelper sQLiteOpenHelper) {
        super(sQLiteOpenHelper);
    }

    /**
     * Returns the launcher icon of the installed package str, or null when the lookup throws, for
     * example for a package that is not installed.
     */
    public Drawable loadAppIcon(String str, Context context) {
        Drawable drawable = null;
        try {
            if (this.packageManager == null) {
                this.packageManager = context.getPackageManager();
            }
            drawable = this.packageManager.getApplicationInfo(str, 0).loadIcon(this.packageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Copies every column of the current cursor row into a new AlbumInfo, so the cursor must
     * already sit on a row. The app icon and checked state are left for the caller.
     */
    protected AlbumInfo cursorToAlbum(Cursor cursor) {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(cursor.getInt(cursor.getColumnIndex("photoId")));
        albumInfo.setPkgName(cursor.getString(cursor.getColumnIndex("packageName")));
        albumInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
        albumInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
        albumInfo.setThumbnailPath(cursor.getString(cursor.getColumnIndex("thumbnailPath")));
        albumInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
        albumInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));
        albumInfo.setState(cursor.getString(cursor.getColumnIndex("state")));
        return albumInfo;
    }

    // Returns only the entries whose file still exists, newest first.
    public List<AlbumInfo> getAlbums(Context context) {
        // Declared outside the try so the finally block can close the database even when the query
        // throws.
        SQLiteDatabase writableDb = null;
        List<AlbumInfo> arrayList = new ArrayList<>();
        try {
            writableDb = getWritableDb();
            Cursor rawQuery = writableDb.rawQuery("SELECT * FROM photo ORDER BY time desc", null);
            if (rawQuery != null) {
                while (rawQuery.moveToNext()) {
                    AlbumInfo albumInfo = new AlbumInfo();
                    albumInfo.setPath(rawQuery.getString(rawQuery.getColumnIndex("path")));
                    // Only the path is read first, so rows whose file no longer exists cost no
                    // further column reads and are left out.
                    if (ScreenUtils.fileExists(albumInfo.getPath())) {
                        albumInfo.setId(rawQuery.getInt(rawQuery.getColumnIndex("photoId")));
                        albumInfo.setName(rawQuery.getString(rawQuery.getColumnIndex("name")));
                        albumInfo.setPkgName(rawQuery.getString(rawQuery.getColumnIndex("packageName")));
                        albumInfo.setTime(rawQuery.getString(rawQuery.getColumnIndex("time")));
                        albumInfo.setType(rawQuery.getString(rawQuery.getColumnIndex("type")));
                        albumInfo.setState(rawQuery.getString(rawQuery.getColumnIndex("state")));
                        albumInfo.setThumbnailPath(rawQuery.getString(rawQuery.getColumnIndex("thumbnailPath")));
                        // One package lookup for each kept row; rows that share a package look the
                        // icon up again.
                        albumInfo.setAppIcon(loadAppIcon(albumInfo.getPkgName(), context));
                        // New entries start unchecked, and deleteAlbums removes only checked
                        // entries.
                        albumInfo.setChecked(false);
                        arrayList.add(albumInfo);
                    }
                }
                rawQuery.close();
            }
        } catch (Exception e) {
            // A failure is only printed, and the caller gets the rows collected up to that point,
            // possibly none.
            e.printStackTrace();
        } finally {
            if (writableDb != null) {
                writableDb.close();
            }
        }
        return arrayList;
    }

    public List<AlbumInfo> getRecentAlbums(Context context, int i) {
        List<AlbumInfo> arrayList = new ArrayList();
        try {
            // The count is appended to the SQL, so i = 5 yields "limit 0,5", the five newest rows
            // by time.
            Cursor rawQuery = getWritableDb().rawQuery("SELECT * FROM photo ORDER BY time desc limit 0," + i, null);
            if (rawQuery != null) {
                while (rawQuery.moveToNext()) {
                    AlbumInfo cursorToAlbum = cursorToAlbum(rawQuery);
                    // Unlike getAlbums, rows whose file no longer exists are still added, but
                    // without an app icon and without the explicit unchecked state.
                    if (ScreenUtils.fileExists(cursorToAlbum.getPath())) {
                        cursorToAlbum.setAppIcon(loadAppIcon(cursorToAlbum.getPkgName(), context));
                        cursorToAlbum.setChecked(false);
                    }
                    arrayList.add(cursorToAlbum);
                }
                rawQuery.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
        }
        return arrayList;
    }

    /**
     * photoId is not supplied, so SQLite assigns it.
     */
    public void addAlbum(Context context, AlbumInfo albumInfo) {
        SQLiteDatabase writableDb = null;
        try {
            writableDb = getWritableDb();
            ContentValues contentValues = new ContentValues();
            contentValues.put("packageName", albumInfo.getPkgName());
            contentValues.put("type", albumInfo.getType());
            contentValues.put("state", albumInfo.getState());
            contentValues.put("path", albumInfo.getPath());
            contentValues.put("time", albumInfo.getTime());
            contentValues.put("name", albumInfo.getName());
            contentValues.put("thumbnailPath", albumInfo.getThumbnailPath());
            writableDb.insert("photo", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Inside finally, so the new-snooper flag is set even when the insert throws.
            PreferenceManager.getInstance().setHaveNewSnooper(true);
            if (writableDb != null) {
                writableDb.close();
            }
        }
    }

    /**
     * path identifies the row, and that file is deleted too. thumbnailPath is deleted only as a
     * file. The row is removed before the files.
     */
    public void deleteAlbum(Context context, String path, String thumbnailPath) {
        try {
            SQLiteDatabase writableDb = getWritableDb();
            // Every row with this exact path goes first, so a failure while deleting the files
            // leaves no row pointing at them.
            writableDb.delete("photo", "path=?", new String[]{path});
            ScreenUtils.deleteFile(path);
            ScreenUtils.deleteFile(thumbnailPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unchecked entries are untouched. Each checked entry loses its row by path and then its photo
     * and thumbnail files.
     */
    public void deleteAlbums(Context context, List<AlbumInfo> list) {
        try {
            SQLiteDatabase writableDb = getWritableDb();
            // The loop sits inside the try, so an exception on one entry skips all entries after
            // it.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isChecked()) {
                    writableDb.delete("photo", "path=?", new String[]{list.get(i).getPath()});
                    ScreenUtils.deleteFile(list.get(i).getPath());
                    ScreenUtils.deleteFile(list.get(i).getThumbnailPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
