/*
 * Upload action 2: sends up to 50 of the oldest non-installation records and deletes them on
 * success. Callers repeat encode and send until completed is true. With 120 rows the batches are
 * 50, 50 and 20, and completed first holds after the third.
 */
package com.nd.analytics.internal.protocol;

import android.content.Context;

import com.nd.analytics.internal.NdBufferData;
import com.nd.analytics.internal.entity.DbList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传缓存中最早的一批记录(启动、会话、事件、累计事件)，成功后从缓存删掉
 */
public class NdUploadBufferDataAction extends NdProtocol {

	private static final int BATCH = 50;

	/**
	 * Set by encode; decode and completed must not run before it.
	 */
	private DbList<JSONObject> mBatch;

	public NdUploadBufferDataAction(Context context) {
		super(context);
	}

	@Override
	public int getActionId() {
		return 2;
	}

	@Override
	public byte[] encode() {
		mBatch = NdBufferData.readRecords(false, BATCH);
		// Returns null when the buffer holds none of these records, meaning there is nothing to
		// send.
		return mBatch.list.isEmpty() ? null : pack("records", new JSONArray(mBatch.list));
	}

	@Override
	public boolean decode(byte[] payload) {
		NdBufferData.delete(false, mBatch.lastId);
		return true;
	}

	/** 缓存已传完 */
	public boolean completed() {
		// A short batch means the buffer was drained by this read.
		return mBatch.list.size() < BATCH;
	}
}
