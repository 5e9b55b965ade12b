/*
 * Checked exception raised when XML input has an invalid format, optionally carrying a message.
 */
package com.nd.hilauncherdev.shop.util.xml.xmlparser.exception;

/**
 * XML文件格式错误异常
 */
public class XmlFormatErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * 构造函数
	 */
	public XmlFormatErrorException() {}
	
	/**
	 * 构造函数
	 * @param msg 异常信息
	 */
	public XmlFormatErrorException(String msg) {
		super(msg);
	}
	
}
