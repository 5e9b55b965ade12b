/*
 * Installs a zipped apt theme package and removes installed themes, keeping the theme directory
 * and the Theme table in step. installAptTheme reads theme.json for the id, removes any earlier
 * install of that id through removeTheme, extracts every file into the theme directory and inserts
 * one row. removeTheme deletes that row and the directory tree. Install failures are logged and
 * reported as null.
 */
package com.nd.hilauncherdev.theme;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.nd.hilauncherdev.kitset.util.StringUtil;
import com.nd.hilauncherdev.launcher.config.BaseConfig;
import com.nd.hilauncherdev.theme.data.ThemeGlobal;
import com.nd.hilauncherdev.theme.db.LauncherThemeDataBase;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 本地主题管理：安装apt主题包、删除主题
 */
public class ThemeManagerFactory {

	private static final String TAG = "ThemeManagerFactory";

	/** apt包中的主题描述：ThemeId、Name、Author、Version */
	private static final String THEME_INFO = "theme.json";

	/**
	 * An eagerly created singleton with no state of its own.
	 */
	private static final ThemeManagerFactory instance = new ThemeManagerFactory();

	public static ThemeManagerFactory getInstance() {
		return instance;
	}

	/**
	 * 安装apt主题包（zip）：解压到主题目录(ThemeGlobal.getThemeDir)，写入主题库；
	 * 返回本地主题id（即包中的ThemeId），失败返回null。同一主题再次安装时替换旧的。
	 */
	public String installAptTheme(String aptPath) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(aptPath);
			ZipEntry infoEntry = zip.getEntry(THEME_INFO);
			if (infoEntry == null) {
				return null;
			}
			// The whole entry is read into memory and decoded as UTF-8 before JSON parsing.
			JSONObject info = new JSONObject(new String(readAll(zip.getInputStream(infoEntry)), "UTF-8"));
			String themeId = info.optString("ThemeId");
			if (StringUtil.isEmpty(themeId)) {
				return null;
			}
			Context ctx = BaseConfig.getApplicationContext();
			// Runs before extraction so that files from an older copy of the same theme do not mix
			// with the new ones.
			removeTheme(ctx, themeId);
			File dir = new File(ThemeGlobal.getThemeDir(themeId));
			// The trailing separator stops a sibling directory whose name starts with this one
			// from passing the prefix check below.
			String dirPath = dir.getCanonicalPath() + File.separator;
			for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements();) {
				ZipEntry entry = en.nextElement();
				File file = new File(dir, entry.getName());
				// 条目名不能跳出主题目录
				if (entry.isDirectory() || !file.getCanonicalPath().startsWith(dirPath)) {
					continue;
				}
				// An entry may sit in a subfolder whose directory entry comes later or not at all,
				// so parent directories are made for each file.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					out.write(readAll(zip.getInputStream(entry)));
				} finally {
					out.close();
				}
			}

			String name = info.optString("Name");
			ContentValues values = new ContentValues();
			values.put("ID", themeId);
			values.put("NAME", name);
			values.put("EN_NAME", name);
			values.put("Version", info.optString("Version"));
			// optInt gives 0 when Version is missing or not numeric, so a Version of "5" fills the
			// two columns with "5" and 5.
			values.put("versioncode", info.optInt("Version"));
			values.put("type", 0);
			// Stores the package path, not the extracted directory.
			values.put("PATH", aptPath);
			values.put("install_time", System.currentTimeMillis());
			values.put("support_v6", 1);
			values.put("scene_id", "-1");
			LauncherThemeDataBase db = LauncherThemeDataBase.getInstance(ctx);
			try {
				// insert reports failure as -1, which turns into a null result.
				if (db.getWritableDatabase().insert("Theme", null, values) == -1) {
					return null;
				}
			} finally {
				db.close();
			}
			return themeId;
		} catch (Exception e) {
			Log.w(TAG, "install apt theme failed: " + aptPath, e);
			return null;
		} finally {
			if (zip != null) {
				try {
					// A failure to close is ignored so it cannot replace the method's result.
					zip.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 删除主题：主题库中的记录与主题目录
	 */
	public void removeTheme(Context ctx, String themeId) {
		// 空id会指向整个主题根目录
		if (StringUtil.isEmpty(themeId)) {
			return;
		}
		LauncherThemeDataBase db = LauncherThemeDataBase.getInstance(ctx);
		try {
			// Every row with that ID is removed; zero matching rows is fine.
			db.getWritableDatabase().delete("Theme", "ID=?", new String[] { themeId });
		} finally {
			db.close();
		}
		// Runs even when no row existed, so a directory left without a record is still removed.
		deleteFile(new File(ThemeGlobal.getThemeDir(themeId)));
	}

	private static void deleteFile(File file) {
		// listFiles returns null for a plain file or a missing path, so the recursion stops there
		// and delete handles the file.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		// Children go first because a directory must be empty before it can be deleted; failed
		// deletes are not reported.
		file.delete();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try {
			// Reads to the end of the stream in 8 KB chunks and closes it even on error, so each
			// call needs a fresh stream.
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
