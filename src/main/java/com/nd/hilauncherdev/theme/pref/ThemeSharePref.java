/*
 * Reads the id of the theme in use from a shared preferences file opened in multi-process mode.
 */
package com.nd.hilauncherdev.theme.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 主题设置：当前使用的主题
 */
public class ThemeSharePref {

	private static final String THEME_PREF = "theme_pref";
	private static final String CURRENT_THEME_ID = "current_theme_id";
	/** 默认主题的id */
	private static final String DEFAULT_THEME_ID = "0";

	private final SharedPreferences sp;

	private ThemeSharePref(Context context) {
		// The application context keeps the instance from holding an activity. MODE_MULTI_PROCESS
		// makes Android reload the file when another process has changed it.
		sp = context.getApplicationContext().getSharedPreferences(THEME_PREF, Context.MODE_MULTI_PROCESS);
	}

	/** SharedPreferences由系统按文件缓存，这里不再持有单例 */
	public static ThemeSharePref getInstance(Context context) {
		return new ThemeSharePref(context);
	}

	/** 当前主题id，未设置时为默认主题"0"，不为null */
	public String getCurrentThemeId() {
		return sp.getString(CURRENT_THEME_ID, DEFAULT_THEME_ID);
	}
}
