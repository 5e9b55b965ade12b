/*
 * Groups the integers named after the pageId, posId, resId and resType parameters of
 * BussinessAnalytics, with one block for each screen that shows news or ads: four search entry
 * points, app recommendation, launcher news, navigation, the recommended-apps folder, charging
 * saver and two 9-grid widgets. Every member is a public static final int, so its value is copied
 * into callers at compile time. Many names share one value such as 1 or 12, so a number alone does
 * not tell which block it came from.
 */
package com.nd.hilauncherdev.kitset.Analytics;

public class BussinessAnalyticsConstant {

    /**
     * DEFAULT_VALUE is 1, the same number as PRE_RESOURCE_TYPE and several resource ids, so
     * passing it where one of those is expected sends an identical argument.
     */
    public static final int DEFAULT_VALUE = 1;  // 默认值

    public static final int PRE_RESOURCE_TYPE = 1;  // 预加载的广告资源类型
    /**
     * Preloaded ads use the fixed position 0 rather than a page-specific position id.
     */
    public static final int PRE_POSTION_ID = 0;  // 预加载的广告位置ID

    // 新闻资讯在搜索页面
    public static final int SEARCH_UP_FROM_DRAWER_PAGE_ID = 45010101; // (从应用中心上划进入搜索)
    /**
     * In each search block the page id ends in 01, and the position ids end in 02 for the DU ad,
     * 03 for search, 04 for hot search and 05 for history, as 45010101 to 45010105 show for the
     * drawer entry.
     */
    public static final int HISTORY_SEARCH_FROM_DRAWER_RESOURCE_TYPE = 12; // 历史搜索 资源类型(从应用中心上划进入搜索)
    public static final int HISTORY_SEARCH_FROM_DRAWER_POSITION_ID = 45010105; // 历史搜索 搜索位置(从应用中心上划进入搜索)
    public static final int HISTORY_SEARCH_FROM_DRAWER_RESOURCE_ID = 1; // 历史搜索的新闻 资源ID(从应用中心上划进入搜索)
    /**
     * News entries in every search block use resource type 12 while the DU ad uses type 1, so the
     * type separates news from ads whatever the position.
     */
    public static final int HOT_SEARCH_FROM_DRAWER_RESOURCE_TYPE = 12; // 热点搜索 资源类型(从应用中心上划进入搜索)
    public static final int HOT_SEARCH_FROM_DRAWER_POSITION_ID = 45010104; // 热点搜索 搜索位置(从应用中心上划进入搜索)
    public static final int HOT_SEARCH_FROM_DRAWER_RESOURCE_ID = 1; // 热点搜索的新闻 资源ID(从应用中心上划进入搜索)
    public static final int SEARCH_SEARCH_FROM_DRAWER_RESOURCE_TYPE = 12; // 搜索 资源类型(从应用中心上划进入搜索)
    public static final int SEARCH_SEARCH_FROM_DRAWER_POSITION_ID = 45010103; // 搜索 搜索位置(从应用中心上划进入搜索)
    public static final int SEARCH_SEARCH_FROM_DRAWER_RESOURCE_ID = 1; // 搜索的新闻 资源ID(从应用中心上划进入搜索)

    /**
     * Resource id 2 marks the Mobovee item and 1 the DU or news item, so a hot-search Mobovee item
     * reached from the drawer is reported as page 45010101, position 45010104, resource 2 and type
     * 12.
     */
    public static final int MOBOVEEAD_SEARCH_FROM_DRAWER_RESOURCE_ID = 2; // 热点搜索的Mobovee新闻 资源ID(从应用中心上划进入搜索)
    public static final int DUAD_SEARCH_FROM_DRAWER_RESOURCE_TYPE = 1; // DU广告 资源类型(从应用中心上划进入搜索)
    public static final int DUAD_SEARCH_FROM_DRAWER_POSITION_ID = 45010102; // DU广告 搜索位置(从应用中心上划进入搜索)
    public static final int DUAD_SEARCH_FROM_DRAWER_RESOURCE_ID = 1; // DU广告 的新闻 资源ID(从应用中心上划进入搜索)

