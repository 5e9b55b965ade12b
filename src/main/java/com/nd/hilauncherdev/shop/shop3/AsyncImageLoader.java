/*
 * Loads images off the UI thread and hands them back on it. Both public loadDrawable overloads go
 * through load, which either answers from the weakly held memory cache or schedules readOrDownload
 * on a worker. The result is cached and the callback runs through the main-looper Handler. Remote
 * images are keyed by URL and stored at a path derived from it, while local images are keyed by
 * their own path and never downloaded. Because imageCache is touched only in load and in the
 * posted runnable, load must be called on the UI thread.
 */
package com.nd.hilauncherdev.shop.shop3;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.nd.hilauncherdev.kitset.util.StringUtil;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.shop.Global;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 图片异步加载：网络图片下载一次存入sd卡缓存(Global.CACHES_HOME_MARKET)，
 * 内存中以弱引用缓存，加载完成后在UI线程回调
 */
public class AsyncImageLoader {

	/**
	 * Built on the main looper, so posted callbacks run on the UI thread whichever thread created
	 * the loader.
	 */
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	/** 图片地址 → 已加载的图片，只在UI线程读写 */
	public HashMap<String, WeakReference<Drawable>> imageCache = new HashMap<String, WeakReference<Drawable>>();

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * 加载网络图片；内存中已有时直接返回，否则返回null，加载完成后回调（失败时图片为null）
	 */
	public Drawable loadDrawable(String imageUrl, ImageCallback imageCallback) {
		return load(imageUrl, imageUrl, Global.url2path(imageUrl, Global.CACHES_HOME_MARKET), imageCallback);
	}

	/**
	 * 加载本地图片（如本地主题的预览图），themeId为图片所属的主题；用法同上
	 */
	public Drawable loadDrawable(String imagePath, String themeId, ImageCallback imageCallback) {
		// url is null here, so readOrDownload only reads the file at imagePath.
		return load(imagePath, null, imagePath, imageCallback);
	}

	public void releaseImageCache() {
		imageCache.clear();
	}

	private Drawable load(final String key, final String url, final String path, final ImageCallback imageCallback) {
		if (StringUtil.isEmpty(key)) {
			return null;
		}
		// A weak entry may have been cleared by the garbage collector, so both the reference and
		// its referent are checked; a cleared entry falls through to a reload.
		WeakReference<Drawable> ref = imageCache.get(key);
		if (ref != null && ref.get() != null) {
			return ref.get();
		}
		// A miss always returns null at once, and the caller gets the image (or null on failure)
		// only through the callback.
		ThreadUtil.executeMore(new Runnable() {
			public void run() {
				final Drawable drawable = readOrDownload(url, path);
				uiHandler.post(new Runnable() {
					public void run() {
						if (drawable != null) {
							// Failures are not cached, so the next call for the same key tries
							// again.
							imageCache.put(key, new WeakReference<Drawable>(drawable));
						}
						imageCallback.imageLoaded(drawable, key);
					}
				});
			}
		});
		return null;
	}

	/** 同一文件只下载一次：同时请求同一图片的线程等先到者下载完 */
	private static Drawable readOrDownload(String url, String path) {
		// Interned strings make equal paths share one lock object, so two threads asking for the
		// same file download it once and the second finds the file already present.
		synchronized (path.intern()) {
			if (url != null && !new File(path).exists()) {
				Global.downloadImageByURL(url, path);
			}
		}
		// Reading happens outside the lock, so reads of different paths run in parallel.
		return Global.getDrawableFromPath(path);
	}
}
