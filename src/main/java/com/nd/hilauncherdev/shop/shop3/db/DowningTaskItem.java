/*
 * A plain row object whose public fields LocalAccessor reads and writes by reflection, so adding,
 * renaming or retyping a field changes the table mapping.
 */
package com.nd.hilauncherdev.shop.shop3.db;

/**
 * 主题下载记录（LocalAccessor的一行），按服务器主题ID保存
 */
public class DowningTaskItem {
	/** 服务器主题ID */
	public String themeID;
	/** 桌面安装后给的本地主题ID */
	public String newThemeID;
	public String themeName;
	public String cid;
	public String downUrl;
	public String picUrl;
	public String price;
	public String marketUrl;
	public int startID;
	public int isUpdate;
	/** 1 下载中，3 下载完成 */
	public int state;
	public int themeVersion;
}
