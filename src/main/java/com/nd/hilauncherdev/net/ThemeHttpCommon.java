/*
 * Request type that reuses HttpCommonRequest unchanged. addGlobalRequestValue_Mobo is a static
 * alias that passes all its arguments straight to addGlobalRequestValue.
 */
package com.nd.hilauncherdev.net;

import android.content.Context;

import java.util.HashMap;

/**
 * themeaction接口的请求，协议头同HttpCommonRequest，产品ID由调用方给出
 */
public class ThemeHttpCommon extends HttpCommonRequest {

	public ThemeHttpCommon(String url) {
		super(url);
	}

	public static void addGlobalRequestValue_Mobo(HashMap<String, String> headerParamsMap, Context ctx,
			String jsonParams, String pid) {
		addGlobalRequestValue(headerParamsMap, ctx, jsonParams, pid);
	}
}
