/*
 * Gives payment requests their own type; all behaviour comes from HttpCommonRequest's URL
 * constructor.
 */
package com.nd.hilauncherdev.shop.util.payment.space;

import com.nd.hilauncherdev.net.HttpCommonRequest;

/**
 * 远程请求，即HttpCommonRequest（含appendAttrValue）
 */
public class HttpRemoteRequest extends HttpCommonRequest {

	public HttpRemoteRequest(String url) {
		super(url);
	}
}
