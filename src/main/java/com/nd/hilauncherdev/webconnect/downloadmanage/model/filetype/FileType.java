/*
 * Lists the kinds of file that can be downloaded, each with a fixed numeric id; getId gives that
 * number, not the ordinal.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model.filetype;

/**
 * 下载文件类型
 */
public enum FileType {

	FILE_THEME(3), // 主题
	FILE_LOCK(5), // 锁屏
	FILE_ICON(6), // 图标
	FILE_INPUT(7), // 输入法
	FILE_SMS(8), // 短信
	FILE_WEATHER(9); // 天气

	private final int id;

	FileType(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
