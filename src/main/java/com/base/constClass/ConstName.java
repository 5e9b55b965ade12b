/*
 * String constants shared by the views: an HTML MIME type and charset names.
 */
package com.base.constClass;

public class ConstName
{
	public static String textHtml = "text/html";
	
	public static String iso8859_1 = "iso8859-1";
	public static String utf_8 = "utf-8";
	public static String gbk = "gbk";
	public static String gb2312 = "gb2312";
}
