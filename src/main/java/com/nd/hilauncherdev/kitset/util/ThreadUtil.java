/*
 * Two shared static executors: a cached pool that adds threads as needed for concurrent tasks, and
 * a single-thread executor that runs tasks one at a time in submission order. Neither is shut down
 * anywhere in this class.
 */
package com.nd.hilauncherdev.kitset.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadUtil {

	private static final ExecutorService morePool = Executors.newCachedThreadPool();

	private static final ExecutorService singlePool = Executors.newSingleThreadExecutor();

	/** 在线程池中并发执行 */
	public static void executeMore(Runnable runnable) {
		morePool.execute(runnable);
	}

	/** 在单线程池中按提交顺序依次执行 */
	public static void executeOnSingleThreadPool(Runnable runnable) {
		singlePool.execute(runnable);
	}
}
