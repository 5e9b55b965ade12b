/*
 * Null-tolerant string helpers.
 */
package com.nd.hilauncherdev.kitset.util;

public class StringUtil {

	/** null或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 转换失败时返回默认值 */
	public static int parseInt(String str, int defValue) {
		if (isEmpty(str)) {
			return defValue;
		}
		try {
			// The string is trimmed first, so " 42 " parses as 42; non-digits or an int overflow
			// return the default.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	/** 文件后缀名（不含"."），没有后缀时返回空串 */
	public static String getFileSuffix(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		// A dot before the last slash belongs to a directory, so "a.b/c" has no suffix; "a." gives
		// an empty suffix through substring.
		if (dot < 0 || dot < fileName.lastIndexOf('/')) {
			return "";
		}
		return fileName.substring(dot + 1);
	}
}
