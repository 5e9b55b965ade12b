/*
 * Paging numbers for a list result; all fields start at 0.
 */
package com.nd.hilauncherdev.shop.api6.net;

/**
 * 分页信息
 */
public class PageInfo {

	public int totalRecordNums;// 总记录数

	public int pagesize;

	public int currentPageNum;

	public int totalPages;
}
