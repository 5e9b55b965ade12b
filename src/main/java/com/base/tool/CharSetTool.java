package com.base.tool;

/**
 * Scans for the first "charset", then takes the text from the next '=' up to the following double
 * quote, with one leading quote dropped. For example, charset="gbk" gives gbk and
 * content="text/html; charset=utf-8" gives utf-8. Without a later double quote, substring throws.
 */
public class CharSetTool
{
	/** 获取网页的字符集，默认UTF-8 */
	public static String getCharSet(String htmlSource)
	{
		String resultStr = "UTF-8";
		// charset所在的索引值
		int mIndex = htmlSource.indexOf("charset");
		if (mIndex >= 0)
		{
			mIndex = htmlSource.indexOf("=", mIndex);
			int lastIndex = htmlSource.indexOf("\"", mIndex + 2);
			resultStr = htmlSource.substring(mIndex + 1, lastIndex);
			String string = resultStr.substring(0, 1);
			if (string.equals("\""))
			{
				resultStr = resultStr.substring(1, resultStr.length());
			}
		}
		System.out.println("页面的编码 = " + resultStr);
		return resultStr;
	}
}
