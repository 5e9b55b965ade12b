/*
 * Runs downloads in the app process and keeps the task map in a private file, so tasks outlive the
 * process. addDownloadTask records the task, saves it and runs a Worker on a background pool; it
 * also starts the service so it survives unbinding. The Worker reports progress and its end back
 * under the service's lock. Every public method and both Worker callbacks synchronize on the
 * service, and mWorkers decides which worker still owns a task: pause and cancel remove the entry,
 * after which that worker's callbacks do nothing. The service stops itself when the last worker
 * ends.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import static com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo.*;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.framework.httplib.AbstractDownloadWorker;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.shop.shop3.db.DowningTaskItem;
import com.nd.hilauncherdev.shop.shop3.db.LocalAccessor;
import com.nd.hilauncherdev.shop.shop3.down.DownloadNotify;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载服务：按identification保存任务（重启后仍在），下载文件，发送状态广播与通知
 */
public class DownloadServerService extends Service {

	private static final String TASKS_FILE = "download_tasks";

	/**
	 * Every known task by identification, including paused, failed and finished ones; this is the
	 * map written to TASKS_FILE.
	 */
	private final HashMap<String, BaseDownloadInfo> mTasks = new HashMap<String, BaseDownloadInfo>();

	/**
	 * Only tasks with a running worker. An entry here is what marks a task as downloading right
	 * now.
	 */
	private final HashMap<String, Worker> mWorkers = new HashMap<String, Worker>();

	private final IBinder mBinder = new LocalBinder();

	/** 同进程绑定，连接直接调用服务 */
	public class LocalBinder extends Binder {
		/**
		 * Package-private, so only classes in this package, such as the connection, can reach the
		 * service instance.
		 */
		DownloadServerService getService() {
			return DownloadServerService.this;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// Restores the map written by save(). Any failure, such as there being no file yet,
			// leaves the map empty.
			ObjectInputStream in = new ObjectInputStream(openFileInput(TASKS_FILE));
			try {
				mTasks.putAll((Map<String, BaseDownloadInfo>) in.readObject());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// 还没有任务记录
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/** 开始下载；同一任务正在下载时忽略 */
	public synchronized boolean addDownloadTask(BaseDownloadInfo info) {
		String id = info.getIdentification();
		// Only a running task is refused. A paused, failed or finished task with the same id
		// restarts from zero and its stored info is replaced.
		if (mWorkers.containsKey(id)) {
			return false;
		}
		info.state = STATE_DOWNLOADING;
		info.progress = 0;
		mTasks.put(id, info);
		// Saved before the worker starts, so the task is on disk even if the process dies during
		// the download.
		save();
		Worker worker = new Worker(info);
		mWorkers.put(id, worker);
		// 调用方解绑后下载继续
		startService(new Intent(this, DownloadServerService.class));
		// The worker runs on a pool thread. Its callbacks take the service lock, so they wait
		// while this method still holds it.
		ThreadUtil.executeMore(worker);
		return true;
	}

	public synchronized void pause(String id) {
		// Removing the worker first means its later onProgress and onEnd calls find it is no
		// longer current and do nothing.
		Worker worker = mWorkers.remove(id);
		// An id with no running worker (unknown, paused or finished) changes nothing and sends no
		// broadcast.
		if (worker != null) {
			worker.stop();
			BaseDownloadInfo info = mTasks.get(id);
			info.state = STATE_PAUSED;
			save();
			AbstractDownloadWorker.sendStateBroadcast(this, info, STATE_PAUSED);
		}
	}

	/** 停止下载，删除任务与文件；没有该任务时返回false */
	public synchronized boolean cancel(String id) {
		// A task that is not running (paused, failed or finished) is still removed below.
		Worker worker = mWorkers.remove(id);
		if (worker != null) {
			worker.stop();
		}
		BaseDownloadInfo info = mTasks.remove(id);
		if (info == null) {
			return false;
		}
		// The result of delete is not checked, so a file that was never written does not stop the
		// cancel.
		new File(info.getFilePath()).delete();
		save();
		// The notification id is the id's hashCode, the same one the worker used, so this
		// notification replaces the worker's.
		DownloadNotify.downloadCancelledNotification(this, id.hashCode());
		return true;
	}

	public synchronized BaseDownloadInfo getDownloadTask(String id) {
		return mTasks.get(id);
	}

	public synchronized Map<String, BaseDownloadInfo> getDownloadTasks() {
		// Returns a copy, so callers can iterate without the lock. The info objects inside are
		// still shared.
		return new HashMap<String, BaseDownloadInfo>(mTasks);
	}

	private void save() {
		try {
			// Every caller holds the service lock, so the map cannot change while it is written.
			// The whole map is rewritten each time, and a failure is only printed.
			ObjectOutputStream out = new ObjectOutputStream(openFileOutput(TASKS_FILE, MODE_PRIVATE));
			try {
				out.writeObject(mTasks);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private class Worker extends AbstractDownloadWorker {

		private final String mId;

		Worker(BaseDownloadInfo info) {
			super(info);
			mId = info.getIdentification();
		}

		@Override
		protected void onProgress() {
			DownloadServerService ctx = DownloadServerService.this;
			synchronized (ctx) {
				// Only the worker still registered for the id reports. A paused or cancelled
				// worker stays silent even if its thread is still running.
				if (mWorkers.get(mId) == this) {
					sendStateBroadcast(ctx, mInfo, STATE_DOWNLOADING);
					if (mInfo.notification) {
						// The notification id is the id's hashCode, with empty text and no extra.
						// The progress shown is read from the shared info object.
						DownloadNotify.downloadRunningNotification(ctx, mId.hashCode(), mInfo.getTitle(), "", null,
								mInfo.progress);
					}
				}
			}
		}

		@Override
		protected void onEnd(boolean ok, File tmp) {
			DownloadServerService ctx = DownloadServerService.this;
			synchronized (ctx) {
				// 已暂停或取消
				if (mWorkers.get(mId) != this) {
					return;
				}
				mWorkers.remove(mId);
				// A download counts as finished only if the temporary file can be renamed to the
				// target path; a failed rename makes it a failure.
				ok = ok && tmp.renameTo(new File(mInfo.getFilePath()));
				mInfo.state = ok ? STATE_FINISHED : STATE_FAILED;
				if (ok) {
					// Progress is forced to 100 only on success. A failure keeps the last reported
					// value.
					mInfo.progress = 100;
				}
				save();
				sendStateBroadcast(ctx, mInfo, mInfo.state);
				if (ok) {
					// 下载记录标为已下载完成
					LocalAccessor db = LocalAccessor.getInstance(ctx);
					// The shop's own download record is also marked finished, if one exists for
					// this id.
					DowningTaskItem item = db.getDowningTaskItem(mId);
					if (item != null) {
						item.state = STATE_FINISHED;
						db.updateDowningTaskItem(item);
					}
					DownloadNotify.downloadCompletedNotification(ctx, mId.hashCode(), mInfo.getTitle(),
							getString(R.string.download_notify_finished), null);
				} else {
					DownloadNotify.downloadFailedNotification(ctx, mId.hashCode(), mInfo.getTitle(), null);
				}
				// Stops once no download is running, for example after the last of two parallel
				// downloads ends. Android keeps the service alive while a client is still bound.
				if (mWorkers.isEmpty()) {
					stopSelf();
				}
			}
		}
	}
}
