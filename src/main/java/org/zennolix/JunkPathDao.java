/*
 * Records removed junk paths with their package and time, and prunes them by age.
 * ResidualJunkItem.delete calls deleteOlderThan first and then insertAll.
 */
package org.zennolix;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class JunkPathDao extends JunkBaseDao<JunkPathEntry> {
	public static final String TABLE_NAME = "delete_junk_path";
	public static final String COLUMN_PACKAGE_NAME = "pkg_name";
	public static final String COLUMN_JUNK_PATH = "pkg_junk_path";
	public static final String COLUMN_CREATE_TIME = "create_time";
	public static final String[] COLUMNS = {_ID, COLUMN_PACKAGE_NAME,
	                                 COLUMN_JUNK_PATH, COLUMN_CREATE_TIME };

	public JunkPathDao(Context context, SQLiteDatabase database) {
		super(context, database);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public void toValues(ContentValues values, JunkPathEntry appInfo) {
		values.put(COLUMN_PACKAGE_NAME, appInfo.getPackageName());
		values.put(COLUMN_JUNK_PATH, appInfo.getPath());
		values.put(COLUMN_CREATE_TIME, appInfo.getCreateTime());
	}

	public void deleteOlderThan(Long time)
	{
		// Deletes rows whose create_time is strictly below the given millisecond time.
		deleteWhere(COLUMN_CREATE_TIME, time ,"<?" );
	}

}
