/*
 * The JavaScript bridge that NDWebView registers under local_obj. Page script passes HTML to
 * showSource, which filters it with the rules for the static url, reads its charset and posts a
 * reload of the filtered source.
 */
package com.base.tool;

import android.webkit.JavascriptInterface;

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
	@JavascriptInterface
	public void showSource(String html)
	{
		// url is static and shared by every instance. It picks the rule list and becomes the base
		// URL.
		final String source = FileTool.process(url, html);
		final String baseUrl = url;
		ignoreFinish = true;
		final String charSetString = CharSetTool.getCharSet(source);
		// js在JavaBridge线程回调，WebView只能在UI线程操作
		ndWebView.post(new Runnable()
		{
			public void run()
			{
				ndWebView.loadDataWithBaseURL(baseUrl, source, "text/html", charSetString, "");
			}
		});
	}
}
