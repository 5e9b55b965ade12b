/*
 * Static wrappers that forward to TelephoneUtil and HiAnalytics for device identifiers and the
 * client version name, passing the Context straight through.
 */
package com.nd.hilauncherdev.shop.api6.net;

import android.content.Context;

import com.nd.hilauncherdev.kitset.Analytics.HiAnalytics;
import com.nd.hilauncherdev.kitset.util.TelephoneUtil;

/**
 * 请求参数用到的设备信息
 */
public class ThemeLibUtil {

	public static String getIMEI(Context ctx) {
		return TelephoneUtil.getIMEI(ctx);
	}

	public static String getIMSI(Context ctx) {
		return TelephoneUtil.getIMSI(ctx);
	}

	public static String getCUID(Context ctx) {
		return HiAnalytics.getCUID(ctx);
	}

	/** 客户端版本号 */
	public static String getDivideVersion(Context ctx) {
		return TelephoneUtil.getVersionName(ctx);
	}
}
