/*
 * Describes one download task. Its identity, source and target fields are fixed at construction,
 * while progress, state and the notification flag change as DownloadServerService runs the task.
 * The whole object, including the extra map, is serialized along with the service's task map.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 一个下载任务，由DownloadServerService保存
 */
public class BaseDownloadInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 下载中 */
	public static final int STATE_DOWNLOADING = 0;
	/** 下载失败 */
	public static final int STATE_FAILED = 1;
	/** 下载完成 */
	public static final int STATE_FINISHED = 3;
	/** 已暂停 */
	public static final int STATE_PAUSED = 4;

	private final String identification;
	private final int fileType;
	private final String downloadUrl;
	private final String title;
	private final String savedDir;
	private final String savedName;
	private final String iconPath;

	/** 进度0..100 */
	public int progress;

	/**
	 * Package-private, so only code in this package, such as the service, sets it. A new task
	 * starts as downloading.
	 */
	int state = STATE_DOWNLOADING;

	/** 下载中是否显示通知 */
	boolean notification = true;

	/**
	 * HashMap is serializable, so the extra entries survive in the saved task file. A duplicate
	 * key keeps the last value put.
	 */
	private final HashMap<String, String> additionInfo = new HashMap<String, String>();

	public BaseDownloadInfo(String identification, int fileType, String downloadUrl, String title,
			String savedDir, String savedName, String iconPath) {
		this.identification = identification;
		this.fileType = fileType;
		this.downloadUrl = downloadUrl;
		this.title = title;
		this.savedDir = savedDir;
		this.savedName = savedName;
		this.iconPath = iconPath;
	}

	public String getIdentification() {
		return identification;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getIconPath() {
		return iconPath;
	}

	public int getState() {
		return state;
	}

	public String getFilePath() {
		// Joins directory and name: dir "dl" with name "a.apt" gives "dl/a.apt".
		return new File(savedDir, savedName).getPath();
	}

	/** 下载中不显示通知 */
	public void setNoNotification() {
		notification = false;
	}

	/** 统计用的附加信息 */
	public void putAdditionInfo(String key, String value) {
		additionInfo.put(key, value);
	}
}
