/*
 * One batch read from the buffer, with the row id needed to delete it.
 */
package com.nd.analytics.internal.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 从缓存按存入顺序读出的一批记录
 */
public class DbList<T> {

	/**
	 * Filled in _id order.
	 */
	public List<T> list = new ArrayList<T>();

	/** 这批记录中最后一条的行号，发送成功后删到这里 */
	public long lastId;
}
