/*
 * Debounces clicks across the app with one shared timestamp, so a fast click on one button also
 * blocks a click on another.
 */
package com.nd.hilauncherdev.shop.util;

/**
 * 防止按钮被连续点击
 */
public class ButtonUtils {

	private static final long MIN_CLICK_INTERVAL = 800;

	private static long lastClickTime;

	/** 距上次点击不足800毫秒时返回true */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < MIN_CLICK_INTERVAL;
		// The time is updated even for a rejected click. For example, taps at 0, 500 and 1000 ms
		// are all fast after the first, because each comes 500 ms after the one before.
		lastClickTime = now;
		return fast;
	}
}
