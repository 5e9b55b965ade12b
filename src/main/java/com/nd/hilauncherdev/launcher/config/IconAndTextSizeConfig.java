/*
 * Gives pixel sizes for icons and text from dimension resources, shrunk on unusual screens. Every
 * getter ends in getSize, which checks the screen once and keeps the answer in the shared
 * isUnusual field.
 */
package com.nd.hilauncherdev.launcher.config;

import android.content.Context;

import com.nd.android.pandahome2.R;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;

public class IconAndTextSizeConfig {

	/** Cached screen check: -1 unknown, 1 unusual screen, 0 normal screen. */
	public static int isUnusual = -1;

	public static void init(Context mContext) {
	}

	public static int getLargeIconSize(Context context) {
		return getSizeByResourceId(context, R.dimen.app_background_size);
	}

	public static int getMediumIconSize(Context context) {
		return getSizeByResourceId(context, R.dimen.app_icon_bigsize);
	}

	public static int getSmallIconSize(Context context) {
		return getSizeByResourceId(context, R.dimen.app_icon_size);
	}

	private static int getSizeByResourceId(Context context, int resId) {
		int size = context.getResources().getDimensionPixelSize(resId);
		return getSize(context, size);
	}

	/** Shrinks the size to 90% on unusual screens. */
	private static int getSize(Context context, int size) {
		// Only the first call asks ScreenUtil; later calls reuse the stored value.
		if (isUnusual < 0) {
			if (ScreenUtil.isUnusual(context)) {
				isUnusual = 1;
			} else {
				isUnusual = 0;
			}
		}
		// The cast truncates, so 48 px becomes 43 px (43.2), not 44.
		return (isUnusual == 1 ? (int) (size * 0.9) : size);
	}

	public static int getIconTextSize(Context context) {
		return getSizeByResourceId(context, R.dimen.text_size);
	}

	public static int getWidgetTextSize(Context context) {
		// Starts from 16 sp converted to pixels instead of a resource, then scales like the rest.
		return getSize(context, ScreenUtil.sp2px(context, 16.0F));
	}

}
