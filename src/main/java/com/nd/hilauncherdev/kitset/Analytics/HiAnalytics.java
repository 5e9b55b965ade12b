package com.nd.hilauncherdev.kitset.Analytics;

import android.content.Context;

import com.baidu.android.bba.common.util.CommonParam;
import com.nd.hilauncherdev.kitset.util.ChannelUtil;

/**
 * 统计入口
 */
public class HiAnalytics {

	/** 渠道号，随每个请求头上报 */
	public static String getChannel(Context ctx) {
		return ChannelUtil.getChannel(ctx);
	}

	/** 设备唯一标识，随每个请求头上报 */
	public static String getCUID(Context ctx) {
		return CommonParam.getCUID(ctx);
	}
}
