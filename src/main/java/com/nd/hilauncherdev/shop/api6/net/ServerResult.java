/*
 * Holds one parsed page of list items, its PageInfo and the server header. The header starts as a
 * network-problem header, so a result never filled by a parser reads as a failed request. A JSON
 * parse replaces the header through setCsResult, and the XML path uses the two setoverseas methods
 * instead.
 */
package com.nd.hilauncherdev.shop.api6.net;

import java.util.ArrayList;

/**
 * 列表请求结果。未收到服务端协议头时视为网络出错
 */
public class ServerResult<T> {

	public ArrayList<T> itemList = new ArrayList<T>();

	private ServerResultHeader csResult = networkProblemHeader();

	private PageInfo pageInfo = new PageInfo();

	public ServerResultHeader getCsResult() {
		return csResult;
	}

	public void setCsResult(ServerResultHeader csResult) {
		this.csResult = csResult;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	/** 海外(XML)接口取到数据 */
	public void setoverseasCsResult() {
		// A fresh header has resultCode 0 and no network flag, so isRequestOK becomes true.
		csResult = new ServerResultHeader();
	}

	/** 海外(XML)接口未取到数据 */
	public void setoverseasCsResultfalse() {
		csResult = networkProblemHeader();
	}

	/**
	 * Package-private and shared with ServerDetailResult, so both kinds of result start out as
	 * failed in the same way.
	 */
	static ServerResultHeader networkProblemHeader() {
		ServerResultHeader header = new ServerResultHeader();
		header.setbNetworkProblem(true);
		return header;
	}
}
