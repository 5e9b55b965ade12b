/*
 * Defines string keys for app hint type and count, for message and phone hint types, and the app
 * store count key "num".
 */
package com.nd.hilauncherdev.framework;

// 第三方基类 
public class BaseThirdPackage {

	public static final String APP_HINT_TYPE = "apphinttype";
	public static final String APP_HINT_COUNT = "apphintcount";
	public static final String APP_HINT_TYPE_MMS = "apphinttypemms";
	public static final String APP_HINT_TYPE_PHONE = "apphinttypephone";
	public static final String APP_STORE_HINT_COUNT = "num";

}
