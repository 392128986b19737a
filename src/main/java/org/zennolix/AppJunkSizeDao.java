/*
 * Maps junk-size entries onto the app junk-size table for JunkBaseDao. The subclass only names the
 * table and fills the ContentValues for each entry. The base class runs the transaction and the
 * replace calls.
 */
package org.zennolix;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class AppJunkSizeDao extends JunkBaseDao<AppJunkSizeEntry> {
	public static final String TABLE_NAME = "tb_app_junk_size";
	public static final String COLUMN_PACKAGE_NAME = "pkg_name";
	public static final String COLUMN_JUNK_SIZE = "pkg_junk_size";
	public static final String COLUMN_SORT_ORDER = "sort";
	public static final String[] COLUMNS = {_ID, COLUMN_PACKAGE_NAME,
	                                 COLUMN_JUNK_SIZE, COLUMN_SORT_ORDER };

	public AppJunkSizeDao(Context context, SQLiteDatabase database) {
		super(context, database);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void toValues(ContentValues values, AppJunkSizeEntry entry) {
		// _ID is not written. The package name is the table's primary key, so the replace in
		// insertAll overwrites any earlier row for the same package.
		values.put(COLUMN_PACKAGE_NAME, entry.getPackageName());
		values.put(COLUMN_JUNK_SIZE, entry.getJunkSize());
		values.put(COLUMN_SORT_ORDER, entry.getSortOrder());
	}
}
