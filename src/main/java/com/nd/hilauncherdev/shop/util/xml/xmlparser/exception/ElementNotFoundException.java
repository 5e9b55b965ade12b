/*
 * Checked exception raised when a requested XML element is not found, optionally carrying a
 * message.
 */
package com.nd.hilauncherdev.shop.util.xml.xmlparser.exception;

/**
 * 未找到节点的异常
 */
public class ElementNotFoundException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * 构造函数
	 */
	public ElementNotFoundException() {}
	
	/**
	 * 构造函数
	 * @param msg 异常信息
	 */
	public ElementNotFoundException(String msg) {
		super(msg);
	}
}