    /**
     * The widget block repeats the drawer layout, and each id differs only in starting 450102
     * instead of 450101.
     */
    public static final int SEARCH_UP_FROM_WIDGET_PAGE_ID = 45010201; // (从桌面Search控件点击搜索进入搜索)
    public static final int HISTORY_SEARCH_FROM_WIDGET_RESOURCE_TYPE = 12; // 历史搜索 资源类型(从桌面Search控件点击搜索进入搜索)
    public static final int HISTORY_SEARCH_FROM_WIDGET_POSITION_ID = 45010205; // 历史搜索 搜索位置(从桌面Search控件点击搜索进入搜索)
    public static final int HISTORY_SEARCH_FROM_WIDGET_RESOURCE_ID = 1; // 历史搜索的新闻 资源ID(从桌面Search控件点击搜索进入搜索)
    public static final int HOT_SEARCH_FROM_WIDGET_RESOURCE_TYPE = 12; // 热点搜索 资源类型(从桌面Search控件点击搜索进入搜索)
    public static final int HOT_SEARCH_FROM_WIDGET_POSITION_ID = 45010204; // 热点搜索 搜索位置(从桌面Search控件点击搜索进入搜索)
    public static final int HOT_SEARCH_FROM_WIDGET_RESOURCE_ID = 1; // 热点搜索的新闻 资源ID(从桌面Search控件点击搜索进入搜索)
    public static final int SEARCH_SEARCH_FROM_WIDGET_RESOURCE_TYPE = 12; // 搜索 资源类型(从桌面Search控件点击搜索进入搜索)
    public static final int SEARCH_SEARCH_FROM_WIDGET_POSITION_ID = 45010203; // 搜索 搜索位置(从桌面Search控件点击搜索进入搜索)
    public static final int SEARCH_SEARCH_FROM_WIDGET_RESOURCE_ID = 1; // 搜索的新闻 资源ID(从桌面Search控件点击搜索进入搜索)

    public static final int MOBOVEEAD_SEARCH_FROM_WIDGET_RESOURCE_ID = 2; // 热点搜索的Mobovee新闻 资源ID(从桌面Search控件点击搜索进入搜索)
    public static final int DUAD_SEARCH_FROM_WIDGET_RESOURCE_TYPE = 1; // DU广告 资源类型(从桌面Search控件点击搜索进入搜索)
    public static final int DUAD_SEARCH_FROM_WIDGET_POSITION_ID = 45010202; // DU广告 搜索位置(从桌面Search控件点击搜索进入搜索)
    public static final int DUAD_SEARCH_FROM_WIDGET_RESOURCE_ID = 1; // DU广告 的新闻 资源ID(从桌面Search控件点击搜索进入搜索)

    /**
     * The navigation-entry block starts with 440102 instead of 4501, which keeps its ids apart
     * from the other three search blocks while using the same endings from 01 to 05.
     */
    public static final int SEARCH_UP_FROM_NAVIGAITON_PAGE_ID = 44010201; // (从导航页面上划进入搜索)
    public static final int HISTORY_SEARCH_FROM_NAVIGAITON_RESOURCE_TYPE = 12; // 历史搜索 资源类型(从导航页面上划进入搜索)
    public static final int HISTORY_SEARCH_FROM_NAVIGAITON_POSITION_ID = 44010205; // 历史搜索 搜索位置(从导航页面上划进入搜索)
    public static final int HISTORY_SEARCH_FROM_NAVIGAITON_RESOURCE_ID = 1; // 历史搜索的新闻 资源ID(从导航页面上划进入搜索)
    public static final int HOT_SEARCH_FROM_NAVIGAITON_RESOURCE_TYPE = 12; // 热点搜索 资源类型(从导航页面上划进入搜索)
    public static final int HOT_SEARCH_FROM_NAVIGAITON_POSITION_ID = 44010204; // 热点搜索 搜索位置(从导航页面上划进入搜索)
    public static final int HOT_SEARCH_FROM_NAVIGAITON_RESOURCE_ID = 1; // 热点搜索的新闻 资源ID(从导航页面上划进入搜索)
    public static final int SEARCH_SEARCH_FROM_NAVIGAITON_RESOURCE_TYPE = 12; // 搜索 资源类型(从导航页面上划进入搜索)
    public static final int SEARCH_SEARCH_FROM_NAVIGAITON_POSITION_ID = 44010203; // 搜索 搜索位置(从导航页面上划进入搜索)
    public static final int SEARCH_SEARCH_FROM_NAVIGAITON_RESOURCE_ID = 1; // 搜索的新闻 资源ID(从导航页面上划进入搜索)

