/*
 * Holds one local theme's metadata as plain public fields. It is Serializable so it can be passed
 * or stored whole, but the preview Drawable is transient and so comes back null after
 * deserialization.
 */
package com.nd.hilauncherdev.theme.data;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * 本地主题的基本信息（主题库Theme表的一行）
 */
public class BaseSimpleTheme implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable as long as the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String id;
	public String IDFlag;
	public String name;
	public String enName;
	public String desc;
	public String enDesc;
	public String version;
	public String aptPath;
	public String serverThemeId;
	public long savedPandaFlag;
	public long installTime;
	public int versionCode;
	/** 0 apt主题，2 apk主题，3 主题系列 */
	public int themeType;
	public int resType;
	public int guardedVersion;
	public int launcherMinVersion;
	public boolean supportV6;
	public boolean guarded;
	/** 预览图，不序列化 */
	public transient Drawable preview;

	public BaseSimpleTheme() {
	}
}
