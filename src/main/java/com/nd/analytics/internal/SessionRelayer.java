/*
 * Tracks one session at a time by its start time. When stop is called, it builds a Session and
 * hands it to NdAnalyticsImpl. All methods are synchronized because start, stop and getSessionId
 * share mStart.
 */
package com.nd.analytics.internal;

import android.content.Context;

import com.nd.analytics.internal.entity.Session;

/**
 * 会话：start到stop之间为一次会话，会话id为开始时间
 */
final class SessionRelayer {

	private final NdAnalyticsImpl mImpl;
	/**
	 * 0 means no open session; a second start overwrites an open one without posting it.
	 */
	private long mStart;

	SessionRelayer(NdAnalyticsImpl impl) {
		mImpl = impl;
	}

	synchronized void start(Context context) {
		mStart = System.currentTimeMillis();
	}

	/** 结束当前会话并交给统计；没有开始的会话时不做 */
	synchronized void stop(Context context) {
		if (mStart == 0) {
			return;
		}
		Session session = new Session();
		session.start = mStart;
		session.stop = System.currentTimeMillis();
		// Cleared before posting, so a repeated stop does nothing.
		mStart = 0;
		mImpl.postSession(session);
	}

	/** 当前会话的id，不在会话中时为0 */
	synchronized long getSessionId() {
		return mStart;
	}
}
