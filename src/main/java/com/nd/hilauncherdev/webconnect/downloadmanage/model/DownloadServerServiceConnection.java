/*
 * Binds to DownloadServerService and forwards calls to it once connected. Methods called from
 * worker threads block in service() until the connection has answered or BIND_WAIT has passed, and
 * onServiceConnected wakes them with notifyAll. Tasks added while no service is available are
 * queued in mPending and handed over when the connection arrives. pause, cancel and the getters
 * return empty results instead of queueing.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Map;

/**
 * 下载服务的连接。连接在主线程送达，绑定后马上调用的方法（工作线程上）最多等待3秒；
 * 等不到连接时任务先存着，连上后再交给服务
 */
public class DownloadServerServiceConnection implements ServiceConnection {

	private static final long BIND_WAIT = 3000;

	private final Context mContext;

	private DownloadServerService mService;

	/** 服务已回应（Robolectric等环境下可能没有binder） */
	private boolean mAnswered;

	private CommonCallBack<Boolean> mCallBack;

	/**
	 * Guarded by this object's lock, like mService and mAnswered.
	 */
	private final ArrayList<BaseDownloadInfo> mPending = new ArrayList<BaseDownloadInfo>();

	public DownloadServerServiceConnection(Context ctx) {
		mContext = ctx;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		synchronized (this) {
			mAnswered = true;
			// A binder of another type, or null, still counts as an answer, so waiting threads
			// stop waiting, but mService stays null.
			if (binder instanceof DownloadServerService.LocalBinder) {
				mService = ((DownloadServerService.LocalBinder) binder).getService();
				for (BaseDownloadInfo info : mPending) {
					mService.addDownloadTask(info);
				}
				mPending.clear();
			}
			// Wakes every thread waiting in service().
			notifyAll();
		}
		// Runs after the lock is released; isBind() takes the lock again.
		if (mCallBack != null) {
			mCallBack.invoke(isBind());
		}
	}

	@Override
	public synchronized void onServiceDisconnected(ComponentName name) {
		mService = null;
	}

	/** 绑定服务，连接后回调cb.invoke(是否连上) */
	public void bindDownloadService(CommonCallBack<Boolean> cb) {
		mCallBack = cb;
		if (!mContext.bindService(new Intent(mContext, DownloadServerService.class), this,
				Context.BIND_AUTO_CREATE)) {
			// If binding cannot even start, onServiceConnected never comes, so the callback gets
			// false at once.
			cb.invoke(false);
		}
	}

	public synchronized void unBindDownloadService() {
		mContext.unbindService(this);
		// mAnswered stays true, so later calls no longer wait and return without a service.
		mService = null;
	}

	public synchronized boolean isBind() {
		return mService != null;
	}

	/** 等待连接；主线程上不等 */
	private synchronized DownloadServerService service() {
		long end = System.currentTimeMillis() + BIND_WAIT;
		// Never waits on the main thread, because the connection is delivered on that thread and
		// waiting there would block it. For example, a call on the main thread right after binding
		// gets null.
		while (!mAnswered && Looper.myLooper() != Looper.getMainLooper()) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				break;
			}
			try {
				// wait releases the lock so onServiceConnected can enter. The loop rechecks
				// because a wakeup can come early.
				wait(left);
			} catch (InterruptedException e) {
				break;
			}
		}
		// Null after a timeout, after an interruption, or when the binder was of another type.
		return mService;
	}

	public synchronized void addDownloadTask(BaseDownloadInfo info) {
		DownloadServerService service = service();
		if (service != null) {
			service.addDownloadTask(info);
		} else {
			// Queued tasks are started by onServiceConnected. That method needs this lock, so
			// queueing and draining cannot interleave.
			mPending.add(info);
		}
	}

	public void pause(String id) {
		DownloadServerService service = service();
		if (service != null) {
			service.pause(id);
		}
	}

	public BaseDownloadInfo getDownloadTask(String id) {
		DownloadServerService service = service();
		return service == null ? null : service.getDownloadTask(id);
	}

	/** 取消并删除任务；没有该任务时返回false */
	public boolean cancel(String id) {
		DownloadServerService service = service();
		// False both when no service is connected and when the service has no such task.
		return service != null && service.cancel(id);
	}

	public Map<String, BaseDownloadInfo> getDownloadTasks() {
		DownloadServerService service = service();
		return service == null ? null : service.getDownloadTasks();
	}
}
