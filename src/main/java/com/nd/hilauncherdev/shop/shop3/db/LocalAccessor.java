/*
 * Keeps one download record per server theme id in a SQLite table and maps rows to DowningTaskItem
 * by reflection over its public fields. getDowningTaskItem and updateDowningTaskItem do the
 * mapping. The other methods build on them to record a local theme id after install or to drop a
 * record after removal. The table columns must match the field names, and each field must be
 * either int or String.
 */
package com.nd.hilauncherdev.shop.shop3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.hilauncherdev.framework.db.AbstractDataBase;
import com.nd.hilauncherdev.shop.Global;

import java.lang.reflect.Field;

/**
 * 主题下载记录库
 */
public class LocalAccessor extends AbstractDataBase {

	private static final String DB_NAME = "themeshop_down.db";

	private static final String TABLE = "downing_task";

	/** 列与DowningTaskItem的公有字段一一对应 */
	private static final Field[] COLUMNS = DowningTaskItem.class.getFields();

	private static LocalAccessor instance;

	private LocalAccessor(Context ctx) {
		super(ctx, DB_NAME, 1);
	}

	/**
	 * Synchronized so two threads cannot both create the instance; only the first call's context
	 * sets up the database path, and later calls ignore their argument.
	 */
	public static synchronized LocalAccessor getInstance(Context ctx) {
		if (instance == null) {
			Global.initDBPath(ctx);
			instance = new LocalAccessor(Global.getContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// themeID is the primary key, which is what lets replace in updateDowningTaskItem
		// overwrite an existing row.
		db.execSQL("CREATE TABLE " + TABLE + " (themeID TEXT PRIMARY KEY, newThemeID TEXT, themeName TEXT, cid TEXT,"
				+ " downUrl TEXT, picUrl TEXT, price TEXT, marketUrl TEXT, startID INTEGER, isUpdate INTEGER,"
				+ " state INTEGER, themeVersion INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 没有该主题的记录时返回null */
	public DowningTaskItem getDowningTaskItem(String serverThemeId) {
		// The id is bound as a query argument, so it needs no quoting.
		Cursor c = query("SELECT * FROM " + TABLE + " WHERE themeID=?", new String[] { serverThemeId });
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			DowningTaskItem item = new DowningTaskItem();
			for (Field f : COLUMNS) {
				int i = c.getColumnIndex(f.getName());
				// Only int and String fields exist, so anything that is not int is read as a
				// string.
				if (f.getType() == int.class) {
					f.setInt(item, c.getInt(i));
				} else {
					f.set(item, c.getString(i));
				}
			}
			return item;
		} catch (IllegalAccessException e) {
			// Public fields of a public class are accessible, so this only wraps an unexpected
			// failure as an unchecked exception.
			throw new IllegalStateException(e);
		} finally {
			// Closed on every path, including the early null return.
			c.close();
		}
	}

	/** 按themeID新增或覆盖 */
	public void updateDowningTaskItem(DowningTaskItem item) {
		ContentValues v = new ContentValues();
		try {
			for (Field f : COLUMNS) {
				if (f.getType() == int.class) {
					v.put(f.getName(), f.getInt(item));
				} else {
					v.put(f.getName(), (String) f.get(item));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		// replace deletes any row with the same themeID and inserts this one, so every column is
		// overwritten, including with nulls from unset fields.
		getWritableDatabase().replace(TABLE, null, v);
	}

	/** 已安装主题的本地ID，没有时返回null */
	public String getThemeIdById(String serverThemeId) {
		DowningTaskItem item = getDowningTaskItem(serverThemeId);
		return item == null ? null : item.newThemeID;
	}

	/** 桌面装好主题后记下本地ID；从详情页下载的主题没有记录时补一条 */
	public void updateDownTaskItemForNewThemeID(String serverThemeId, String newThemeId) {
		// Existing fields are kept, because the full row is read, changed and written back.
		DowningTaskItem item = getDowningTaskItem(serverThemeId);
		if (item == null) {
			item = new DowningTaskItem();
			// A new record gets only themeID, newThemeID and state; its other strings stay null
			// and its ints 0.
			item.themeID = serverThemeId;
		}
		item.newThemeID = newThemeId;
		// 3 is the finished state in DowningTaskItem.
		item.state = 3;
		updateDowningTaskItem(item);
	}

	/** 桌面删除主题后删除其下载记录 */
	public void deleteDowningTaskByNewThemeID(String newThemeId) {
		// Deletes every row with that local id; when nothing matches, nothing changes.
		getWritableDatabase().delete(TABLE, "newThemeID=?", new String[] { newThemeId });
	}
}
