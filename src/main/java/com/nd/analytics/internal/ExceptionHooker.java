/*
 * Records any uncaught exception as an Event in the upload buffer, then passes it on to the
 * handler that was installed before. The event is written synchronously, before the previous
 * handler runs.
 */
package com.nd.analytics.internal;

import android.util.Log;

import com.nd.analytics.internal.entity.Event;

/**
 * 收集未捕获的异常：记为一条事件放入缓存，下次上传，再交给原来的处理者
 */
final class ExceptionHooker implements Thread.UncaughtExceptionHandler {

	/**
	 * Only the first 200 characters of the stack trace are kept in extra.
	 */
	private static final int MAX_EXTRA_SIZE = 200;

	private Thread.UncaughtExceptionHandler mDefault;

	void hookSys() {
		// Saved first so the chain to the earlier handler still works after this one is installed.
		mDefault = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Event event = new Event();
		event.label = ex.getClass().getName();
		event.uid = Constant.uid;
		event.time = System.currentTimeMillis();
		String trace = Log.getStackTraceString(ex);
		event.extra = trace.length() > MAX_EXTRA_SIZE ? trace.substring(0, MAX_EXTRA_SIZE) : trace;
		// moduleId, eventId and session stay 0 for these events.
		NdBufferData.writeEvent(event);
		if (mDefault != null) {
			mDefault.uncaughtException(thread, ex);
		}
	}
}