    public static final int MOBOVEEAD_SEARCH_FROM_NAVIGATION_RESOURCE_ID = 2; // 热点搜索的Mobovee新闻 资源ID(从导航页面上划进入搜索)
    public static final int DUAD_SEARCH_FROM_NAVIGAITON_RESOURCE_TYPE = 1; // DU广告 资源类型(从导航页面上划进入搜索)
    public static final int DUAD_SEARCH_FROM_NAVIGAITON_POSITION_ID = 44010202; // DU广告 搜索位置(从导航页面上划进入搜索)
    public static final int DUAD_SEARCH_FROM_NAVIGAITON_RESOURCE_ID = 1; // DU广告 的新闻 资源ID(从导航页面上划进入搜索)

    /**
     * The gesture-up block follows the same pattern under 450103.
     */
    public static final int SEARCH_UP_FROM_GESTURE_UP_PAGE_ID = 45010301; // (从桌面上滑上部菜单进入搜索)
    public static final int HISTORY_SEARCH_FROM_GESTURE_UP_RESOURCE_TYPE = 12; // 历史搜索 资源类型(从桌面上滑上部菜单进入搜索)
    public static final int HISTORY_SEARCH_FROM_GESTURE_UP_POSITION_ID = 45010305; // 历史搜索 搜索位置(从桌面上滑上部菜单进入搜索)
    public static final int HISTORY_SEARCH_FROM_GESTURE_UP_RESOURCE_ID = 1; // 历史搜索的新闻 资源ID(从桌面上滑上部菜单进入搜索)
    public static final int HOT_SEARCH_FROM_GESTURE_UP_RESOURCE_TYPE = 12; // 热点搜索 资源类型(从桌面上滑上部菜单进入搜索)
    public static final int HOT_SEARCH_FROM_GESTURE_UP_POSITION_ID = 45010304; // 热点搜索 搜索位置(从桌面上滑上部菜单进入搜索)
    public static final int HOT_SEARCH_FROM_GESTURE_UP_RESOURCE_ID = 1; // 热点搜索的新闻 资源ID(从桌面上滑上部菜单进入搜索)
    public static final int SEARCH_SEARCH_FROM_GESTURE_UP_RESOURCE_TYPE = 12; // 搜索 资源类型(从桌面上滑上部菜单进入搜索)
    public static final int SEARCH_SEARCH_FROM_GESTURE_UP_POSITION_ID = 45010303; // 搜索 搜索位置(从桌面上滑上部菜单进入搜索)
    public static final int SEARCH_SEARCH_FROM_GESTURE_UP_RESOURCE_ID = 1; // 搜索的新闻 资源ID(从桌面上滑上部菜单进入搜索)

    public static final int MOBOVEEAD_SEARCH_FROM_GESTURE_UP_RESOURCE_ID = 2; // 热点搜索的Mobovee新闻 资源ID(从桌面上滑上部菜单进入搜索)
    public static final int DUAD_SEARCH_FROM_GESTURE_UP_RESOURCE_TYPE = 1; // DU广告 资源类型(从桌面上滑上部菜单进入搜索)
    public static final int DUAD_SEARCH_FROM_GESTURE_UP_POSITION_ID = 45010302; // DU广告 搜索位置(从桌面上滑上部菜单进入搜索)
    public static final int DUAD_SEARCH_FROM_GESTURE_UP_RESOURCE_ID = 1; // DU广告 的新闻 资源ID(从桌面上滑上部菜单进入搜索)

    // 应用强化
    public static final int APPS_RECOMMEND_LOADING_PAGE_ID = 42010001; // 应用强化正在加载页面
    // 应用推荐广告pre
    public static final int APPS_RECOMMEND_PRE_PAGE_ID = 42020101; // 应用强化预加载页面

    // 桌面新闻
    public static final int LAUNCHER_TOPMENU_PAGE_ID = 46080001; // 桌面新闻页面
    /**
     * LAUNCHER_TOPMENU_AD_RESOURCE_TYPE and LAUNCHER_TOPMENU_ADS_RESOURCE_TYPE both equal 1, so
     * either name gives the same resType.
     */
    public static final int LAUNCHER_TOPMENU_AD_RESOURCE_TYPE = 1; // 桌面新闻DU广告resource_type

    public static final int LAUNCHER_TOPMENU_NEWS_RESOURCE_TYPE = 12; // 桌面新闻资讯resource_type
    public static final int LAUNCHER_TOPMENU_ADS_RESOURCE_TYPE = 1; // 桌面新闻广告resource_type

    /**
     * Launcher news uses the fixed position 0 rather than a page-derived position id as the search
     * blocks do.
     */
    public static final int LAUNCHER_TOPMENU_POSITION_ID = 0;

