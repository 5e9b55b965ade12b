/*
 * Network helpers over TelephoneUtil, plus detection of users who come back after a long absence.
 * recallApp stores each startup time in the NdPreferenceFile preferences and compares it with the
 * previous one.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.nd.hilauncherdev.kitset.util.TelephoneUtil;

/**
 * 手机网络状态与用户回流
 */
public final class PhoneProperty {

	/** 距上次启动超过这么久再启动，算召回的用户 */
	private static final long RECALL_ABSENCE = 30L * 24 * 3600 * 1000;

	/**
	 * 30 days is 2,592,000,000 ms.
	 */
	private static final String KEY_LAST_STARTUP = "last_startup";

	public static boolean isNetConnected() {
		return TelephoneUtil.isNetworkAvailable(Constant.appContext);
	}

	public static boolean isWifiConnected() {
		return TelephoneUtil.NT_WIFI.equals(TelephoneUtil.getNT(Constant.appContext));
	}

	/** 无网络0，WIFI10，移动网络为其子类型编号 */
	public static int getNetMode() {
		// Parses the getNT string, so a non-numeric value throws NumberFormatException.
		return Integer.parseInt(TelephoneUtil.getNT(Constant.appContext));
	}

	/** 每次启动时调用：上次启动在RECALL_ABSENCE以前即为召回 */
	public static boolean recallApp() {
		SharedPreferences sp = NdPreferenceFile.prefs();
		long last = sp.getLong(KEY_LAST_STARTUP, 0);
		long now = System.currentTimeMillis();
		// The time is saved before the result is returned, so a second call in the same launch
		// compares against this launch and gives false.
		sp.edit().putLong(KEY_LAST_STARTUP, now).commit();
		// First run (last 0) is never a recall. A previous start 31 days ago is one; 29 days ago
		// is not.
		return last > 0 && now - last >= RECALL_ABSENCE;
	}

	/** 移动网络下设了APN代理 */
	@SuppressWarnings("deprecation")
	public static boolean needSetProxy(Context context) {
		// True only when the network is not WiFi and the platform reports a non-empty default
		// proxy host.
		return !isWifiConnected() && !TextUtils.isEmpty(android.net.Proxy.getDefaultHost());
	}
}
