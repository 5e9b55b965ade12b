package com.base.tool;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scans for the first "charset", then takes the name right after the next '=', with one leading
 * quote dropped; it ends at the first character no charset name holds (a quote, space, ';', '>').
 * For example, charset="gbk" and charset=gbk give gbk, and content="text/html; charset=utf-8"
 * gives utf-8. Without a name there, UTF-8 is kept.
 */
public class CharSetTool
{
	/** 获取网页的字符集，默认UTF-8 */
	public static String getCharSet(String htmlSource)
	{
		String resultStr = "UTF-8";
		// charset所在的索引值
		int index = htmlSource.indexOf("charset");
		if (index >= 0)
		{
			index = htmlSource.indexOf("=", index);
			// 编码名前可有一个引号
			Matcher name = Pattern.compile("[\"']?([\\w.:+-]+)").matcher(htmlSource);
			if (index >= 0 && name.region(index + 1, htmlSource.length()).lookingAt())
			{
				resultStr = name.group(1);
			}
		}
		System.out.println("页面的编码 = " + resultStr);
		return resultStr;
	}
}
