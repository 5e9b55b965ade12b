/*
 * A progress dialog that shows itself as soon as it is built, runs the given listener's onClick on
 * a new thread, and dismisses itself when that call ends. The constructors without a title pass
 * null, which skips setTitle. The variants without a flag make the dialog non-cancelable. id is
 * only stored for callers.
 */
package com.nd.hilauncherdev.shop.shop3.customview;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

/**
 * A Splash Window with action after showed.  <br>
 * 有进度条显示,关闭的后续操作(如submit)等.
 *
 */
public class SplashWindow extends ProgressDialog {
	private long id;
	private ActionThread actionthread = null;
	private View.OnClickListener listener;

	public SplashWindow(Context ctx, String title, String msg, View.OnClickListener listener) {
		super(ctx);
		this.setCancelable(false);
		this.listener = listener;
		if (title != null) {
			this.setTitle(title);
		}
		this.setMessage(msg);
		initSplashWindow();
	}

	public SplashWindow(Context ctx, String title, String msg, View.OnClickListener listener, boolean isCancelable) {
		super(ctx);
		this.setCancelable(isCancelable);
		this.listener = listener;
		if (title != null) {
			this.setTitle(title);
		}
		this.setMessage(msg);
		initSplashWindow();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public SplashWindow(Context ctx, String msg, View.OnClickListener listener) {
		this(ctx, null, msg, listener);
	}

	public SplashWindow(Context ctx, String msg, View.OnClickListener listener, boolean isCancelable) {
		this(ctx, null, msg, listener, isCancelable);
	}

	private void initSplashWindow() {
		// show happens before the thread starts, so the dialog is up before the action begins.
		show();
		actionthread = new ActionThread(listener);
		actionthread.start();
	}

	private void closeWindow() {
		this.dismiss();
	}

	private class ActionThread extends Thread {
		private View.OnClickListener action = null;

		public ActionThread(View.OnClickListener action) {
			this.action = action;
		}

		public void run() {
			try {
				// The listener gets a null View. Any Throwable it throws is printed, and the
				// finally block still closes the dialog.
				action.onClick(null);
			} catch (Throwable ex) {
				ex.printStackTrace();
			} finally {
				try {
					closeWindow();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
