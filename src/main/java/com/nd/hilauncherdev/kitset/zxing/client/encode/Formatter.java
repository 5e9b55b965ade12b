/*
 * Package-private contract that turns QR code contents into another string.
 */
package com.nd.hilauncherdev.kitset.zxing.client.encode;

/**
 * 用于格式化QR码内容的接口.
 * 
 */
interface Formatter {
	String format(String contents);
}
