package com.nd.hilauncherdev.shop.shop3.db;

/**
 * 主题下载记录
 */
public class DownLogItem {
    /**
     * 下载时间
     */
    public String TIME;
    /**
     * 主题ID
     */
    public String ThemeID;
    /**
     * 本地数据库的ID
     */
    public String ID;
}
