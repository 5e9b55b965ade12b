/*
 * Opens the theme database and creates its Theme table, handing extra creation steps and all
 * upgrades to a helper registered under the database name. The static block registers that helper
 * before any constructor can run, which matters because the constructor reads the schema version
 * from it. Each getInstance call returns a new connection object.
 */
package com.nd.hilauncherdev.theme.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nd.hilauncherdev.framework.db.AbstractDataBase;
import com.nd.hilauncherdev.launcher.support.DBHelperFactory;

/**
 * 主题库：表Theme存放本地主题，scene_id列由ThemeShopThemeDataBaseHelper添加
 */
public class LauncherThemeDataBase extends AbstractDataBase {

	private static final String DB_NAME = "theme.db";

	/**
	 * DESC is quoted because it is an SQL keyword. IF NOT EXISTS makes the statement harmless on a
	 * database that already has the table.
	 */
	private static final String CREATE_TABLE_THEME = "CREATE TABLE IF NOT EXISTS Theme ("
			+ "ID varchar(128), ID_FLAG varchar(512), NAME varchar(128), EN_NAME varchar(128), "
			+ "\"DESC\" text, EN_DESC text, Version varchar(32), versioncode integer, type integer, "
			+ "pandaflag integer, base_density real, PATH text, install_time integer, use_time integer, "
			+ "use_count integer, support_v6 integer, guarded integer, guarded_version integer, "
			+ "launcher_min_version integer, res_type integer)";

	static {
		// Runs at class load, before the private constructor looks the helper up by DB_NAME.
		DBHelperFactory.register(DB_NAME, new ThemeShopThemeDataBaseHelper());
	}

	private LauncherThemeDataBase(Context c) {
		super(c, DB_NAME, DBHelperFactory.getDataBaseHelper(DB_NAME).getDataBaseVersion());
	}

	/** 调用者用完即close，每次给出新的连接，互不影响 */
	public static LauncherThemeDataBase getInstance(Context context) {
		return new LauncherThemeDataBase(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The base table is created first, so the helper's create step works on a table that
		// already exists.
		db.execSQL(CREATE_TABLE_THEME);
		DBHelperFactory.getDataBaseHelper(DB_NAME).onDataBaseCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No table changes here: every version step is left to the helper.
		DBHelperFactory.getDataBaseHelper(DB_NAME).onDataBaseUpgrade(db, oldVersion, newVersion);
	}
}
