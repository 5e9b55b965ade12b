/*
 * Hosts a single NDWebView that fills the activity's FrameLayout and loads one fixed search URL.
 * onCreate builds the view and switches on JavaScript and DOM storage. It then attaches the inner
 * classes as the page-finished callback, chrome client, error-page provider, remote-control
 * handler and download listener. Only then is the view added to the layout and the load handed to
 * LoadBaseHtml. All callbacks are created once here, and each lives as long as the view.
 */
package com.example.browserndlib;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.main.ErrorPageInterface;
import com.base.main.FinishCallInterface;
import com.base.main.MoveHandlerInterface;
import com.base.main.NDWebView;
import com.base.main.NDWebViewClient;
import com.base.tool.LoadBaseHtml;

public class MainActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		FrameLayout layout = (FrameLayout) findViewById(R.id.layout);
		//创建webview并加载测试页面
		NDWebView webview = new NDWebView(this);
		// These settings are applied before any load, so the first page already runs with them.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDomStorageEnabled(true);
		// The finish callback is given to NDWebViewClient's constructor, not set on the view
		// afterwards.
		webview.setWebViewClient(new NDWebViewClient(new MyFinishCallInterface()));
		webview.setWebChromeClient(new MyWebChromeClient());
		webview.setErrorPageInterface(new ErrorPage());
		// Assigned straight to the public field; the constructor receives null for every image
		// view and keeps none of them.
		webview.moveHandlerInterface = new MoveHandleClass(null, null, null, null, null);
		webview.setDownloadListener(new MyDownloadListener());
		// The view is attached to the layout before the load starts.
		layout.addView(webview);
		String url = "http://m.baidu.com/s?from=1000925i&word=%E4%B8%AD%E5%9B%BD%E7%94%B5%E5%8A%9B%E5%BB%BA%E8%AE%BE%E9%9B%86%E5%9B%A2";
		// The load goes through LoadBaseHtml with the view as its target instead of calling
		// loadUrl directly.
		LoadBaseHtml.loadBaseHtmlShow(url, webview);

	}
	
	//下载扩展接口
	public class MyDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			
		}	
	}
	
	//内核load完成执行
	private class MyFinishCallInterface implements FinishCallInterface{

		@Override
		public void callFinish() {
			
		}
		
	}
	
	private class ErrorPage implements ErrorPageInterface{

		@Override
		public String getErrorHtmlPage() {
			// Each call builds the markup again and prints it to standard output before returning
			// the same text. The meta tag declares UTF-8 so the Chinese title and retry message
			// display correctly.
			StringBuffer html = new StringBuffer();
			html.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"></head><body><div align=\"center\"<br><br>");
			html.append("<font size=\"6\" color=\"#666666\">91浏览器</font><hr>");
			html.append("<font font-size=\"15px\" color=\"#666666\"> 网络故障，请刷新后重试!</font>");
			html.append("</div></body></html>");
			System.out.println(html.toString());
			return html.toString();
		}
		
	}
	
	//遥控器操作处理
	private class MoveHandleClass implements MoveHandlerInterface{

		public MoveHandleClass(ImageView buttonCenter, ImageView buttonRight, 
				ImageView buttonLeft, ImageView buttonBack, ImageView buttonBrowser) {
		}
		
		@Override
		public void handlerUp() {

		}

		@Override
		public void handlerDown() {
	
		}

		@Override
		public void handlerLeft() {

		}

		@Override
		public void handlerRight() {

		}

		@Override
		public int getHandlerDir() {
			return 0;
		}
	}
	private class progressThread extends Thread{
		@Override
		public void run() {
		
		}
		
	}
	private class MyWebChromeClient extends WebChromeClient{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Calls the superclass so the default progress handling still runs.
			super.onProgressChanged(view, newProgress);
		}
	}
}
