/*
 * Upload action 3: sends the installation records given by setItems. On a successful reply it
 * deletes them from the buffer up to the batch's lastId.
 */
package com.nd.analytics.internal.protocol;

import android.content.Context;

import com.nd.analytics.internal.NdBufferData;
import com.nd.analytics.internal.entity.DbList;
import com.nd.analytics.internal.entity.Installation;

import org.json.JSONArray;

/**
 * 每日安装上报：本机信息加缓存中没报出去的安装记录，成功后删掉这些记录
 */
public class BDInstallAction extends NdProtocol {

	/**
	 * Must be set before encode or decode; both dereference it.
	 */
	private DbList<Installation> mItems;

	public BDInstallAction(Context context) {
		super(context);
	}

	public void setItems(DbList<Installation> items) {
		mItems = items;
	}

	@Override
	public int getActionId() {
		return 3;
	}

	@Override
	public byte[] encode() {
		JSONArray items = new JSONArray();
		try {
			for (Installation installation : mItems.list) {
				items.put(NdBufferData.toJson(installation));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// An empty batch still produces a body with an empty array, never null.
		return pack("installations", items);
	}

	@Override
	public boolean decode(byte[] payload) {
		// Only installation rows up to lastId are removed, whatever the payload holds.
		NdBufferData.delete(true, mItems.lastId);
		return true;
	}
}
