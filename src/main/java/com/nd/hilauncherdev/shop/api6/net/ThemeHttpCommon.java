/*
 * Gives theme shop requests their own type; all behaviour comes from HttpCommonRequest's URL
 * constructor.
 */
package com.nd.hilauncherdev.shop.api6.net;

import com.nd.hilauncherdev.net.HttpCommonRequest;

/**
 * 主题商店接口的请求，即HttpCommonRequest
 */
public class ThemeHttpCommon extends HttpCommonRequest {

	public ThemeHttpCommon(String url) {
		super(url);
	}
}
