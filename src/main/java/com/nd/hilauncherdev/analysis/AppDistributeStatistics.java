/*
 * Entry point for app distribution statistics; its only method checks its arguments, then returns
 * without recording anything.
 */
package com.nd.hilauncherdev.analysis;

import android.content.Context;

/**
 * 封装接口使上层应用简化调用<br>
 * 应用分发统计<br>
 */
public class AppDistributeStatistics {

	/**
	 * 统计应用中转跳转资源网的百分比<br>
	 */
	public static void AppDistributePercentConversionStatistics(Context context,String recommendID) {
		if (context == null || recommendID == null || "".equals(recommendID)) return;
		//暂时没做被装软件百分比转化统计
	}

}
