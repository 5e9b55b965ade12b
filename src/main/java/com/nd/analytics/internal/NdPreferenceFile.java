/*
 * Keeps upload timing in the private "9analytics" preferences: stored timestamps for the last
 * upload and the startup delay timer, plus the day an installation was last recorded. The policy
 * itself is fixed by constants: interval mode with a 0 interval, no startup delay, and any
 * network.
 */
package com.nd.analytics.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.nd.hilauncherdev.kitset.util.DateUtil;

/**
 * 上传策略与上传、安装记录的时间
 */
public final class NdPreferenceFile {

	/**
	 * Same preferences file that PhoneProperty uses for its last-startup time.
	 */
	private static final String NAME = "9analytics";
	private static final String KEY_LAST_UPLOAD = "last_upload";
	private static final String KEY_STARTUP_TIMER = "startup_timer";
	private static final String KEY_INSTALL_DAY = "install_day";

	/** 按间隔上传；间隔为0即有新数据就上传 */
	private static final boolean UPLOAD_INTERVAL = true;
	/**
	 * With 0, offLastUploadTimeout is true whenever the stored time is not in the future.
	 */
	private static final long UPLOAD_INTERVAL_TIME = 0;
	/** 启动上传模式下启动后延迟多久再上传，0为不延迟 */
	private static final long STARTUP_UPLOAD_DELAY = 0;
	private static final boolean ONLY_WIFI = false;

	static SharedPreferences prefs() {
		return Constant.appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static long since(String key) {
		// A missing key reads as 0, so the result is the whole current time and any threshold
		// counts as passed.
		return System.currentTimeMillis() - prefs().getLong(key, 0);
	}

	private static void setNow(String key) {
		prefs().edit().putLong(key, System.currentTimeMillis()).commit();
	}

	/** 时钟被调回时，清掉记在以后的时间 */
	public static void verifyConfig() {
		for (String key : new String[] { KEY_LAST_UPLOAD, KEY_STARTUP_TIMER }) {
			// A negative age means the stored time is after now.
			if (since(key) < 0) {
				prefs().edit().remove(key).commit();
			}
		}
	}

	public static boolean isUploadInterval() {
		return UPLOAD_INTERVAL;
	}

	public static boolean offLastUploadTimeout() {
		return since(KEY_LAST_UPLOAD) >= UPLOAD_INTERVAL_TIME;
	}

	public static boolean isUploadStartup() {
		return !UPLOAD_INTERVAL;
	}

	public static boolean ensureStartupUploadDelay() {
		return STARTUP_UPLOAD_DELAY > 0;
	}

	/** 上次启动时开始的延迟已过 */
	public static boolean startupUploadDelayTimerValid() {
		// Requires the timer to have been started once; a missing key (0) gives false even though
		// its age would pass the timeout.
		return prefs().getLong(KEY_STARTUP_TIMER, 0) > 0 && startupUploadDelayTimerTimeout();
	}

	public static boolean startupUploadDelayTimerTimeout() {
		return since(KEY_STARTUP_TIMER) >= STARTUP_UPLOAD_DELAY;
	}

	public static void activeStartupUploadDelayTimer() {
		setNow(KEY_STARTUP_TIMER);
	}

	public static boolean reportOnlyWifi() {
		return ONLY_WIFI;
	}

	public static void setLastUploadTick() {
		setNow(KEY_LAST_UPLOAD);
	}

	public static boolean todayRecordInstallation() {
		// Compares today's short date string with the stored one, which is empty until
		// updateRecoredInstallationDay first runs.
		return DateUtil.getStringDateShort().equals(prefs().getString(KEY_INSTALL_DAY, ""));
	}

	public static void updateRecoredInstallationDay() {
		prefs().edit().putString(KEY_INSTALL_DAY, DateUtil.getStringDateShort()).commit();
	}
}
