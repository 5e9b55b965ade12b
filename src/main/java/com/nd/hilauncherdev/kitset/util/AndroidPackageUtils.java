/*
 * Alias for ApkTools.isApkInstalled, with the same null and not-found behaviour.
 */
package com.nd.hilauncherdev.kitset.util;

import android.content.Context;

public class AndroidPackageUtils {

	public static boolean isPkgInstalled(Context ctx, String pkg) {
		return ApkTools.isApkInstalled(ctx, pkg);
	}
}
