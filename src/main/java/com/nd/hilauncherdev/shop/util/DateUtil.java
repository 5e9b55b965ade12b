/*
 * Gives shop code a strToDate name for the inherited strToDateShort parse.
 */
package com.nd.hilauncherdev.shop.util;

import java.util.Date;

/**
 * 日期工具，同kitset.util.DateUtil
 */
public class DateUtil extends com.nd.hilauncherdev.kitset.util.DateUtil {

	/** yyyy-MM-dd转为日期，格式不对时返回null */
	public static Date strToDate(String str) {
		return strToDateShort(str);
	}
}
