/*
 * Holds the page from which the user reached a theme, in one static field shared by the process,
 * so download code can read it later. Source codes and flags are plain int constants. The position
 * getters always return 0.
 */
package com.nd.hilauncherdev.analysis;

/**
 * 主题下载来源统计：进入详情时记下来源页（Intent的themesp），下载时随任务带上
 */
public class ThemeDownloadPathAnalysis {

	/** 来源页 */
	public static final int SP_UNKNOWN = 0;
	public static final int SP_LOCAL = 1; // 本地主题
	public static final int SP_CATEGORY = 2; // 分类
	public static final int SP_RANK = 3; // 排行
	public static final int SP_RECOMMENT = 4; // 每日推荐
	public static final int SP_RECOMMENT_NEWEST = 5; // 最新推荐
	public static final int SP_SEARCH = 6; // 搜索
	public static final int SP_THEME_DETAIL_RELATED = 7; // 详情页相关主题

	/** 统计动作：下载主题 */
	public static final int FLAG_DOWNLOAD_THEME = 1;

	/** 资源属性：免费 */
	public static final int RES_ATTRIBUTES_FREE = 0;

	/**
	 * Starts as SP_UNKNOWN; the last setter wins.
	 */
	private static int sThemeSp = SP_UNKNOWN;

	public static void setThemeDownloadPathAnalysisSP(int sp) {
		sThemeSp = sp;
	}

	public static int getThemeDownloadPathAnalysisSP() {
		return sThemeSp;
	}

	/** 没有位置信息 */
	public static int getThemeDownloadPathAnalysisPostionType() {
		return 0;
	}

	public static int getThemeDownloadPathAnalysisPostionTypeId() {
		return 0;
	}

	/**
	 * 上报一次下载的来源。来源已随下载任务的附加信息带上；平台统计没有对应的事件号，暂不单独上报
	 */
	public static void sendThemeDownloadPathAnalysisSP(String themeId, String themeSp, int flag, int posType,
			int posTypeId, int resAttr) {
	}
}
