/*
 * Base for table DAOs that share one SQLiteDatabase. Subclasses supply the table name and the row
 * mapping. The base class deletes rows by a one-column condition and bulk-replaces rows inside one
 * transaction.
 */
package org.zennolix;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.List;

public abstract class JunkBaseDao<T> implements BaseColumns {

	protected Context context;
	protected SQLiteDatabase database;
	protected String tableName = getClass().getSimpleName();

	public JunkBaseDao(Context context, SQLiteDatabase database)
	{
		this.context = context;
		this.database = database;
	}

	public abstract String getTableName();
	public abstract void toValues(ContentValues values, T appInfo);

	public void deleteWhere(String columnName, Object value, String operator) {
		// The operator must carry exactly one "?" because one argument is bound; "create_time"
		// plus "<?" gives "create_time<?". The value is bound as its string form, and delete
		// errors are swallowed.
		String whereClause = columnName + operator;
		String[] whereArgs = {String.valueOf(value)};
		try {
			database.delete(getTableName(), whereClause, whereArgs);
		}catch (Exception e)
		{

		}
	}

	public void insertAll(List<T> entries)
	{
		// All rows go in one transaction. If toValues or replace throws, endTransaction runs
		// without setTransactionSuccessful, so every row rolls back and the exception propagates.
		// An empty list commits nothing.
		database.beginTransaction();
		try
		{
			for(int i = 0 ; i < entries.size() ; i++  ) {
				T entry = entries.get(i);
				ContentValues values = new ContentValues();
				toValues(values, entry);
				// replace removes any row that clashes on a primary or unique key before
				// inserting.
				database.replace(getTableName(), null, values);
			}
			database.setTransactionSuccessful();
		}finally {
			database.endTransaction();
		}
	}

}
