/*
 * Sends a protocol action's encoded bytes by HTTP POST and passes a successful response body back
 * to the action to decode. The static send builds a channel for the action's URL, encodes the
 * action and calls the instance send. The instance send opens the connection, through the system
 * default HTTP proxy when the phone needs one, then writes the body. On a 2xx reply it reads the
 * whole body into mPayload. It returns the HTTP status, or -1 on any exception, and the static
 * send decodes mPayload only after a 2xx status.
 */
package com.nd.analytics.internal.protocol;

import android.net.Proxy;
import android.util.Log;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.LogUtil;
import com.nd.analytics.internal.PhoneProperty;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.http.util.ByteArrayBuffer;

public class NetChannel  {
	
	private String mUrl;
	/**
	 * Response body from the last 2xx reply; it is left unchanged on any other outcome.
	 */
	private byte[] mPayload;
	
	private static final int READ_TIMEOUT= 15000;// (in milliseconds)
	private static final int CONNECT_TIMEOUT= 25000; // (in milliseconds)

	public NetChannel(String url) {
		mUrl= url;
	}

	/**
	 * Returns true without any network call when encode gives null, the decode result on a 2xx
	 * reply, and false otherwise.
	 */
	public static boolean send(NdProtocol action) {
		NetChannel channel= new NetChannel(action.getUrl());
		byte[] buffer= action.encode();
		if (null != buffer) {
			int status= channel.send(buffer);
			// For example, 204 passes to decode, while 300, 404 and the -1 error code are logged
			// and end in false.
			if ((status >= HttpURLConnection.HTTP_OK) && (status < HttpURLConnection.HTTP_MULT_CHOICE)) {
				return action.decode(channel.mPayload);
			} else {
				Log.d("9Analytics",String.format("Action %d, Http Status %d", action.getActionId(), status));
			}
		} else {
			return true;
		}
		return false;
	}

	public int send(byte[] payload) {
		int responseCode= -1;

		HttpURLConnection conn= null;
		try {
			URL url= new URL(mUrl);
			if(!PhoneProperty.needSetProxy(Constant.appContext))
				 conn= (HttpURLConnection)url.openConnection();
			else{
				String proxyHost = Proxy.getDefaultHost();
				int proxyPort= Proxy.getDefaultPort(); 
				// The proxy is used only when both a host and a port are set; otherwise the
				// connection is direct.
				if(proxyHost != null && proxyPort != -1){
					java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
					conn= (HttpURLConnection)url.openConnection(proxy);
				}else{
					conn= (HttpURLConnection)url.openConnection();
				}
			}
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setAllowUserInteraction(false);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Length", Integer.toString(payload.length));
			conn.setUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);

			DataOutputStream dos= new DataOutputStream(conn.getOutputStream());
			dos.write(payload);
			dos.flush();
			dos.close();

			responseCode= conn.getResponseCode();
			if ((responseCode >= HttpURLConnection.HTTP_OK) && (responseCode < HttpURLConnection.HTTP_MULT_CHOICE)) {
				InputStream is= conn.getInputStream();
				int len;
				// The length is -1 when the server sends none, so the buffer starts at 1024 bytes
				// and grows as segments are appended.
				int toRead= conn.getContentLength();
				if (toRead < 0) {
					toRead= 1024;
				}
				ByteArrayBuffer baf= new ByteArrayBuffer(toRead);
				byte[] segment= new byte[256];
				while ((len= is.read(segment)) != -1) {
					baf.append(segment, 0, len);
				}
				is.close();
				mPayload= baf.toByteArray();
				LogUtil.log("9Analytics",String.format("Receive bytes:%d", mPayload.length));
			}

		} catch (Exception e) {
			// Bad URLs, timeouts and I/O errors all map to -1, which every caller treats as a
			// failure.
			responseCode= -1;
			e.printStackTrace();
		} finally {
			// Runs on success and on failure, so the connection is released either way.
			if (conn != null) {
				conn.disconnect();
			}
		}

		return responseCode;
	}
}
