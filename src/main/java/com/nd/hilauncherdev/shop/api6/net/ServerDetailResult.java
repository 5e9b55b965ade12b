/*
 * Pairs one parsed detail object with a server header. Until setCsResult replaces it, the header
 * reports a network problem, so isRequestOK stays false for a result nobody filled.
 */
package com.nd.hilauncherdev.shop.api6.net;

/**
 * 详情请求结果。未收到服务端协议头时视为网络出错
 */
public class ServerDetailResult<T> {

	public T detailItem;

	private ServerResultHeader csResult = ServerResult.networkProblemHeader();

	public ServerResultHeader getCsResult() {
		return csResult;
	}

	public void setCsResult(ServerResultHeader csResult) {
		this.csResult = csResult;
	}
}
