/*
 * A counted event; NdBufferData stores it under type "EventAcc".
 */
package com.nd.analytics.internal.entity;

/**
 * 累计事件，每次发生记一条
 */
public class EventAcc {

	public int moduleId;
	public int eventId;
	public String label;
	public long time;
}
