/*
 * Session bounds in milliseconds, as set by SessionRelayer.
 */
package com.nd.analytics.internal.entity;

/**
 * 一次会话的起止时间
 */
public class Session {

	public long start;
	public long stop;
}
