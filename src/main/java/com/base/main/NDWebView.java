/*
 * A WebView that keeps its own history as entries of URL, HTML source and charset, indexed by
 * _curIndex. loadUrl rewrites the URL, drops forward entries and then branches. Search pages are
 * fetched by LoadBaseHtml on a background thread, which shows the filtered source and records it
 * through addLastHtml. Other pages load normally and are recorded only after a touch. canGoBack
 * and canGoForward move _curIndex themselves, so they must run before goBack or goForward, which
 * show the entry at that index. Touch gestures are reported to moveHandlerInterface.
 */
package com.base.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.base.constClass.ConstName;
import com.base.constClass.URLPath;
import com.base.tool.GetHtmlSourceFile;
import com.base.tool.InJavaScriptLocalObj;
import com.base.tool.LoadBaseHtml;

import java.util.ArrayList;

public class NDWebView extends WebView
{	
	
	// 浏览历史的当前索引
	private int _curIndex = -1;
	// 是否是使用系统浏览器
	private boolean isUseSystem = false;
	// 二维数组 记录浏览的页面
	private ArrayList<ArrayList<String>> lastArrayLists = new ArrayList<ArrayList<String>>();
	
	/** 移动的开始点 */
	private float startY = 0;
	/**
	 * startX and startY are set on ACTION_DOWN, and endX and endY on ACTION_UP. The gesture is
	 * judged from these two points alone.
	 */
	private float startX = 0;
	private float endY;
	private float endX;
	/**是否触摸*/
	private boolean isTouch = false;
	/** 保存最后加载的URL */
	private String lastUrlString;
	/** 页面加载完毕后的回调 */
	private FinishCallInterface finishCallInterface;
	/** 当前界面移动逻辑 响应接口 */
	public MoveHandlerInterface moveHandlerInterface;
	
	public NDWebView(Context context)
    {
	    super(context);
    }
	
	public NDWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public NDWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * 如果包含taobao的Url，则直接加载该Url
	 * @param urlString - url
	 */
	private void changeTaoBaoUrl(String urlString)
	{
		// This is a containment test, so the prefix may sit anywhere in urlString.
		if(urlString.indexOf(URLPath.taobaoURL) >= 0)
		{
			
			super.loadUrl(urlString);
			String url = URLPath.taobaoSearch  + urlString.substring(URLPath.taobaoURL.length(), urlString.length())
					+ "&pid=TAOBAO_PID";
		}
	}
	
	/**
	 * 修改易搜的搜索页面
	 * @param url
	 */
	private String changeYiSouUrl(String url)
	{
		String nextPageURL = "http://ad2.easou.com:8080/j10ad/s.m?q=";
		// The cut is made at nextPageURL's length. For example, nextPageURL + "abc&p=2" becomes
		// easouSearch2 + "abc&p=2".
		if(url.indexOf(nextPageURL) >= 0)
		{
			String endURL = url.substring(nextPageURL.length(), url.length());
			url = URLPath.easouSearch2 + endURL;
		}
		return url;
	}
	
	
	@Override
	public void loadUrl(String url)
	{
		// about:blank is dropped entirely, so it never reaches history or lastUrlString.
		if("about:blank".equals(url))return;
		
		// javascript: URLs skip rewriting, history and lastUrlString.
		if (url.startsWith("javascript:"))
		{
			super.loadUrl(url);
		}
		else
		{
			// The URL is rewritten first, so history and lastUrlString store the rewritten form.
			url = changeYiSouUrl(url);
			changeTaoBaoUrl(url);
			doLoadUrl(url);
			lastUrlString = url;
		}
	}
	
	public boolean hasLastHtml(String url)
	{
		for (int i = 0; i < lastArrayLists.size(); i++)
		{
			// Element 0 of each entry is its URL, and the scan is linear over the whole history.
			String tempString = lastArrayLists.get(i).get(0);
			if(tempString.equals(url))
			{
				return true;
			}
		}
		return false;
	}
	
