/*
 * Tests installation by asking PackageManager for the package info: a NameNotFoundException means
 * not installed, and a null name returns false without a lookup.
 */
package com.nd.hilauncherdev.kitset.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkTools {

	/** 指定包名的应用是否已安装 */
	public static boolean isApkInstalled(Context ctx, String pkg) {
		if (pkg == null) {
			return false;
		}
		try {
			ctx.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
