package org.zennolix;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and clears the browser's history and its search history through the browser content
 * provider (content://browser). A device without that provider, or without access to it, gives
 * null lists and clears nothing.
 */
public class HistoryHelper {

    public static final Uri BOOKMARKS_URI = Uri.parse("content://browser/bookmarks");
    public static final Uri SEARCHES_URI = Uri.parse("content://browser/searches");

    /** Rows of the bookmarks table that are visited pages, not bookmarks. */
    static final String HISTORY_SELECTION = "bookmark = 0";

    /**
     * Visited pages, newest first. Each record holds the page title as app name and the url as
     * md5, which is what the browsing-history screen shows and opens.
     */
    public static List<AppSignatureRecord> getBrowserHistory(Context context) {
        Cursor cursor = query(context, BOOKMARKS_URI, new String[]{"title", "url"}, HISTORY_SELECTION);
        if (cursor == null) {
            return null;
        }
        List<AppSignatureRecord> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                AppSignatureRecord record = new AppSignatureRecord();
                record.setAppName(cursor.getString(0));
                record.setMd5(cursor.getString(1));
                list.add(record);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Past searches, newest first; the title is the search text.
     */
    public static List<LabelPair> getSearchHistory(Context context) {
        Cursor cursor = query(context, SEARCHES_URI, new String[]{"search", "date"}, null);
        if (cursor == null) {
            return null;
        }
        List<LabelPair> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                LabelPair pair = new LabelPair();
                pair.setTitle(cursor.getString(0));
                pair.setSummary(cursor.getString(1));
                list.add(pair);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static void clearBrowserHistory(Context context) {
        delete(context, BOOKMARKS_URI, HISTORY_SELECTION);
    }

    public static void clearSearchHistory(Context context) {
        delete(context, SEARCHES_URI, null);
    }

    private static Cursor query(Context context, Uri uri, String[] projection, String selection) {
        try {
            return context.getContentResolver().query(uri, projection, selection, null, "date DESC");
        } catch (RuntimeException e) {
            // No browser provider on this device, or no permission to read it.
            return null;
        }
    }

    private static void delete(Context context, Uri uri, String selection) {
        ContentResolver resolver = context.getContentResolver();
        try {
            resolver.delete(uri, selection, null);
        } catch (RuntimeException e) {
            // No browser provider on this device, or no permission to write it.
        }
    }
}
