/*
 * Sends theme, module and import requests to a local theme service in the launcher package. Each
 * public method binds through the shared static connection, forwards one call when that connection
 * object exists, then unbinds and clears it so the next request binds again.
 */
package com.nd.hilauncherdev.theme;

import android.content.Context;
import android.content.Intent;

import com.nd.hilauncherdev.launcher.config.BaseConfig;

public class ThemeShopLocalThemeServiceUtil {

	private static ILocalThemeServiceConnection conn = null;

	private static void bindLocalThemeService(Context context) {
		// Binding is skipped while a connection object already exists. The object is assigned
		// before bindService, so it stays set even if bindService throws.
		if (conn == null) {
			try {
				conn = new ILocalThemeServiceConnection(context);
				Intent intent = new Intent(
						"com.dalneno.android.launcher91.LocalThemeService").setPackage(BaseConfig.PKG_NAME);
				context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private static void unbindLocalThemeService(Context context) {
		if (conn != null) {
			try {
				context.unbindService(conn);
				// Cleared only after unbindService returns; if that throws, conn stays set and
				// later binds are skipped.
				conn = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void applyThemeWithoutDialogCrossProcess(Context context,
			String themeId) {
		bindLocalThemeService(context);
		if (conn != null) {
			conn.applyTheme(themeId);
		}
		unbindLocalThemeService(context);
	}

	public static void applyModuleWithoutDialogCrossProcess(Context context,
			String moduleId, String moduleKey) {
		bindLocalThemeService(context);
		if (conn != null) {
			conn.applyModule(moduleId, moduleKey);
		}
		unbindLocalThemeService(context);
	}

	public static void importLocalExistTheme(Context context) {
		bindLocalThemeService(context);
		if (conn != null) {
			conn.importLocalExistTheme();
		}
		unbindLocalThemeService(context);
	}
}
