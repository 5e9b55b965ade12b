/*
 * Converts dp and sp to pixels and reports screen sizes. Methods that take a Context use that
 * context's display metrics, while getNotificationHeight and getScreenWH use the system resources.
 */
package com.nd.hilauncherdev.kitset.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {

	/** 短边小于该dp值的屏幕为非常规屏幕 */
	private static final int USUAL_SMALLEST_WIDTH_DP = 320;

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values: 3dp at
		// density 1.5 is 4.5, plus 0.5 is 5.0, giving 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	/** 非常规屏幕：短边不足320dp，图标需缩小 */
	public static boolean isUnusual(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Using the shorter side means rotation never changes the result: 480x800 px at density
		// 1.5 gives 320dp, which counts as usual.
		int smallest = Math.min(dm.widthPixels, dm.heightPixels);
		return smallest / dm.density < USUAL_SMALLEST_WIDTH_DP;
	}

	public static int getCurrentScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getCurrentScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** 状态栏高度 */
	public static int getNotificationHeight() {
		Resources res = Resources.getSystem();
		// Looks up the platform's status bar dimension by name; an id of 0 means it was not found.
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return res.getDimensionPixelSize(id);
		}
		// Falls back to 25dp, rounded the same way as dip2px.
		return (int) (25 * res.getDisplayMetrics().density + 0.5f);
	}

	/** [0]宽，[1]高，单位px */
	public static int[] getScreenWH() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
