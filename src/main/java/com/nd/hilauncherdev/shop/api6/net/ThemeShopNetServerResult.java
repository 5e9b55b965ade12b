/*
 * Holds a parsed page of comments with its paging info and the server's code, description and
 * network flag. Unlike ServerResult, the code fields start at 0, null and false, and only the list
 * and the page info can be read back.
 */
package com.nd.hilauncherdev.shop.api6.net;

import java.util.ArrayList;

/**
 * 评论接口请求结果
 */
public class ThemeShopNetServerResult<T> {

	private ArrayList<T> itemList = new ArrayList<T>();

	private PageInfo pageInfo = new PageInfo();

	private int resultCode;

	private String resultDesc;

	private boolean bNetworkProblem;

	public ArrayList<T> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<T> itemList) {
		this.itemList = itemList;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public void setbNetworkProblem(boolean bNetworkProblem) {
		this.bNetworkProblem = bNetworkProblem;
	}
}
