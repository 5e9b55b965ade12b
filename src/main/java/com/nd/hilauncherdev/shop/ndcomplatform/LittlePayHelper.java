/*
 * A fixed public table of nine strings, indexed 0 through 8, the same range that
 * SUtil.getRandomNumberBetween0To8 yields.
 */
package com.nd.hilauncherdev.shop.ndcomplatform;

/**
 * 支付平台：chlsoft请求签名用的密钥表（下标0-8）。
 * 密钥不在代码中，以下均为占位值。
 */
public class LittlePayHelper {

	public static String[] tsArray = { "TS_SALT_0_PLACEHOLDER", "TS_SALT_1_PLACEHOLDER",
			"TS_SALT_2_PLACEHOLDER", "TS_SALT_3_PLACEHOLDER", "TS_SALT_4_PLACEHOLDER",
			"TS_SALT_5_PLACEHOLDER", "TS_SALT_6_PLACEHOLDER", "TS_SALT_7_PLACEHOLDER",
			"TS_SALT_8_PLACEHOLDER" };
}
