/*
 * Formats and parses yyyy-MM-dd dates, creating a new SimpleDateFormat on each call because that
 * class is not thread-safe.
 */
package com.nd.hilauncherdev.kitset.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	private static final String SHORT_PATTERN = "yyyy-MM-dd";

	/** 今天，格式yyyy-MM-dd */
	public static String getStringDateShort() {
		return dateToStrShort(new Date());
	}

	/** 日期转为yyyy-MM-dd */
	public static String dateToStrShort(Date date) {
		return new SimpleDateFormat(SHORT_PATTERN).format(date);
	}

	/** yyyy-MM-dd转为日期，格式不对时返回null */
	public static Date strToDateShort(String str) {
		if (str == null) {
			return null;
		}
		// The ParsePosition overload returns null on a mismatch instead of throwing, for example
		// when the text uses slashes.
		return new SimpleDateFormat(SHORT_PATTERN).parse(str, new ParsePosition(0));
	}
}
