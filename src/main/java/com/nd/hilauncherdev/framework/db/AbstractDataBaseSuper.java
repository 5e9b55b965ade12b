/*
 * SQLiteOpenHelper base with a null cursor factory, plus raw query and exec helpers. Subclasses
 * still supply onCreate and onUpgrade.
 */
package com.nd.hilauncherdev.framework.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库基类：名称与版本由子类给出，建表与升级由子类的onCreate/onUpgrade完成。
 * close()后再次调用会重新打开数据库。
 */
public abstract class AbstractDataBaseSuper extends SQLiteOpenHelper {

	private static final String TAG = "AbstractDataBase";

	public AbstractDataBaseSuper(Context c, String name, int version) {
		super(c, name, null, version);
	}

	/**
	 * Runs the SQL with no bind arguments.
	 */
	public Cursor query(String sql) {
		return query(sql, null);
	}

	public Cursor query(String sql, String[] args) {
		// Opens the writable database even for reads; the caller owns and must close the returned
		// Cursor.
		return getWritableDatabase().rawQuery(sql, args);
	}

	/** 执行成功返回true */
	public boolean execSQL(String sql) {
		// Errors are logged with the SQL and turned into false, not thrown.
		try {
			getWritableDatabase().execSQL(sql);
			return true;
		} catch (Exception e) {
			Log.w(TAG, "execSQL failed: " + sql, e);
			return false;
		}
	}
}
