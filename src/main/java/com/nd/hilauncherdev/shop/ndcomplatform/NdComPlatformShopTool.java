/*
 * Answers whether charge themes are hidden, ignoring the context and always returning true.
 */
package com.nd.hilauncherdev.shop.ndcomplatform;

import android.content.Context;

public class NdComPlatformShopTool {

	/** 判断是否屏蔽充电主题 */
	public static boolean isHideChargeTheme(Context ctx) {
		boolean isHideChargeTheme = true;
		return isHideChargeTheme;
	}
}
