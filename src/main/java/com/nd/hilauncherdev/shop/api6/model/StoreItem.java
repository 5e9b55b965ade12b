package com.nd.hilauncherdev.shop.api6.model;

/**
 * 我的主题页面 数据对象
 *
 */
public class StoreItem {

    public int resId;// 资源Id

    public int resType;// 资源类型

    public String favTime; // 收藏时间

    /**
     * Stored as an int, so any value can appear, not just 0 or 1.
     */
    public int hasNext; // 是否还有下一页

}
