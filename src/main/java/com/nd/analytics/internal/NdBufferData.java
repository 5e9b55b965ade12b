/*
 * A SQLite queue of records waiting to be uploaded, kept in one table across restarts. write
 * serializes a record's public fields to JSON under its class name. readRecords and delete work as
 * a pair: a batch is read oldest first, and after it is sent the rows up to its last id are
 * removed. Installation rows are read and deleted apart from all other types. init must run first,
 * and Constant.appContext must be set before that.
 */
package com.nd.analytics.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.analytics.internal.entity.DbList;
import com.nd.analytics.internal.entity.Event;
import com.nd.analytics.internal.entity.EventAcc;
import com.nd.analytics.internal.entity.Installation;
import com.nd.analytics.internal.entity.Login;
import com.nd.analytics.internal.entity.Session;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.json.JSONObject;

/**
 * 待上传数据的缓存(启动、会话、事件、累计事件、安装记录)，存在数据库里，重启后还在。
 * 每条记录存为其公有字段的JSON，type为记录的类名。
 */
public final class NdBufferData {

	private static final String TABLE = "buffer";
	/**
	 * Stored as the type of installation rows and used as the only argument of both where clauses.
	 */
	private static final String INSTALLATION = Installation.class.getSimpleName();
	/** 最多留这么多条，多出的丢掉最早的 */
	private static final int MAX_ROWS = 5000;

	/**
	 * Null until init; every other method dereferences it.
	 */
	private static SQLiteOpenHelper sHelper;

	public static void init() {
		sHelper = new SQLiteOpenHelper(Constant.appContext, "9analytics.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// An INTEGER PRIMARY KEY column is the rowid, so _id grows with each insert and
				// ordering by it gives insertion order.
				db.execSQL("CREATE TABLE buffer (_id INTEGER PRIMARY KEY, type TEXT, data TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static void verifyBufferData() {
		// Keeps only the newest 5000 ids: if MAX(_id) is 7200, rows with _id <= 2200 are deleted.
		// On an empty table MAX is NULL, so nothing is deleted.
		sHelper.getWritableDatabase().delete(TABLE, "_id <= (SELECT MAX(_id) FROM buffer) - ?",
				new String[] { String.valueOf(MAX_ROWS) });
	}

	public static boolean writeLogin(Login login) {
		return write(login);
	}

	public static boolean writeSession(Session session) {
		return write(session);
	}

	public static boolean writeEvent(Event event) {
		return write(event);
	}

	public static boolean writeEvent(EventAcc event) {
		return write(event);
	}

	public static boolean writeInstallation(Installation installation) {
		return write(installation);
	}

	/**
	 * Returns false if serializing throws or if insert reports -1; failures are logged, not
	 * thrown.
	 */
	private static boolean write(Object record) {
		try {
			ContentValues values = new ContentValues();
			values.put("type", record.getClass().getSimpleName());
			values.put("data", toJson(record).toString());
			return sHelper.getWritableDatabase().insert(TABLE, null, values) != -1;
		} catch (Exception e) {
			LogUtil.log("9Analytics", "buffer write failed: " + e);
			return false;
		}
	}

	/** 记录的公有字段(原始参数map除外，它已整理进params) */
	public static JSONObject toJson(Object record) throws Exception {
		JSONObject json = new JSONObject();
		// getFields returns public fields only, inherited ones included.
		for (Field f : record.getClass().getFields()) {
			// Static fields and Map fields are skipped, which drops Event.map. A null field value
			// leaves its key out, because JSONObject.put removes the name for null.
			if (!Modifier.isStatic(f.getModifiers()) && !Map.class.isAssignableFrom(f.getType())) {
				json.put(f.getName(), f.get(record));
			}
		}
		return json;
	}

	/**
	 * 按存入顺序读最早的至多limit条：安装记录，或其余全部记录(带type)
	 */
	public static DbList<JSONObject> readRecords(boolean installations, int limit) {
		DbList<JSONObject> result = new DbList<JSONObject>();
		// Rows ordered by _id and capped at limit. The same INSTALLATION argument serves both the
		// = and the <> clause.
		Cursor c = sHelper.getReadableDatabase().query(TABLE, null, where(installations),
				new String[] { INSTALLATION }, null, null, "_id", String.valueOf(limit));
		try {
			while (c.moveToNext()) {
				JSONObject json = new JSONObject(c.getString(c.getColumnIndexOrThrow("data")));
				// The stored type is added back into each JSON so the server can tell the records
				// apart.
				result.list.add(json.put("type", c.getString(c.getColumnIndexOrThrow("type"))));
				// Ends as the id of the last row parsed; it stays 0 when no row was read.
				result.lastId = c.getLong(c.getColumnIndexOrThrow("_id"));
			}
		} catch (Exception e) {
			LogUtil.log("9Analytics", "buffer read failed: " + e);
		} finally {
			c.close();
		}
		return result;
	}

	/** 删掉readRecords读出的那批 */
	public static void delete(boolean installations, long lastId) {
		// The _id bound keeps rows inserted after the read. With lastId 0 nothing is deleted.
		sHelper.getWritableDatabase().delete(TABLE, where(installations) + " AND _id <= ?",
				new String[] { INSTALLATION, String.valueOf(lastId) });
	}

	private static String where(boolean installations) {
		return installations ? "type = ?" : "type <> ?";
	}

	public static DbList<Installation> getInstallationAscend() {
		// Integer.MAX_VALUE reads every installation row. optLong and optString below give 0 and
		// an empty string for missing keys.
		DbList<JSONObject> records = readRecords(true, Integer.MAX_VALUE);
		DbList<Installation> result = new DbList<Installation>();
		result.lastId = records.lastId;
		for (JSONObject json : records.list) {
			Installation installation = new Installation();
			installation.time = json.optLong("time");
			installation.version = json.optString("version");
			installation.channel = json.optString("channel");
			result.list.add(installation);
		}
		return result;
	}
}
