/*
 * Returns the channel the app ships with, as given by ChannelUtil.
 */
package com.nd.analytics.internal;

import android.content.Context;

import com.nd.hilauncherdev.kitset.util.ChannelUtil;

/**
 * 读应用自带的渠道号
 */
public final class NdChannelReader {

	public static String readChannelExt(Context context) {
		return ChannelUtil.getChannel(context);
	}
}
