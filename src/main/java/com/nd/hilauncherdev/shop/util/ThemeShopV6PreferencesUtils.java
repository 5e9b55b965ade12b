/*
 * Reads and writes shop flags in the private theme_setting preferences file. Each setter commits
 * synchronously, so a read that follows, from any thread, sees the new value.
 */
package com.nd.hilauncherdev.shop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

/**
 * 商店设置
 */
public class ThemeShopV6PreferencesUtils {

	private static final String PREFS_NAME = "theme_setting";

	private static final String KEY_PROCESS = "themeshop_process_id";

	private static final String KEY_LOADING_IMG_NAME = "loading_img_name";

	private static final String KEY_TIP_MODULE_MAIN = "tip_module_main";

	private static final String KEY_TIP_THEME_DETAIL_MAIN = "tip_theme_detail_main";

	private static SharedPreferences getPrefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 记录商店所在进程，退出时记为-123 */
	public static void setPrefsKeyProcess(Context ctx, int pid) {
		getPrefs(ctx).edit().putInt(KEY_PROCESS, pid).commit();
	}

	/** 本进程是否已经打开过商店 */
	public static boolean isLoadedThemeShopProcess(Context ctx) {
		// A missing key reads as -123, which matches no real process id, so a fresh install counts
		// as not loaded. A pid saved by an earlier process also fails to match after a restart.
		return getPrefs(ctx).getInt(KEY_PROCESS, -123) == Process.myPid();
	}

	/** 启动封面图的文件名，没有时为"" */
	public static String getLoadingImgName(Context ctx) {
		return getPrefs(ctx).getString(KEY_LOADING_IMG_NAME, "");
	}

	public static void setLoadingImgName(Context ctx, String name) {
		getPrefs(ctx).edit().putString(KEY_LOADING_IMG_NAME, name).commit();
	}

	public static boolean getTipForModuleMain(Context ctx) {
		// Defaults to true, so the tip shows until false is stored.
		return getPrefs(ctx).getBoolean(KEY_TIP_MODULE_MAIN, true);
	}

	public static void setTipForModuleMain(Context ctx, boolean show) {
		getPrefs(ctx).edit().putBoolean(KEY_TIP_MODULE_MAIN, show).commit();
	}

	public static void setTipForThemeDetailMain(Context ctx, boolean show) {
		getPrefs(ctx).edit().putBoolean(KEY_TIP_THEME_DETAIL_MAIN, show).commit();
	}
}
