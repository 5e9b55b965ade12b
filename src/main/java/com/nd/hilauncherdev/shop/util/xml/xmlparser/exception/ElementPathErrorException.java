/*
 * Checked exception raised when an element path is invalid, optionally carrying a message text.
 */
package com.nd.hilauncherdev.shop.util.xml.xmlparser.exception;

/**
 * 路径错误异常
 */
public class ElementPathErrorException extends Exception {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 构造函数
	 */
	public ElementPathErrorException() {}
	
	/**
	 * 构造函数
	 * @param msg 异常信息
	 */
	public ElementPathErrorException(String msg) {
		super(msg);
	}
	
}
