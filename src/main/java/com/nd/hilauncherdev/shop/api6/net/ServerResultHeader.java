/*
 * Stores the parsed protocol header of one response together with its raw body text. isRequestOK
 * combines the local network flag with the server's result code, so either a transport failure or
 * a nonzero code counts as failure. A new header with no setter called counts as success.
 */
package com.nd.hilauncherdev.shop.api6.net;

/**
 * 服务端返回的协议头（ResultCode、ResultMessage、BodyEncryptType）与内容
 */
public class ServerResultHeader {

	/** 0为成功 */
	private int resultCode = 0;

	/** 0不压缩，1为gzip */
	private int bodyEncryptType = 0;

	private boolean bNetworkProblem = false;

	/**
	 * Raw body text; null until a parser stores it.
	 */
	private String responseJson;

	/** 网络正常且服务端返回成功 */
	public boolean isRequestOK() {
		// For example, resultCode 5 without a network problem gives false, and a network problem
		// gives false whatever the code is.
		return !bNetworkProblem && resultCode == 0;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	/** 提示文字无人读取，不保留 */
	public void setResultMessage(String resultMessage) {
	}

	public int getBodyEncryptType() {
		return bodyEncryptType;
	}

	public void setBodyEncryptType(int bodyEncryptType) {
		this.bodyEncryptType = bodyEncryptType;
	}

	public boolean isbNetworkProblem() {
		return bNetworkProblem;
	}

	public void setbNetworkProblem(boolean bNetworkProblem) {
		this.bNetworkProblem = bNetworkProblem;
	}

	public String getResponseJson() {
		return responseJson;
	}

	public void setResponseJson(String responseJson) {
		this.responseJson = responseJson;
	}
}
