/*
 * Plain mutable record with one public field per column of an events row.
 */
package com.vellano.tm.analytics.data;

/**
 * events表的一行
 */
public class ItemInfo {

    public long sessionId;
    public int pageId;
    public int posId;
    public int sourceId;
    public int resId;
    public int netMode;
    public int type;
    public int resType;
    public long startShowTime;
    public long endShowTime;
}