	// 添加浏览过的页面
	public void addLastHtml(String url, String htmlSourceFile,
	        String charSetString)
	{
		
		if (!isUseSystem)
		{   
			//检查是否已添加该链接
			if(! lastArrayLists.isEmpty())
			{
				// Only the newest entry is checked, so a URL seen further back is added again. A
				// reload of the newest entry keeps its place but takes the new source.
				ArrayList<String> newest = lastArrayLists.get(lastArrayLists.size() - 1);
				String urlString = newest.get(0);
				if(urlString.equals(url))
				{
					System.out.println("not add last list");
					newest.set(1, htmlSourceFile);
					newest.set(2, charSetString);
					return ;
				}
			}
			
			// 浏览过的操作 添加到数组里
			ArrayList<String> lastArrayList = new ArrayList<String>();
			lastArrayList.add(url); // Url
			lastArrayList.add(htmlSourceFile); // Url对应html源码
			lastArrayList.add(charSetString);
			lastArrayLists.add(lastArrayList);
			
			// doLoadUrl has already dropped the forward entries, so the new entry becomes both the
			// top and the current position.
			_curIndex = lastArrayLists.size() - 1;
		}
	}
	
	@Override
	public boolean canGoBack()
	{
		boolean result = false;
		// The index moves as a side effect. With 3 entries at index 2, this gives index 1 and
		// returns true, and goBack then shows entry 1. At index 0 it drops to -1, is clamped back
		// to 0 and returns false.
		_curIndex--;
		if (_curIndex >= 0)
		{
			result = true;
		}
		else// 不能在跳转了
		{
			_curIndex = 0;
		}
		return result;
	}
	
	@Override
	public void goBack()
	{
		backOrForward(true);
	}
	
	@Override
	public boolean canGoForward()
	{
		// With 3 entries at index 1, the index becomes 2 and this returns true. At index 2 it
		// becomes 3, is clamped to 2 and returns false. With empty history the index ends at -1.
		_curIndex++;
		boolean result = true;
		if (_curIndex >= lastArrayLists.size())
		{
			_curIndex = lastArrayLists.size() - 1;
			// 不能在跳转
			result = false;
		}
		return result;
	}
	
	@Override
	public void goForward()
	{
		backOrForward(false);
	}
	
	private void backOrForward(boolean isGoBack)
	{
		// 获取url和页面源码
		ArrayList<String> lastArrayList = lastArrayLists.get(_curIndex);
		String urlString = lastArrayList.get(0);
		String htmlSourceFile = lastArrayList.get(1);
		String charSet = lastArrayList.get(2);
		// 判断是本地还是在线
		if (URLPath.isSearchPage(urlString))
		{   
			
			super.loadDataWithBaseURL(urlString, htmlSourceFile,
			        ConstName.textHtml, charSet, "");
		}
		else
		{
			super.loadUrl(urlString);
		}
	}
	
	// 转向页面的操作
	private void doLoadUrl(final String url)
	{
		// 清除当前浏览Url指针后的所有浏览记录
		clearForwardPage();
		// Any source fetch still in flight is cut before the next load begins.
		GetHtmlSourceFile.disconnect();
		// 搜索页面需要先获取源码再显示
		if (URLPath.isSearchPage(url))
		{
			// This entry is recorded by LoadBaseHtml once the fetch finishes, not here.
			LoadBaseHtml.loadBaseHtmlShow(url, this);
		}
		else
		{
			// 正在获取的搜索页面不再显示
			LoadBaseHtml.thread = null;
			super.loadUrl(url);
			// Only a load preceded by ACTION_DOWN is recorded. Loads not started by a touch stay
			// out of history.
			if(isTouch)
			{
				// URL添加
				addLastHtml(url, "", "");
			}
		}
		// isTouch is reset on both branches, so one touch counts for at most one load.
		isTouch = false;
	}
	
