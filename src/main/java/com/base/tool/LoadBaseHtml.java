package com.base.tool;

import android.app.Activity;

import com.base.constClass.ConstName;
import com.base.main.NDWebView;

public class LoadBaseHtml
{
	/** The newest load; a page fetched by an older one is dropped. NDWebView clears it when it loads a page itself. */
	public static Thread thread;
	static String htmlSourceFile;
	
	/**
	 * Fetches on a background thread, then filters, shows and records the page on the UI thread,
	 * unless a newer load has started meanwhile. The view's Context must be an Activity.
	 */
	public static void loadBaseHtmlShow(final String url, final NDWebView view)
	{
		// 正在加载的线程消灭
		if (thread != null && thread.isAlive())
		{
			thread.interrupt();
		}
		thread = new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				try
				{
					final String source = GetHtmlSourceFile.getURLSource(url);
					final Thread loader = this;
					((Activity)view.getContext()).runOnUiThread(new Runnable()
					{
						public void run()
						{
							// 已开始新的加载，丢弃这个页面
							if (thread != loader)
							{
								return;
							}
							// 处理源码信息
							htmlSourceFile = FileTool.process(url,
							        source);
							
							String charSetString = CharSetTool
							        .getCharSet(htmlSourceFile);
							
							view.loadDataWithBaseURL(url, htmlSourceFile,
							        ConstName.textHtml, charSetString, url);
							
							// Recorded after display, so the entry holds the filtered source and
							// the charset detected from it.
							view.addLastHtml(url, htmlSourceFile, charSetString);
						}
					});
				}
				catch (Exception e)
				{
				}
			}
		};
		thread.start();
	}
}
