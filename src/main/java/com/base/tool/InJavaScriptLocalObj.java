package com.base.tool;

import com.base.main.NDWebView;

/**
 * 本类是添加的JS代码表快
 *
 */
public final class InJavaScriptLocalObj
{
	// 第一步 js中的字符串
	public static String local_obj = "local_obj";
	// webview当前加载的url
	public static String url = "";
	// 是否忽略finish
	public static boolean ignoreFinish = false;
	// webview
	private NDWebView ndWebView;
	
	public InJavaScriptLocalObj(NDWebView webView)
	{
		ndWebView = webView;
	}
	
	// 第3步 该方法会在执行js方法后调用
	public void showSource(String html)
	{
		// Filters by the static url, which must hold the current page before the script calls
		// back.
		html = FileTool.process(url, html);
		ignoreFinish = true;
		String charSetString = CharSetTool.getCharSet(html);
		ndWebView.loadDataWithBaseURL(url, html, "text/html", charSetString, "");
	}
}
