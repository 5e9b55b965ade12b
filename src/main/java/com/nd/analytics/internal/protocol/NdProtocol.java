/*
 * Base for upload actions. A subclass gives its action id and body, and pack wraps the body with
 * app and device fields. The result is a UTF-8 JSON byte array, and decode is called on a 2xx
 * reply.
 */
package com.nd.analytics.internal.protocol;

import android.content.Context;
import android.provider.Settings;

import com.nd.analytics.internal.Constant;
import com.nd.hilauncherdev.kitset.util.TelephoneUtil;

import org.json.JSONObject;

/**
 * 一个上报动作：POST到URL加动作号，内容为UTF-8的JSON(应用与设备信息加本动作的数据)
 */
public abstract class NdProtocol {

	public static final String URL = "http://stat.analytics.example/9analytics/";

	protected final Context mContext;

	protected NdProtocol(Context context) {
		mContext = context;
	}

	public abstract int getActionId();

	/** 要发送的内容，null表示没有要发的 */
	public abstract byte[] encode();

	public String getUrl() {
		// Action 2 posts to URL followed by "2".
		return URL + getActionId();
	}

	/** 收到2xx应答后调用，返回是否成功 */
	public boolean decode(byte[] payload) {
		return true;
	}

	/**
	 * Puts the common fields and one action key into a single object. A null channel or uid leaves
	 * that key out, and checked errors are rethrown as IllegalStateException.
	 */
	protected byte[] pack(String key, Object value) {
		try {
			JSONObject json = new JSONObject();
			json.put("pkg", mContext.getPackageName());
			json.put("version", TelephoneUtil.getVersionName(mContext));
			json.put("channel", Constant.channel);
			json.put("uid", Constant.uid);
			json.put("device", Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID));
			json.put("model", TelephoneUtil.getMachineName());
			json.put("os", TelephoneUtil.getFirmWareVersion());
			json.put("time", System.currentTimeMillis());
			json.put(key, value);
			return json.toString().getBytes("UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
