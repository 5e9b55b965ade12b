/*
 * URL prefixes for the supported search sites, and tests that decide whether a URL is a search
 * page. For a search page, NDWebView fetches the source itself, filters it and shows the filtered
 * copy. The tests are plain substring checks, so a prefix may appear anywhere in the URL,
 * including inside a query string.
 */
package com.base.constClass;

public class URLPath
{	
	// 百度
	public static final String BAIDU_SEARCH = "http://m.baidu.com/s?from=BAIDU_FROM_ID&word=";
	// 淘宝
	public static String taobaoURL = "http://r.m.taobao.com/s?p=TAOBAO_PID&q=";
	public static String taobaoSearch = "http://s8.m.taobao.com/munion/search.htm?q=";
	
	/** 易搜的跳转页面 */
	public static String easouSearch = "http://ad2.easou.com:8080/j10ad/ea2.jsp?channel=11&cid=EASOU_CID&q=";
	/** 易搜的下一页面 */
	public static String easouSearch2 = "http://i.easou.com/s.m?q=";
	/** google */
	public static String googleSearch = "http://www.google.com.hk/search?q=";
	public static String googleSearch2 = "http://www.google.com/search?q=";
	
	/***
	 * url对应的页面是否是搜索页面
	 * @param url
	 * @return true 是搜索页面，false 不是搜索页面
	 */
	public static boolean isSearchPage(String url)
	{
		// The tests run left to right and the first match wins. The last two tests overlap, since
		// isEasouNextPage also checks easouSearch2.
		return isSearchOnBaidu(url) 
				||
				//googleSearch
				url.indexOf(googleSearch) >= 0
				||
				//easou
				url.indexOf(easouSearch) >= 0
				||
				//taobao
				url.indexOf(taobaoSearch) >= 0
				||
				//easou
				isEasouNextPage(url)
				||
				//easou
				url.indexOf(easouSearch2) >= 0;
	}
	/** 是百度的搜索界面 */
	public static boolean isSearchOnBaidu(String url)
	{
		// Both substrings must be present, but their positions are not checked against each other.
		return url.contains("http://m.baidu.com/") && url.contains("/s?");
	}
	/** 是易搜的下一个界面 */
	public static boolean isEasouNextPage(String url)
	{	
		// This is true for the ad-host next-page form and also for any URL that contains
		// easouSearch2.
		return url.indexOf("http://ad2.easou.com:8080/j10ad/s.m?") >= 0 || url.indexOf(URLPath.easouSearch2) >= 0;
	}
	
}
