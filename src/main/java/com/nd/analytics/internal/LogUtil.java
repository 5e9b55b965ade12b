/*
 * Debug logging that is off until logSwitch reads the 9Analytics log-tag level.
 */
package com.nd.analytics.internal;

import android.util.Log;

/**
 * 统计日志，"adb shell setprop log.tag.9Analytics DEBUG"后打开
 */
public final class LogUtil {

	/**
	 * Read only by logSwitch, so until it is called nothing is logged.
	 */
	private static boolean sEnabled;

	public static void logSwitch() {
		sEnabled = Log.isLoggable("9Analytics", Log.DEBUG);
	}

	public static void log(String tag, String msg) {
		if (sEnabled) {
			Log.d(tag, msg);
		}
	}
}
