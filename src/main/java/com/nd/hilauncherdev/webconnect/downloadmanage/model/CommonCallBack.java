/*
 * Generic callback taking any number of arguments of one type.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

/**
 * 通用回调
 */
public interface CommonCallBack<T> {

	void invoke(T... args);
}
