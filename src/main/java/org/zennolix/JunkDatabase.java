/*
 * Owns the app's database file and hands out DAOs that share one writable connection. The single
 * instance is built the first time getInstance is called, so App.getAppContext must already be
 * usable then. DbHelper creates both tables on first open. Any version change drops both tables
 * and recreates them, losing their rows.
 */
package org.zennolix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.dh.smart.defender.at.App;

public class JunkDatabase {

	private AppJunkSizeDao junkSizeDao;
	private JunkPathDao junkPathDao;

	private JunkDatabase() {
		DbHelper dbHelper = new DbHelper(App.getAppContext());
		// Opening for writing runs onCreate or onUpgrade as needed, before the DAOs receive the
		// connection.
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		junkSizeDao = new AppJunkSizeDao(App.getAppContext(),
				database);
		junkPathDao = new JunkPathDao(App.getAppContext(), database);
	}

	public static JunkDatabase getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public JunkPathDao getJunkPathDao()
	{
		return junkPathDao;
	}

	static class InstanceHolder {
		/**
		 * The JVM initializes the holder class on first access, which gives lazy, thread-safe
		 * creation. If the constructor throws, later getInstance calls fail with
		 * NoClassDefFoundError.
		 */
		private static JunkDatabase INSTANCE = new JunkDatabase();
	}

	static class DbHelper extends SQLiteOpenHelper {

		private final String tag = getClass().getSimpleName();

		public DbHelper(Context context) {
			// Raising this version number triggers onUpgrade on existing installs.
			super(context, "spc.db", null, 6);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			StringBuilder junkSizeSql = new StringBuilder();
			// _ID is a plain integer here, and the package name is the primary key, so the table
			// holds one row per package.
			junkSizeSql.append("CREATE TABLE IF NOT EXISTS ")
					.append(AppJunkSizeDao.TABLE_NAME)
					.append(" ( ")
					.append(BaseColumns._ID).append(" INTEGER ")
					.append(", ").append(AppJunkSizeDao.COLUMN_PACKAGE_NAME).append(" TEXT NOT NULL PRIMARY KEY")
					.append(",")
					.append(AppJunkSizeDao.COLUMN_SORT_ORDER).append("  INTEGER default 0 ")
					.append(",").append(AppJunkSizeDao.COLUMN_JUNK_SIZE).append(" long").append(" );");

			db.execSQL(junkSizeSql.toString());

			StringBuilder junkPathSql = new StringBuilder();
			// The path is UNIQUE, so replacing a row with an already stored path swaps out the old
			// row and gives it a new autoincrement id.
			junkPathSql.append("CREATE TABLE IF NOT EXISTS ")
					.append(JunkPathDao.TABLE_NAME)
					.append(" ( ")
					.append(JunkPathDao._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT")
					.append(", ").append(JunkPathDao.COLUMN_PACKAGE_NAME).append(" TEXT ")
					.append(",").append(JunkPathDao.COLUMN_JUNK_PATH).append(" TEXT NOT NULL UNIQUE ")
					.append(",").append(JunkPathDao.COLUMN_CREATE_TIME).append(" long").append(" );");
			db.execSQL(junkPathSql.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Ignores both version numbers; every upgrade starts from empty tables.
			db.execSQL("drop table if exists " + AppJunkSizeDao.TABLE_NAME);
			db.execSQL("drop table if exists " + JunkPathDao.TABLE_NAME);
			onCreate(db);
		}
	}

}
