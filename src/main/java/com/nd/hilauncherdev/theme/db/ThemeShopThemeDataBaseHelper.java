/*
 * Gives the Theme table's schema version and the SQL to run on create and upgrade, both of which
 * add a scene_id column defaulting to '-1'.
 */
package com.nd.hilauncherdev.theme.db;

import android.database.sqlite.SQLiteDatabase;

import com.nd.hilauncherdev.launcher.support.DBHelperFactory;

/**
 * 主题表
 *
 */
public class ThemeShopThemeDataBaseHelper implements DBHelperFactory.DataBaseHelper {

    /**
     * 给主题表添加了场景ID字段
     */
    private static final String THEME_ADD_COLUMN_SCENEID = "ALTER TABLE Theme ADD COLUMN scene_id varchar(128) DEFAULT '-1'";

    public int getDataBaseVersion() {
        return 2;
    }

    public void onDataBaseCreate(SQLiteDatabase db) {
        // This only adds a column, so the Theme table must already exist when this runs.
        db.execSQL(THEME_ADD_COLUMN_SCENEID);
    }

    public void onDataBaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 databases lack scene_id, so an upgrade from 1 to 2 adds it and later
        // upgrades skip it.
        if (oldVersion < 2) {
            db.execSQL(THEME_ADD_COLUMN_SCENEID);
        }
    }

}
