/*
 * Plain data record for a theme series, whose member theme ids are packed into one string.
 */
package com.nd.hilauncherdev.theme.series;

/**
 * 主题系列：一组按间隔轮换的主题
 */
public class ThemeSeriesInfo {

	public String seriesId;
	public String seriesName;
	public String seriesMark;
	public String seriesDesc;
	/** 系列中的主题id，以"|"分隔 */
	public String themeIds;
	/** 轮换间隔 */
	public long interval;
}
