/*
 * Adds small shop helpers on top of StringUtil: a random index, null-to-empty, a storage check and
 * file-name cleanup.
 */
package com.nd.hilauncherdev.shop.util;

import android.os.Environment;

import com.nd.hilauncherdev.kitset.util.StringUtil;

import java.util.Random;

/**
 * 商店常用方法，isEmpty见StringUtil
 */
public class SUtil extends StringUtil {

	private static final Random random = new Random();

	/** 0到8的随机数（含8） */
	public static int getRandomNumberBetween0To8() {
		return random.nextInt(9);
	}

	/** null转为空串 */
	public static String checkString(String str) {
		return str == null ? "" : str;
	}

	/** sd卡是否可用 */
	public static boolean isSdPresent() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 缓存文件的保存路径：文件名中不能用于文件系统的字符换成'_' */
	public static String renameRes(String path) {
		int nameStart = path.lastIndexOf('/') + 1;
		// Only the part after the last slash changes, so "/c/img.php?id=3&s=1" becomes
		// "/c/img.php_id_3_s_1". With no slash, the whole string is treated as the name.
		return path.substring(0, nameStart) + path.substring(nameStart).replaceAll("[\\\\?*:|\"<>&=]", "_");
	}
}
