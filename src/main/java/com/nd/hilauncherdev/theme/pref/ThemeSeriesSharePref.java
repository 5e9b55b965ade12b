/*
 * Static helpers that keep theme-series state in one SharedPreferences file, reopened with
 * MODE_MULTI_PROCESS on every call rather than cached. The file holds a last-switch timestamp, a
 * flag for showing the series-end hint, and free-form string entries under caller-chosen keys, all
 * in one shared key space. Every write uses commit(), which writes synchronously before returning.
 */
package com.nd.hilauncherdev.theme.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class ThemeSeriesSharePref {

	/**
	 * Name of the preferences file. The generic string methods use it too, so a caller key equal
	 * to one of the fixed keys below would reach the same entry.
	 */
	private static final String PANDA_THEME_SERIES = "panda_theme_series";
	/**
	 * 上次开关套系的时间戳
	 */
	private static final String THEME_SERIES_LAST_SWITCH_DATE = "theme_series_last_switch_date";
	private static final String SHOW_THEME_SERIES_END_HINT = "show_theme_series_end_hint";

	public static long getThemeSeriesLastSwitchDate(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PANDA_THEME_SERIES, Context.MODE_MULTI_PROCESS);
		// Returns -1 when no switch date is stored, including after
		// clearThemeSeriesLastSwitchDate.
		return sp.getLong(THEME_SERIES_LAST_SWITCH_DATE, -1);
	}

	public static void setThemeSeriesLastSwitchDate(Context context, long time) {
		SharedPreferences sp = context.getSharedPreferences(PANDA_THEME_SERIES, Context.MODE_MULTI_PROCESS);
		sp.edit().putLong(THEME_SERIES_LAST_SWITCH_DATE, time).commit();
	}

	public static void clearThemeSeriesLastSwitchDate(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PANDA_THEME_SERIES, Context.MODE_MULTI_PROCESS);
		sp.edit().remove(THEME_SERIES_LAST_SWITCH_DATE).commit();
	}

	/**
	 * 判断是否展示套系结束提示
	 */
	public static boolean isShowThemeSeriesEndHint(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PANDA_THEME_SERIES, Context.MODE_MULTI_PROCESS);
		// A missing flag reads as false, so after clearing it readers see the same result as after
		// setting it to false.
		return sp.getBoolean(SHOW_THEME_SERIES_END_HINT, false);
	}

	/**
	 * 设置是否展示套系结束提示
	 */
	public static void setShowThemeSeriesEndHint(Context context, boolean result) {
		SharedPreferences sp = context.getSharedPreferences(PANDA_THEME_SERIES, Context.MODE_MULTI_PROCESS);
		sp.edit().putBoolean(SHOW_THEME_SERIES_END_HINT, result).commit();
	}

	public static void clearShowThemeSeriesEndHint(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PANDA_THEME_SERIES, Context.MODE_MULTI_PROCESS);
		sp.edit().remove(SHOW_THEME_SERIES_END_HINT).commit();
	}

	/**
	 * 从SHARE中取得KEY值
	 */
	public static String getStringValueByKey(Context context, String key) {
		String value = null;
		// A null or empty key skips the lookup and returns null, the same result as a missing
		// entry.
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences sp = context.getSharedPreferences(PANDA_THEME_SERIES, Context.MODE_MULTI_PROCESS);
			value = sp.getString(key, null);
		}
		return value;
	}

	/**
	 * 设置KEY值
	 */
	public static void setStringValueByKey(Context context, String key, String value) {
		// A null or empty value is not stored and any existing entry stays; removeByKey is the
		// only way to delete a string entry.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			SharedPreferences sp = context.getSharedPreferences(PANDA_THEME_SERIES, Context.MODE_MULTI_PROCESS);
			sp.edit().putString(key, value).commit();
		}
	}

	public static void removeByKey(Context context, String key) {
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences sp = context.getSharedPreferences(PANDA_THEME_SERIES, Context.MODE_MULTI_PROCESS);
			sp.edit().remove(key).commit();
		}
	}
}
