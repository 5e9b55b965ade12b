/*
 * Records a theme series in the launcher theme database. Each member theme in the pipe-separated
 * themeIds gets its ID_FLAG set to the series id, and a series row of type 3 is inserted into
 * Theme unless a row with that ID and type already exists. The result is true only when the update
 * and, if it runs, the insert both succeed; any exception gives false. Every string is passed
 * through escapeSql before it goes into SQL text, and the cursor and database are closed in the
 * finally block.
 */
package com.nd.hilauncherdev.theme.series;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.nd.hilauncherdev.launcher.config.BaseConfig;
import com.nd.hilauncherdev.theme.db.LauncherThemeDataBase;

public class ThemeSeriesAssit {
	
	public static final String ACTION_APPLY_THEME_SERIES = "com.nd.android.internal.apply.themeseries";

	/**
	 * 保存主题系列数据到数据库
	 */
	public static boolean saveThemeSeriesInfo2Db(ThemeSeriesInfo themeSeriesInfo) {
		// A null info or empty themeIds returns false before the database is opened, so nothing
		// needs closing.
		if (themeSeriesInfo == null || TextUtils.isEmpty(themeSeriesInfo.themeIds)) {
			return false;
		}
		
		boolean isSaved = false;
		Cursor seriesCursor = null;
		LauncherThemeDataBase db = null;
		
		try {
			String seriesThemeIds = themeSeriesInfo.themeIds;
		    // The pipe is escaped because split takes a regex; "a|b" gives ["a","b"].
		    String[] seriesThemeIdArr =  seriesThemeIds.split("\\|");
		    if (seriesThemeIdArr == null) {
		    	return false;
		    }
		    
		    String sql_series_theme_ids = "";
		    // Builds a quoted IN list, for example ids a and b become 'a','b'.
		    for (int i = 0; i < seriesThemeIdArr.length; i++) {
		    	if (i != 0) {
		    		sql_series_theme_ids += ",";
		    	}
		    	sql_series_theme_ids += "'" + escapeSql(seriesThemeIdArr[i]) + "'";
		    }
		    
		    db = LauncherThemeDataBase.getInstance(BaseConfig.getApplicationContext());
		    String selectThemeSeriesSql = "select * from Theme WHERE ID='"
    			+ escapeSql(themeSeriesInfo.seriesId) + "' AND type=3";
		    // Any Theme row with this ID and type 3 counts as the series; this check decides
		    // whether the insert runs.
		    seriesCursor = db.query(selectThemeSeriesSql);
		    boolean isThemeSeriesExist = false;
		    if (seriesCursor != null && seriesCursor.getCount() > 0) {
		    	isThemeSeriesExist = true;
		    }
		    
		    String[] execSQLArr = new String[2];
		    // Tags each member theme with the series id; it runs even when the series row exists,
		    // so saving again refreshes membership.
		    execSQLArr[0] = "update 'Theme' set ID_FLAG='" + escapeSql(themeSeriesInfo.seriesId) + "' WHERE ID in (" + sql_series_theme_ids + ")";
		    String saveSeriesInfoSql = "INSERT INTO 'Theme'('ID','NAME','EN_NAME','DESC','EN_DESC','Version','type','pandaflag','versioncode','base_density','ID_FLAG','PATH','install_time','use_time','use_count','support_v6','guarded','guarded_version','res_type','launcher_min_version')"
				+ " VALUES('%s','%s','%s','%s','%s','%s','%s',%s,%s,%s,'%s','%s',%s,%s,%s,%s,%s,%s,%s,%s)" ;
		    // Unquoted placeholders take numbers. The interval fills pandaflag, the raw themeIds
		    // string fills the series row's ID_FLAG, and install_time and use_time both get the
		    // current time.
		    execSQLArr[1] = String.format(saveSeriesInfoSql,
		    		escapeSql(themeSeriesInfo.seriesId),
		    		escapeSql(themeSeriesInfo.seriesName),
		    		escapeSql(themeSeriesInfo.seriesMark),
		    		escapeSql(themeSeriesInfo.seriesDesc),
		    		"",
		    		"1.0",
		    		Integer.valueOf(3),
		    		Long.valueOf(themeSeriesInfo.interval),
		    		Integer.valueOf(1),
		    		Double.valueOf(1.5),
		    		escapeSql(themeSeriesInfo.themeIds),
		    		"",
		    		Long.valueOf(System.currentTimeMillis()),
		    		Long.valueOf(System.currentTimeMillis()),
		    		Integer.valueOf(0),
		    		Integer.valueOf(1),
		    		Integer.valueOf(0),
		    		Integer.valueOf(1),
		    		Integer.valueOf(0),
		    		Integer.valueOf(5998));
		    
		    // The update always runs first; when the series row already exists the insert is
		    // skipped and counts as done.
		    boolean isSaveThemeIdSuccess = db.execSQL(execSQLArr[0]);
		    boolean isSaveThemeSeriesSuccess = false;
		    if (!isThemeSeriesExist) {
		    	isSaveThemeSeriesSuccess = db.execSQL(execSQLArr[1]);
		    } else {
		    	isSaveThemeSeriesSuccess = true;
		    }
		    
		    isSaved = (isSaveThemeIdSuccess && isSaveThemeSeriesSuccess);
		    
			if (!isSaved) {
				Log.e("ThemeManagerFactory", "save to db seriesId=" + themeSeriesInfo.seriesId + " failed...");
			} else {
				Log.e("ThemeManagerFactory", "save to db seriesId=" + themeSeriesInfo.seriesId + " successful...");
			}
		    
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("ThemeManagerFactory", "save to db seriesId=" + themeSeriesInfo.seriesId + " failed...");
			isSaved = false;
		} finally {
			// Closed on every path, including early returns and exceptions, so the database handle
			// is released after each save.
			if (seriesCursor != null) {
				seriesCursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		
		return isSaved;
	}

	/**
	 * 转义SQL字符串字面量中的单引号，null 原样返回
	 */
	private static String escapeSql(Object value) {
		if (value == null) {
			return null;
		}
		// Doubles each single quote, so it's becomes it''s and the value stays inside its quoted
		// literal.
		return String.valueOf(value).replace("'", "''");
	}
	
}
