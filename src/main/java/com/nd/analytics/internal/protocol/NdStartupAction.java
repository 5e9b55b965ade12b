/*
 * Upload action 1: the startup report, whose only extra field is the recall flag.
 */
package com.nd.analytics.internal.protocol;

import android.content.Context;

/**
 * 启动上报
 */
public class NdStartupAction extends NdProtocol {

	/**
	 * Defaults to false when setRecallApp is not called.
	 */
	private boolean mRecall;

	public NdStartupAction(Context context) {
		super(context);
	}

	public void setRecallApp(boolean recall) {
		mRecall = recall;
	}

	@Override
	public int getActionId() {
		return 1;
	}

	@Override
	public byte[] encode() {
		return pack("recall", mRecall);
	}
}
