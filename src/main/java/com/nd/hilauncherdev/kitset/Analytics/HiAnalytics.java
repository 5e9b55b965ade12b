/*
 * Static front for app statistics. It lazily creates one shared NdAnalyticsImpl on first use and
 * routes every reporting call through it. getImpl is synchronized, so concurrent first calls build
 * and init only a single instance.
 */
package com.nd.hilauncherdev.kitset.Analytics;

import android.content.Context;

import com.baidu.android.bba.common.util.CommonParam;
import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.NdAnalyticsImpl;

/**
 * 统计入口
 */
public class HiAnalytics {

	private static NdAnalyticsImpl sImpl;

	/** 平台统计，整个应用只建一次 */
	private static synchronized NdAnalyticsImpl getImpl(Context ctx) {
		if (sImpl == null) {
			// Set before construction so the implementation can reach a context; the application
			// context avoids holding on to an Activity.
			Constant.appContext = ctx.getApplicationContext();
			sImpl = new NdAnalyticsImpl();
			sImpl.init();
		}
		return sImpl;
	}

	/** 主界面启动时调用：上报启动与当天的安装记录 */
	public static void startUp(Context ctx) {
		NdAnalyticsImpl impl = getImpl(ctx);
		impl.postStartup();
		impl.postInstallation(ctx);
	}

	/** 用户操作事件，eventId见AnalyticsConstant */
	public static void submitEvent(Context ctx, int eventId, String label) {
		// Every event is posted with 0 as the second argument and null for the last two.
		getImpl(ctx).postEvent(ctx, 0, eventId, label, null, null);
	}

	/** 渠道号，随每个请求头上报 */
	public static String getChannel(Context ctx) {
		return getImpl(ctx).getChannel();
	}

	/** 设备唯一标识，随每个请求头上报 */
	public static String getCUID(Context ctx) {
		// The device identifier comes from CommonParam and does not need the shared instance.
		return CommonParam.getCUID(ctx);
	}
}
