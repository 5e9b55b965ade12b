/*
 * A startup record buffered for later upload.
 */
package com.nd.analytics.internal.entity;

/**
 * 没能报出去的一次启动
 */
public class Login {

	public long time;
	public String uid;
	public int netType;
	public boolean recall;
}
