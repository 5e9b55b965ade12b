/*
 * Holds a page of ThemeItem entries with its paging info and a header. Unlike ServerResult, the
 * header starts as a plain one, so a result nobody filled reads as a successful request. The
 * network flag methods read and write that same header object.
 */
package com.nd.hilauncherdev.shop.shop3.v1class;

import com.nd.hilauncherdev.shop.api6.model.ThemeItem;
import com.nd.hilauncherdev.shop.api6.net.PageInfo;
import com.nd.hilauncherdev.shop.api6.net.ServerResultHeader;

import java.util.ArrayList;

/**
 * 主题列表结果。未设协议头时为成功，除非标记了网络出错
 */
public class ThemeResult {

	private ServerResultHeader csResult = new ServerResultHeader();

	private ArrayList<ThemeItem> listTheme = new ArrayList<ThemeItem>();

	private PageInfo pageInfo = new PageInfo();

	public ServerResultHeader getCsResult() {
		return csResult;
	}

	public void setCsResult(ServerResultHeader csResult) {
		this.csResult = csResult;
	}

	public ArrayList<ThemeItem> getListTheme() {
		return listTheme;
	}

	public void setListTheme(ArrayList<ThemeItem> listTheme) {
		this.listTheme = listTheme;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public boolean isbNetworkProblem() {
		return csResult.isbNetworkProblem();
	}

	public void setbNetworkProblem(boolean bNetworkProblem) {
		// Writes into the current header, so a later setCsResult call discards this flag.
		csResult.setbNetworkProblem(bNetworkProblem);
	}
}
