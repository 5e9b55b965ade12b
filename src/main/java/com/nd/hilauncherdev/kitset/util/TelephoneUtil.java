/*
 * Reads device, version and network facts. The phone lookups catch any exception, so a missing
 * permission gives "" for the IMEI and null for the IMSI. The network methods share
 * getActiveNetworkInfo, so an unavailable service counts as no network.
 */
package com.nd.hilauncherdev.kitset.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

public class TelephoneUtil {

	/** 无网络时的网络类型 */
	public static final String NT_NONE = "0";

	/** WIFI网络类型 */
	public static final String NT_WIFI = "10";

	/** 手机IMEI号，系统不允许读取时返回空串 */
	public static String getIMEI(Context ctx) {
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw a SecurityException or return null; both cases end as "".
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/** 手机IMSI号，读不到时返回null */
	public static String getIMSI(Context ctx) {
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			// Unlike getIMEI, a null subscriber id is returned unchanged.
			return tm.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/** 本应用的版本名 */
	public static String getVersionName(Context ctx) {
		return getVersionName(ctx, ctx.getPackageName());
	}

	/** 指定包的版本名，未安装时返回空串 */
	public static String getVersionName(Context ctx, String pkg) {
		try {
			// versionName can be null when the manifest omits it, so it is normalised to "".
			String name = ctx.getPackageManager().getPackageInfo(pkg, 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getFirmWareVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 网络类型：无网络"0"，WIFI"10"，移动网络为其子类型编号 */
	public static String getNT(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		// A network that exists but is not connected still counts as none.
		if (info == null || !info.isConnected()) {
			return NT_NONE;
		}
		// WiFi reports "10"; any other connected type reports its numeric subtype, so a mobile
		// subtype of 13 gives "13".
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NT_WIFI;
		}
		return String.valueOf(info.getSubtype());
	}

	public static String getMachineName() {
		return Build.MODEL;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static boolean isNetworkAvailable(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetworkInfo(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager yields null, which callers treat as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
