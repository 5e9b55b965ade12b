/*
 * Supplies one shared LauncherHelper whose isLockedView always returns false.
 */
package com.nd.hilauncherdev.launcher.config;

import android.view.View;

/**
 * 桌面全局配置
 */
public class LauncherConfig {

	/** 桌面辅助接口 */
	public interface LauncherHelper {
		/** 视图是否被锁定（锁定时不响应点击效果） */
		boolean isLockedView(View v);
	}

	/** 主题商店中没有锁定桌面的功能，任何视图都不锁定 */
	private static final LauncherHelper launcherHelper = new LauncherHelper() {
		@Override
		public boolean isLockedView(View v) {
			return false;
		}
	};

	/**
	 * Always returns the same instance.
	 */
	public static LauncherHelper getLauncherHelper() {
		return launcherHelper;
	}
}
