/*
 * Starts activities without letting failures escape to the caller; failures are logged as
 * warnings.
 */
package com.nd.hilauncherdev.kitset.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SystemUtil {

	private static final String TAG = "SystemUtil";

	/** 启动Activity，找不到目标时不崩溃；非Activity的context自动加上NEW_TASK */
	public static void startActivity(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			// Changes the caller's intent. A context that is not an Activity needs NEW_TASK to
			// start an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			Log.w(TAG, "startActivity failed: " + intent, e);
		}
	}

	/**
	 * Behaves exactly like startActivity.
	 */
	public static void startActivitySafely(Context context, Intent intent) {
		startActivity(context, intent);
	}
}
