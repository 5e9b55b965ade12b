/*
 * Shows short toasts and checks the network type. toastShowSpacTime keeps the last message id and
 * time in static fields, so the suppression applies across every caller in the process.
 */
package com.nd.hilauncherdev.shop.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * 网络相关提示
 */
public class ShopNetTool {

	/** 同一提示的最短间隔 */
	private static final long TOAST_SPACE_TIME = 3000;

	private static int lastToastResId;

	private static long lastToastTime;

	/** 提示资源文字；同一提示在间隔内只显示一次 */
	public static void toastShowSpacTime(Context ctx, int resId) {
		long now = System.currentTimeMillis();
		// A different message always shows, while the same one repeats only after more than 3000
		// ms. For example, it shows at 0, is skipped at 2000 without moving the timestamp, and
		// shows again at 3001.
		if (resId != lastToastResId || now - lastToastTime > TOAST_SPACE_TIME) {
			lastToastResId = resId;
			lastToastTime = now;
			Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void toastShortShow(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}

	/** 当前是否为2G移动网络 */
	public static boolean is2GNetwork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// No connectivity service, no active network, or a non-mobile network such as Wi-Fi all
		// count as not 2G.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return true;
		default:
			return false;
		}
	}
}
