package com.nd.hilauncherdev.shop.api6.model;

/**
 * 主题分类枚举类
 *
 */
public enum ThemeCataEnum {

    NEW_THEME,// 最新

    DAILYRECOMMENT,// 每日推荐

    RANKING_BOUGHT,// 最热

    RANKING_FREE,// 免费

    RANKING_BOY,// 男生

    RANKING_GIRL,// 女生

    THEMECATAGORY,// 分类

    THEME_TAG,// 标签

    THEME_TAGIDS,// 分类标签

    COLLECTIONTHEME, // 专场

    SEARCH,// 搜索

    MODULE_CATAGORY, //模块

    EVENTPLAN, //活动

    DEFAULT;

    /**
     * Ordinal-based: NEW_THEME is 0 and DEFAULT is 13; reordering or inserting constants shifts
     * these values.
     */
    public int value() {
        return ordinal();
    }
}
