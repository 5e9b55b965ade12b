/*
 * Keeps one process-wide handle to the SQLite file that holds the analytics events table. It runs
 * raw SQL, raw queries and updates against that file. The inner helper creates the table from
 * DBUtil's schema string the first time the file is opened. Each public call reopens a readable or
 * writable database through the helper, catches any exception and reports failure through its
 * return value.
 */
package com.vellano.tm.analytics.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vellano.tm.analytics.helper.DBUtil;

public class DataBase {

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "trafficmonestats_v3.db";

    private Context context;
    private SQLiteDatabase mDb;
    private DBHelper helper;
    private static DataBase mDataBase;

    // 单例模式
    private DataBase(Context c) {
        context = c;
        helper = new DBHelper(context, DB_NAME, DB_VERSION);
    }

    /**
     * Stores the application context rather than the caller's context, so the cached instance does
     * not keep a caller such as an Activity alive.
     */
    public static DataBase getInstance(Context c) {
        if (mDataBase == null) {
            mDataBase = new DataBase(c.getApplicationContext());
        }
        return mDataBase;
    }

    private class DBHelper extends SQLiteOpenHelper {

        public DBHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            onDataBaseCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }

    /**
     * Runs only from the helper's onCreate, so only for a new file; onUpgrade is empty, so raising
     * DB_VERSION alone leaves an existing table unchanged.
     */
    public void onDataBaseCreate(SQLiteDatabase db) {
        db.execSQL(DBUtil.createEventTable);

    }

    private void getReadableDatabaseSure() {
        mDb = helper.getReadableDatabase();
    }

    private void makesureWriteable() {
        mDb = helper.getWritableDatabase();
    }

    public boolean execSQL(String sql) {
        boolean ret = false;
        try {
            makesureWriteable();
            mDb.execSQL(sql);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null when opening or querying throws; callers must check for null and close the
     * cursor.
     */
    public Cursor query(String sql) {
        Cursor cursor = null;
        try {
            getReadableDatabaseSure();
            cursor = mDb.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public int update(String table, ContentValues values, String whereClause,
            String[] whereArgs) {
        // -1 marks a failure, which a caller can tell apart from 0 rows matched.
        int ret = -1;
        try {
            makesureWriteable();
            ret = mDb.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
