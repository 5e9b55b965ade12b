/*
 * Synchronized static registry that maps database names to helpers supplying the version, creation
 * and upgrade logic for each database.
 */
package com.nd.hilauncherdev.launcher.support;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库帮助类注册表：按数据库名登记建表/升级的帮助类，数据库的版本由帮助类给出
 */
public class DBHelperFactory {

	public interface DataBaseHelper {

		int getDataBaseVersion();

		void onDataBaseCreate(SQLiteDatabase db);

		void onDataBaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private static final Map<String, DataBaseHelper> helpers = new HashMap<String, DataBaseHelper>();

	public static synchronized void register(String dbName, DataBaseHelper helper) {
		// Registering a name again replaces the earlier helper.
		helpers.put(dbName, helper);
	}

	/** 未登记时返回null */
	public static synchronized DataBaseHelper getDataBaseHelper(String dbName) {
		return helpers.get(dbName);
	}
}