    public static final int LAUNCHER_TOPMENU_DU_RESOURCE_ID = 1; // 桌面新闻DU广告 id

    public static final int LAUNCHER_TOPMENU_MOBOVEE_RESOURCE_ID = 2; // 桌面新闻Mobovee广告 id

    // 应用推荐广告pre
    public static final int DUAD_PRE_RESOURCE_ID = 1; // 应用推荐DU广告 id
    /**
     * As in the other blocks, DU is resource 1 and Mobovee is resource 2 for recommendation
     * preloads.
     */
    public static final int MOBVEEAD_PRE_RESOURCE_ID = 2; // 应用推荐Mobovee广告 id

    // 导航页
    public static final int NAVIGATION_PAGE_ID = 44010001; // 导航页页面
    // 文件夹
    public static final int FOLDER_AD_POSITION_ID = 46050101; // 文件夹 广告位置id
    /**
     * The folder has its own position id 46050101 under page 46050001, unlike the charging saver
     * and widget blocks, whose positions are fixed at 0.
     */
    public static final int FOLDER_DUAD_RESOURCE_ID = 1; // DU广告resource_id
    public static final int FOLDER_AD_RESOURCE_TYPE = 1; // DU广告resource_type
    public static final int FOLDER_MOBOVEEAD_RESOURCE_ID = 2; // Mobovee广告resource_id
    public static final int APPS_RECOMMEND_FOLDER_PAGE_ID = 46050001; // 装机必备文件夹


    /**
     * The navigation ad position 44010302 starts with the same 4401 as NAVIGATION_PAGE_ID
     * 44010001.
     */
    public static final int DUAD_NAVIGATION_POSITION_ID = 44010302; // Du广告点击显示（位置ID）

    public static final int DUAD_NAVIGATION_RESOURCE_ID = 1; // Du广告点击显示（资源ID）
    public static final int DUAD_NAVIGATION_RESOURCE_TYPE = 1; // Du广告点击显示（资源类型）

    public static final int MOBOVEEAD_NAVIGATION_RESOURCE_ID = 2; // Mobovee广告点击显示(资源ID)

    // 充电屏保 PAGE_ID 46100001
    public static final int CHARGING_SAVER_PAGE_ID = 46100001;
    public static final int CHARGING_SAVER_DUAD_RESOURCE_ID = 1; // DU广告resource_id
    public static final int CHARGING_SAVER_AD_POSITION_ID = 0; // 位置区分(固定为0)
    public static final int CHARGING_SAVER_AD_RESOURCE_TYPE = 1; // DU广告resource_type(固定为1)
    public static final int CHARGING_SAVER_MOBOVEEAD_RESOURCE_ID = 2; // Mobovee广告resource_id

    // 9宫格加速 PAGE_ID 46060001
    public static final int WIDGET_ONEKEY_CLEANER_AD_POSITION_ID = 0; // 9宫格加速位置区分(固定为0)
    /**
     * Both 9-grid blocks use the charging-saver layout of position 0, type 1, DU resource 1 and
     * Mobovee resource 2, and differ only in page id: 46060001 here and 46040001 for the wallpaper
     * widget.
     */
    public static final int WIDGET_ONEKEY_CLEANER_DUAD_RESOURCE_ID = 1; // 9宫格加速DU广告resource_id
    public static final int WIDGET_ONEKEY_CLEANER_AD_RESOURCE_TYPE = 1; // 9宫格加速DU广告resource_type(固定为1)
    public static final int WIDGET_ONEKEY_CLEANER_PAGE_ID = 46060001;
    public static final int WIDGET_ONEKEY_CLEANER_MOBOVEEAD_RESOURCE_ID = 2; // Mobovee广告resource_id
    // Widget 9宫格壁纸 PAGE_ID 46040001
    public static final int WIDGET_WALLPAPER_AD_POSITION_ID = 0; // 9宫格壁纸位置区分(固定为0)
    public static final int WIDGET_WALLPAPER_AD_RESOURCE_TYPE = 1; // 9宫格壁纸DU广告resource_type(固定为1)
    public static final int WIDGET_WALLPAPER_DUAD_RESOURCE_ID = 1; // 9宫格壁纸DU广告resource_id
    public static final int WIDGET_WALLPAPER_PAGE_ID = 46040001;
    public static final int WIDGET_WALLPAPER_MOBOVEEAD_RESOURCE_ID = 2; // Mobovee广告resource_id

}
