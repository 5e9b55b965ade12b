package com.base.main;

/**
 * 错误码的页面回调
 *
 */
public interface ErrorPageInterface
{
	/**
	 * 错误码的回调
	 * @return 错误页面的html
	 */
	public String getErrorHtmlPage();
}
