/*
 * Delegates to Color.parseColor, which throws IllegalArgumentException on a malformed string.
 */
package com.nd.hilauncherdev.kitset.util;

import android.graphics.Color;

public class ColorUtil {

	/** #RRGGBB或#AARRGGBB转为颜色值 */
	public static int parseColor(String colorString) {
		return Color.parseColor(colorString);
	}
}
