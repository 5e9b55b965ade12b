package com.nd.analytics.internal;

import android.content.Context;

/**
 * 平台统计的配置，由接入方在创建NdAnalyticsImpl前设置
 */
public final class Constant {

	/** 应用的Context，所有动作都用它 */
	public static Context appContext;

	/** 渠道号，init()时为空则从应用读出 */
	public static String channel;

	/** 用户id，可为空 */
	public static String uid;

	/** 是否收集未捕获的异常 */
	public static boolean gatherException;

	/** 启动每天只报一次成功 */
	public static boolean reportStartupOnlyOnceADay;

	/** 接入方自定义的参数，可为空 */
	public static CustomParamBuilder customParamBuilder;

	/** 接入方提供的参数 */
	public interface CustomParamBuilder {
		/** 自定义渠道号，为空时用应用自带的渠道号 */
		String getChannel();
	}
}
