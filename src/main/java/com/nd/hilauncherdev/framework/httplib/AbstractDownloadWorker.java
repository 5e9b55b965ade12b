/*
 * Runnable that downloads one BaseDownloadInfo over HTTP into a .tmp file beside the target path.
 * A subclass gets onProgress for each whole-percent change and onEnd once at the end. Another
 * thread can call stop to end the read loop early. The tmp file is deleted after onEnd, so a
 * subclass must move it away there.
 */
package com.nd.hilauncherdev.framework.httplib;

import android.content.Context;
import android.content.Intent;

import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.widget.LauncherDownloadBroadcastExtra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程：HTTP GET任务地址，写入"文件路径.tmp"，进度变化时回调，结束时交给onEnd
 */
public abstract class AbstractDownloadWorker implements Runnable {

	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIME_OUT = 10000;

	protected final BaseDownloadInfo mInfo;

	/**
	 * volatile because stop is called from another thread than run.
	 */
	private volatile boolean mStopped;

	public AbstractDownloadWorker(BaseDownloadInfo info) {
		mInfo = info;
	}

	/** 停止下载（暂停或取消） */
	public void stop() {
		mStopped = true;
	}

	@Override
	public void run() {
		File tmp = new File(mInfo.getFilePath() + ".tmp");
		boolean ok = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mInfo.getDownloadUrl()).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			// Any status other than 200 skips the copy and ends with ok false.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// getContentLength is -1 when unknown; progress then stays 0 for the whole
				// download.
				long total = conn.getContentLength(), done = 0;
				tmp.getParentFile().mkdirs();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(tmp);
				try {
					byte[] buf = new byte[8192];
					// The stop flag is checked before every read, so a stop takes effect within
					// one buffer.
					for (int n; !mStopped && (n = in.read(buf)) != -1;) {
						out.write(buf, 0, n);
						done += n;
						// Capped at 99 so 100 is left for the finished state. With total 50000 and
						// done 16384, progress is 32.
						int progress = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
						// Callbacks fire only when the percentage changes, not once per buffer.
						if (progress != mInfo.progress) {
							mInfo.progress = progress;
							onProgress();
						}
					}
					// True only when the loop reached end of stream without being stopped.
					ok = !mStopped;
				} finally {
					in.close();
					out.close();
				}
			}
			conn.disconnect();
		} catch (Exception e) {
			// Errors are only printed; ok stays false and onEnd still runs.
			e.printStackTrace();
		}
		onEnd(ok, tmp);
		// If onEnd renamed the file, this delete finds nothing.
		tmp.delete();
	}

	/** 进度(0..99)有变化 */
	protected abstract void onProgress();

	/** 下载结束；ok时tmp为完整文件，由子类移到任务的文件路径 */
	protected abstract void onEnd(boolean ok, File tmp);

	/**
	 * 发送下载状态广播；info为null时只带state
	 */
	public static void sendStateBroadcast(Context ctx, BaseDownloadInfo info, int state) {
		Intent intent = new Intent(LauncherDownloadBroadcastExtra.ACTION_DOWNLOAD_STATE);
		if (info != null) {
			intent.putExtra("identification", info.getIdentification());
			intent.putExtra("download_url", info.getDownloadUrl());
			intent.putExtra("progress", info.progress);
		}
		// state is always set, with or without info.
		intent.putExtra("state", state);
		ctx.sendBroadcast(intent);
	}
}
