/*
 * Static hub for the theme shop. It holds the application context, derives the sd-card directories
 * from BaseConfig, and provides blocking HTTP GET helpers. Paths are set once by the static
 * initializer and again by initThemeShopApp, which also creates the directories and stores the
 * context. Network reads use openGet, which rejects non-200 responses, then stream the body
 * through copy.
 */
package com.nd.hilauncherdev.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.kitset.util.StringUtil;
import com.nd.hilauncherdev.launcher.config.BaseConfig;
import com.nd.hilauncherdev.shop.util.SUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 主题商店全局：上下文、sd卡目录、网络读取与价格显示
 */
public class Global {

	private static final int TIME_OUT = 10000;

	/** 下载的主题包(.apt)目录 */
	public static String PACKAPGES_HOME;

	/** 主题图标缓存目录 */
	public static String CACHES_HOME_MARKET;

	/** 封面与分类图片缓存目录 */
	public static String CACHES_CATEGORY_PIC;

	private static Context context;

	static {
		initPaths();
	}

	private static void initPaths() {
		String base = BaseConfig.getBaseDir();
		PACKAPGES_HOME = base + "/Themes/";
		CACHES_HOME_MARKET = base + "/caches/market/";
		CACHES_CATEGORY_PIC = base + "/caches/category/";
	}

	public static Context getContext() {
		return context;
	}

	/** 商店启动时调用：记下应用上下文，建好sd卡目录 */
	public static void initThemeShopApp(Context appCtx, Activity act) {
		context = appCtx.getApplicationContext();
		BaseConfig.setApplicationContext(appCtx);
		// Recomputed so the paths follow the current external storage directory before the
		// directories are created.
		initPaths();
		new File(PACKAPGES_HOME).mkdirs();
		new File(CACHES_HOME_MARKET).mkdirs();
		new File(CACHES_CATEGORY_PIC).mkdirs();
		// context was already set just above, so this call changes nothing here.
		initDBPath(context);
	}

	/** 从桌面的主题中心打开商店 */
	public static void initThemeShopAppFromMyThemeCenter(Context appCtx, Activity act) {
		initThemeShopApp(appCtx, act);
	}

	/** 下载记录库要用上下文；商店未启动过（如静态广播）时用传入的上下文 */
	public static void initDBPath(Context ctx) {
		// Never overwrites an existing context, so the first context stored wins.
		if (context == null && ctx != null) {
			context = ctx.getApplicationContext();
		}
	}

	public static String R(int resId) {
		// Throws NullPointerException if no context has been stored yet.
		return context.getString(resId);
	}

	/** url在dir目录中的缓存文件路径 */
	public static String url2path(String url, String dir) {
		// Joins the directory and the URL's file name, then passes the result through
		// SUtil.renameRes.
		return SUtil.renameRes(dir + getPicNameFromUrlWithSuff(url));
	}

	/** url的文件名（含后缀），url为null时为"" */
	public static String getPicNameFromUrlWithSuff(String url) {
		// Takes everything after the last slash, so "a/b/c.png" gives "c.png"; a string without a
		// slash is returned whole.
		return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
	}

	/** 下载图片保存到path，成功返回true */
	public static boolean downloadImageByURL(String url, String path) {
		if (isEmpty(url) || isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		// Downloads to a .tmp file and renames it only on success, so a failed download leaves no
		// partial file at path.
		File tmp = new File(path + ".tmp");
		try {
			HttpURLConnection conn = openGet(url);
			if (conn == null) {
				return false;
			}
			// Creates the target directory in case initThemeShopApp has not created it.
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			// The rename result is the method's result.
			return tmp.renameTo(file);
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partial temp file after any failure.
			tmp.delete();
			return false;
		}
	}

	/** 读不出图片时返回null */
	public static Drawable getDrawableFromPath(String path) {
		return path == null ? null : Drawable.createFromPath(path);
	}

	public static String getURLContent(String url) {
		return getURLContent(url, "UTF-8");
	}

	/** GET请求url，返回内容；失败或非200时返回null */
	public static String getURLContent(String url, String charset) {
		try {
			HttpURLConnection conn = openGet(url);
			if (conn == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			// The whole body is buffered in memory before being decoded with the given charset.
			return out.toString(charset);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static HttpURLConnection openGet(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		// getResponseCode sends the request; on any status other than 200 the connection is closed
		// and null is returned, which callers treat as failure.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		return conn;
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[4096];
		// Copies in 4096-byte chunks until read returns -1; neither stream is closed here.
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
	}

	public static boolean isEmpty(String str) {
		return StringUtil.isEmpty(str);
	}

	/** 不是数字时为0 */
	public static int paseInt(String str) {
		return StringUtil.parseInt(str, 0);
	}

	/** 价格为null、空或"0"时免费 */
	public static boolean isFreeForPrice(String price) {
		// Only null, whitespace-only or exactly "0" count as free: " 0 " is not trimmed before the
		// "0" check, so it counts as charged, as does "0.00".
		return price == null || price.trim().equals("") || price.equals("0");
	}

	/** 收费时在价格前显示价格图标，免费时不显示 */
	public static void setPriceTextViewDrawable(TextView tv, boolean isCharge) {
		// A resource id of 0 clears the left drawable, so a free item shows no icon.
		tv.setCompoundDrawablesWithIntrinsicBounds(isCharge ? R.drawable.theme_shop_v6_theme_price_91 : 0, 0, 0, 0);
	}
}
