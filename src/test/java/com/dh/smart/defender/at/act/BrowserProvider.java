package com.dh.smart.defender.at.act;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's history provider (content://browser) of a device, holding the visited pages
 * (title, url) and the searches a test puts there.
 */
public class BrowserProvider extends ContentProvider {

    final List<String[]> pages = new ArrayList<>();
    final List<String> searches = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if ("bookmarks".equals(uri.getLastPathSegment())) {
            for (String[] page : pages) {
                cursor.addRow(page);
            }
        } else {
            for (String search : searches) {
                cursor.addRow(new Object[]{search, 0L});
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        List<?> rows = "bookmarks".equals(uri.getLastPathSegment()) ? pages : searches;
        int count = rows.size();
        rows.clear();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
