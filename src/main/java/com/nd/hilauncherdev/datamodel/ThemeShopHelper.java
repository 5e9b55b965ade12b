/*
 * Theme lookups used by the theme shop, delegating to ThemeGlobal.
 */
package com.nd.hilauncherdev.datamodel;

import com.nd.hilauncherdev.theme.data.ThemeGlobal;

/**
 * 主题商店的主题数据帮助类
 */
public class ThemeShopHelper {

	/** 主题预览图路径，同ThemeGlobal.getThemeThumbPath */
	public static String getPreviewPath(String themeId, int themeType) {
		return ThemeGlobal.getThemeThumbPath(themeId, themeType);
	}
}