	public String getCurPageUrl()
	{
		String curUrl = null;
		try
		{
			// With empty history, _curIndex is -1 and get throws. The fallback is then
			// lastUrlString, which is null before any load.
			curUrl = lastArrayLists.get(_curIndex).get(0);
		}
		catch(Exception e)
		{
			curUrl = lastUrlString;
		}
		return curUrl;
	}
	
	/***
	 * 当前指针前进Url指针为在浏览Url指针的下一个位置
	 * _curIndex为当前浏览Url的索引
	 */
	public void clearForwardPage()
	{
		// Entries after _curIndex are removed. With 4 entries and index 1, entries 3 and 2 go. At
		// index -1, everything is removed.
		while (lastArrayLists.size() > _curIndex + 1)
		{
			lastArrayLists.remove(lastArrayLists.size() - 1);
		}
	}
	
	/***
	 * 是否适用系统的浏览器
	 * 
	 * @param isSystem
	 */
	public void useSystemBrowser(boolean isSystem)
	{
		// isUseSystem also stops addLastHtml from recording anything.
		isUseSystem = isSystem;
		if(isSystem)
		{
			setWebViewClient(null);
		}
		else
		{
			// This passes the callback kept from the last NDWebViewClient that was set, or null if
			// none was set.
			setWebViewClient(new NDWebViewClient(finishCallInterface));
		}
	}
	
	@Override
	public void stopLoading()
	{
		super.stopLoading();
		// The background source fetch is cut along with the page load.
		GetHtmlSourceFile.disconnect();
	}
	
	@Override
	public void setWebViewClient(WebViewClient client)
	{
		super.setWebViewClient(client);
		//记录页面加载完毕后的回调
		if (client instanceof NDWebViewClient)
		{
			// The callback is kept so useSystemBrowser(false) can build a fresh client. The JS
			// bridge is registered again each time an NDWebViewClient is set.
			finishCallInterface = ((NDWebViewClient)client).getfinishCallInterface();
			// 第一步的js对象，NDWebViewClient第二步的js调用它
			addJavascriptInterface(new InJavaScriptLocalObj(this), InJavaScriptLocalObj.local_obj);
		}
	}

	//判断用户的移动方向
	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			isTouch = true;
			startX = event.getX();
			startY = event.getY();
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_UP:
			endX = event.getX();
			endY = event.getY();
			//TODO 处理有事件接口的数据
			if(moveHandlerInterface == null)
			{
				// Without a handler, the gesture is not interpreted at all.
				return super.onTouchEvent(event);
			}
			
			// Vertical movement has no threshold. Any positive dy counts as down, and zero or
			// negative counts as up, so every handled ACTION_UP fires exactly one of the two.
			if (endY - startY > 0)
			{
				//下拉动作
				if(moveHandlerInterface != null)moveHandlerInterface.handlerDown();
			}
			else
			{
				//上拉动作
				if(moveHandlerInterface != null)moveHandlerInterface.handlerUp();
			}
			
			// 判断左右两端
			if(moveHandlerInterface != null)
			{
				// Horizontal movement must exceed getHandlerDir. With a threshold of 50, dx 80
				// fires handlerRight, dx -80 fires handlerLeft and dx 30 fires neither.
				if(endX - startX > moveHandlerInterface.getHandlerDir())
				{
					//向右滑动
					if(moveHandlerInterface != null)
						moveHandlerInterface.handlerRight();
				}
				else if(endX - startX < -moveHandlerInterface.getHandlerDir())
				{
					//向左滑动
					if(moveHandlerInterface != null)moveHandlerInterface.handlerLeft();
				}
			}
			break;
		}
	    // The event always reaches WebView as well, so scrolling and clicks keep working.
	    return super.onTouchEvent(event);
    }
	
	/**
	 * 设置错误页面
	 * @param errorPageInterface
	 */
	public void setErrorPageInterface(ErrorPageInterface errorPageInterface)
	{
		// This sets a static field, so the last call applies to every fetch from every view.
		GetHtmlSourceFile.errorPageInterface = errorPageInterface;
	}
}
