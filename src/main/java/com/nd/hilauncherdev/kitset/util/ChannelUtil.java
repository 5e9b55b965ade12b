/*
 * Reads the channel value from this app's manifest meta-data and turns every failure into an empty
 * string instead of null or an exception.
 */
package com.nd.hilauncherdev.kitset.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {

	/** AndroidManifest中记录渠道号的meta-data名 */
	public static final String CHANNEL_META_KEY = "channel";

	/** 渠道号，取自AndroidManifest的meta-data，没有时返回空串 */
	public static String getChannel(Context ctx) {
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			// The value is read with get and converted with String.valueOf, so a non-string
			// meta-data value, such as a number, still yields its text.
			if (info.metaData != null && info.metaData.get(CHANNEL_META_KEY) != null) {
				return String.valueOf(info.metaData.get(CHANNEL_META_KEY));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 读不到时按无渠道处理
		}
		// Reached when there is no meta-data, the key is absent, or the package lookup fails.
		return "";
	}
}
