package com.nd.hilauncherdev.webconnect.downloadmanage.widget;

/**
 * 下载管理的广播与界面动作
 */
public class LauncherDownloadBroadcastExtra {

	/** 下载状态广播，extra：identification、state、progress、download_url */
	public static final String ACTION_DOWNLOAD_STATE = "com.nd.hilauncherdev.webconnect.downloadmanage.DOWNLOAD_STATE";

	/** 打开下载管理界面，extra：SHOW_TYPE */
	public static final String ACTION_SHOW = "com.nd.hilauncherdev.webconnect.downloadmanage.SHOW";
}
