/*
 * A custom event as stored in the buffer and uploaded. Its public fields become the JSON through
 * NdBufferData.toJson.
 */
package com.nd.analytics.internal.entity;

import java.util.Map;

/**
 * 自定义事件
 */
public class Event {

	public int moduleId;
	public int eventId;
	public String label;
	public String uid;
	public int netType;
	public long time;
	/** 所在会话的id */
	public long session;
	public String extra;
	/** 调用方给的参数，上报前整理为params */
	public Map<String, String> map;
	/** 参数的JSON串 */
	public String params;
}
