/*
 * Builds file paths for installed themes under the base directory from BaseConfig, and holds the
 * broadcast action sent after a theme is installed.
 */
package com.nd.hilauncherdev.theme.data;

import com.nd.hilauncherdev.launcher.config.BaseConfig;

/**
 * 主题常量与路径
 */
public class ThemeGlobal {

	/** 本地主题列表刷新（安装主题后发送） */
	public static final String INTENT_THEME_LIST_REFRESH = "nd.pandahome.internal.theme.list.refresh";

	/** 主题包中的预览图 */
	private static final String THEME_THUMB_NAME = "preview.png";

	/** 已安装主题的目录：apt包按主题id解压到这里 */
	public static String getThemeDir(String themeId) {
		// Example: themeId "abc" gives <baseDir>/Themes/installed/abc/. The trailing slash lets a
		// file name be appended directly, as getThemeThumbPath does.
		return BaseConfig.getBaseDir() + "/Themes/installed/" + themeId + "/";
	}

	/** 主题预览图路径（主题目录中的preview.png，没有时显示占位图） */
	public static String getThemeThumbPath(String themeId, int themeType) {
		return getThemeDir(themeId) + THEME_THUMB_NAME;
	}
}
