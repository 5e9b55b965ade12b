/*
 * Static holder for the application context and the external storage base directory named after
 * the host package.
 */
package com.nd.hilauncherdev.launcher.config;

import android.content.Context;
import android.os.Environment;

public class BaseConfig {

	/** 宿主桌面的包名 */
	public static final String PKG_NAME = "com.dalneno.android.launcher91";

	/** 桌面在sd卡上的根目录名（以桌面包名命名） */
	private static final String BASE_DIR_NAME = PKG_NAME;

	private static Context applicationContext;

	/** 应用启动时设置（见Global.initThemeShopApp与静态广播） */
	public static void setApplicationContext(Context context) {
		// Stores the application context rather than the one passed in, so no Activity or receiver
		// context is kept alive.
		applicationContext = context.getApplicationContext();
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}

	public static String getBaseDir() {
		// Recomputed on each call from the current external storage path.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + BASE_DIR_NAME;
	}
}
