/*
 * Downloads a page's bytes over HttpURLConnection and returns them as a String. On any failure it
 * returns a fallback message, or the registered error page's HTML instead. The newest connection
 * is kept in a static field so that NDWebView can cut a fetch in progress through disconnect().
 */
package com.base.tool;

import com.base.main.ErrorPageInterface;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Each call uses its own connection; the newest one is kept for disconnect().
 */
public class GetHtmlSourceFile
{
	/**
	 * This is shared by all callers and overwritten by each call. disconnect() reaches only the
	 * latest connection.
	 */
	private static HttpURLConnection _httpUrlConnection;
	
	/** 错误页面回调 */
	public static ErrorPageInterface errorPageInterface;
	
	public static String getURLSource(String urlStrings)
	{
		String result = null;
		HttpURLConnection connection = null;
		try
		{
			URL url = new URL(urlStrings);
			
			// The connection is published before it connects, so disconnect() on another thread
			// can abort this one.
			_httpUrlConnection = connection = (HttpURLConnection)url.openConnection();
			// 使用缓存
			connection.setUseCaches(true);
			// 请求方式
			connection.setRequestMethod("GET");
			// 设置超时时间
			connection.setConnectTimeout(50000);
			InputStream inStream = connection.getInputStream();
			
			// readInputStream returns null on a read error. The String constructor then throws
			// NullPointerException, and the catch below supplies the fallback.
			byte[] data = readInputStream(inStream);
			
			// 处理谷歌的字符集问题
			if(urlStrings.indexOf("google.com") >= 0)
			{
				// google.com pages are decoded as big5 and then passed through JChineseConvertor's
				// t2s.
				String htmlSource = new String(data, "big5");
				System.out.println("谷歌繁体页面 = " + htmlSource);
				result = JChineseConvertor.getInstance().t2s(htmlSource);
			}
			else
			{
				// Other pages are decoded with the platform default charset, whatever charset they
				// declare.
				result = new String(data);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = "网络异常。请刷新";
			System.out.println(result);
			//错误页面设置
			if(errorPageInterface != null)
			{
				result = errorPageInterface.getErrorHtmlPage();
			}
		}
		finally
		{
			// 读取失败时也关闭流和连接
			if (connection != null)
			{
				// The connection is released on success and on failure.
				connection.disconnect();
			}
		}
		return result;
	}
	
	private static byte[] readInputStream(InputStream instream)
	{
		byte[] data = null;
		try
		{
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();			
			byte[] buffer = new byte[1024];
			int len = 0;
			// Reads in 1024-byte chunks until read returns -1.
			while ((len = instream.read(buffer)) != -1)
			{
				outStream.write(buffer, 0, len);
			}
			instream.close();
			data = outStream.toByteArray();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}
	
	public static void disconnect()
	{
		if (_httpUrlConnection != null)
		{
			_httpUrlConnection.disconnect();
		}
	}
}
