/*
 * Wires NDWebView's callbacks: every link is loaded back into the same view, and each finished
 * page ends with the optional finish callback. For a special search URL with no cached filtered
 * HTML, it first injects JavaScript that hands the page source to InJavaScriptLocalObj. The static
 * ignoreFinish flag lets the re-displayed filtered page skip this handling once.
 */
package com.base.main;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.tool.InJavaScriptLocalObj;
import com.base.tool.REManager;

/**
 * NDWebView的内核回调：链接交给NDWebView.loadUrl处理，页面加载完毕后回调FinishCallInterface。
 * 内核直接打开的搜索页面（如跳转后）取出源码交给InJavaScriptLocalObj过滤后重新显示。
 */
public class NDWebViewClient extends WebViewClient
{
	/**
	 * May be null; onPageFinished then skips the callback.
	 */
	private FinishCallInterface finishCallInterface;
	
	public NDWebViewClient(FinishCallInterface finishCallInterface)
	{
		this.finishCallInterface = finishCallInterface;
	}
	
	public FinishCallInterface getfinishCallInterface()
	{
		return finishCallInterface;
	}
	
	/**
	 * Returning true tells the WebView the host handled the link, so it is loaded through
	 * view.loadUrl and not by the default navigation.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		view.loadUrl(url);
		return true;
	}
	
	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		// showSource重新显示的过滤页面，忽略这次finish
		if (InJavaScriptLocalObj.ignoreFinish)
		{
			InJavaScriptLocalObj.ignoreFinish = false;
			return;
		}
		// 第二步 未经过滤的搜索页面：执行js，把页面源码交给showSource
		if (REManager.getInstance().hasSpecialUrl(url) && !((NDWebView)view).hasLastHtml(url))
		{
			// Kept in a static field so the JavaScript callback knows which page the source
			// belongs to.
			InJavaScriptLocalObj.url = url;
			view.loadUrl("javascript:window." + InJavaScriptLocalObj.local_obj
			        + ".showSource('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
		}
		// This also runs right after the extraction script is queued, so the unfiltered page still
		// reports finish.
		if (finishCallInterface != null)
		{
			finishCallInterface.callFinish();
		}
	}
}
