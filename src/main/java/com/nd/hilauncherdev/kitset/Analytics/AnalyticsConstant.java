/*
 * Holds the integer event ids and the short String codes used for the launcher's usage reports,
 * grouped by feature: daily status, navigation, search, quick switches, icons, theme shop,
 * effects, menus, weather, ads and folders. Nothing here is computed. Every member is a public
 * static final literal, so the compiler copies each value into the classes that read it, and a
 * changed value takes effect there only after those classes are recompiled. The int members are
 * event ids, while each String member is a code such as "0" or "1" whose meaning depends on the
 * group it sits in.
 */
package com.nd.hilauncherdev.kitset.Analytics;

/**
 * Declares no instance state or methods, so every member is read through the class name.
 */
public class AnalyticsConstant {

    // 占位id, 纯粹用来填补接口参数的漏洞的, 正式使用前请务必进行数据验证
    public static final int INVALID = -1;

    /** 一、 App用户使用动作 */
    public static final int DAILY_NET_STATUS_WIFI = 61700001;//“上报日活：网络状态( WIFI)上报”;
    /**
     * Network state is told apart by three consecutive event ids rather than by one id with a
     * String code as the weather groups below do: 61700001 for WIFI, 61700002 for mobile data and
     * 61700003 for no network.
     */
    public static final int DAILY_NET_STATUS_DATA = 61700002;//“上报日活：网络状态( 2G 3G)上报”;
    public static final int DAILY_NET_STATUS_NO = 61700003;//“上报日活：网络状态( 无网络)上报” ;
    public static final int DAILY_NAVIGATION_STATUS = 61700004;//“上报日活：导航页开启关闭上报” ;
    public static final int DAILY_CURRENT_THEME = 61700005;//“上报日活：当前主题上报” ;
    public static final int DAILY_LAUNCHER_DEFAULT_SET = 61700006;//“上报日活：当前是否设置Launcher为默认桌面上报” ;
    public static final int DAILY_FOLDER_STYLE = 61700007;//“上报日活：图标文件夹样式及应用数目上报 ”;

    public static final int NAVIGATION_ENTER = 61700101;//“进入图标导航页”;
    /**
     * This id differs from NAVIGATION_ENTER in more than its last digits, so a range check over
     * 617001xx would not include it.
     */
    public static final int NAVIGATION_AD_MOBOVEE_DETAIL = 63200109;

    public static final int SEARCH_PAGE_ENTER = 61700201;//“点击搜索按钮进入”
    public static final int SEARCH_PAGE_CLICKS = 61700202;//“输入搜索关键字点击搜索”

    public static final int SYSTOGGLER_ENTER = 61700301;//“点击切换开关进入” ;
    public static final int SYSTOGGLER_CLICKS = 61700302;//“点击搜索按钮进入” ;

    /**
     * Fifteen quick-switch click ids follow, each a separate event, running without gaps from
     * 61700401 to 61700415.
     */
    public static final int SWITCH_WIFI_CLICK = 61700401;//“收缩栏开关 WIFI点击”;
    public static final int SWITCH_BRIGHT_CLICK = 61700402;//“收缩栏开关 亮度点击” ;
    public static final int SWITCH_FLY_MODE_CLICK = 61700403;//“收缩栏开关 飞行模式点击” ;
    public static final int SWITCH_RING_MODE_CLICK = 61700404;//“收缩栏开关 响铃模式点击” ;
    public static final int SWITCH_MORE_CLICK = 61700405;//“收缩栏开关 更多按钮点击” ;
    public static final int SWITCH_AUTO_TURN_CLICK = 61700406;//“收缩栏开关 自动旋转点击” ;
    public static final int SWITCH_BLUETOOTH_CLICK = 61700407;//“收缩栏开关 蓝牙点击” ;
    public static final int SWITCH_GPS_CLICK = 61700408;//“收缩栏开关 GPS点击” ;
    public static final int SWITCH_AUTO_LOCK_CLICK = 61700409;//“收缩栏开关 自动锁屏点击” ;
    public static final int SWITCH_SYNC_CLICK = 61700410;//“收缩栏开关 同步点击” ;
    public static final int SWITCH_USB_CLICK = 61700411;//“收缩栏开关 USB点击” ;
    public static final int SWITCH_TOUCH_VIBRATE_CLICK = 61700412;//“收缩栏开关 按键震动点击” ;
    public static final int SWITCH_SCREEN_LOCK_CLICK = 61700413;//“收缩栏开关 锁定竖屏点击” ;
    public static final int SWITCH_VIBRATE_CLICK = 61700414;//“收缩栏开关 震动点击” ;
    public static final int SWITCH_GPRS_CLICK = 61700415;//“收缩栏开关 流量点击” ;

    public static final int LAUNCHER_ICON_CLEANER = 61700501;//“图标，加速”图标被点击
    public static final int LAUNCHER_ICON_SPEED = 61700502;//“图标，清理”图标被点击
    public static final int LAUNCHER_ICON_DRAWER = 61700503; //“图标，应用抽屉”图标被点击
    public static final int LAUNCHER_ICON_POWRER_REDUCER = 61700504; //“图标，省电”图标被点击
    public static final int LAUNCHER_ICON_CLEANER_RESULT_SHOW = 63100509; //  图标加速清理完成页广告显示
    public static final int LAUNCHER_ICON_CLEANER_RESULT_CLICK = 63100510; // 图标加速清理完成页广告点击
    public static final int LAUNCHER_ICON_CLEANER_RESULT_AD_SHOW_CONDITION = 63120508; // 广告显示条件判断(是否设置在桌面或者抽屉显示)

    public static final int ENTER_THEME_SHOP = 61700601; //“进入主题商店”点击
    public static final int ENTER_THEME_SHOP_DETAIL_PAGE = 61700602; //“进入主题商店主题详情” 点击
    public static final int THEME_SHOP_THEME_DETAIL_PAGE_CLICK = 61700603; //“主题详情内下载按钮 ”点击
    /**
     * This id and THEME_SHOP_WALLPAPER_DETAIL_PAGE_CLICK_OLD below share the ending 0604 but are
     * different values, 63200604 and 61700604, so events sent under each are counted apart.
     */
    public static final int THEME_SHOP_WALLPAPER_DETAIL_PAGE_CLICK = 63200604; //“进入主题商店壁纸详情” 点击
    public static final int LAUNCHER_BEAUTY_THEME_CATEGORY = 61700605; //主题类别点击
    public static final int LAUNCHER_BEAUTY_THEME_SEARCH = 61700606; //搜索按钮点击

    public static final int THEME_SHOP_WALLPAPER_DETAIL_PAGE_CLICK_OLD = 61700604; //“进入主题商店壁纸详情”

    public static final int THEME_SHOP_WALLPAPER = 63200607; //壁纸商店入口


    public static final int LAUNCHER_EFFECT_ZJTX = 61700701; //渐进特效点击
    public static final int LAUNCHER_EFFECT_HPTX = 61700702; //滑屏特效点击
    public static final int LAUNCHER_EFFECT_LBTX = 61700703; //旋转特效点击
    public static final int LAUNCHER_EFFECT_LBJCTX = 61700704; //旋转静出特效点击

    public static final int ENTER_LAUNCHER_LONGPRESS_MENU = 61700801; //进入桌面长按菜单
    public static final int LAUNCHER_LONGPRESS_MENU_CLICK = 61700802; //桌面长按菜单点击

    public static final int ENTER_LAUNCHER_MENU = 61700901; //进入主菜单
    public static final int LAUNCHER_MENU_CLICK = 61700902; //主菜单点击

    public static final int ENTER_LAUNCHER_SCREEN_MANAGER = 61701001; //进入屏幕管理

    public static final int LAUNCHER_WEATHER_FIRST_LOCATION = 62001301; //天气信息首次定位结果
    public static final int LAUNCHER_WEATHER_COMPONENT_USE_CONDITION = 62001302; //“天气入口”放入收藏，及失败
    public static final int LAUNCHER_WEATHER_CITIES_NUMBER = 62001303; //天气组建城市数目上报
    public static final int LAUNCHER_WEATHER_GPS_STATUS = 62001304; //GPS开关状态上报
    @Deprecated
    public static final int LAUNCHER_WEATHER_LOCATION_METHOD = 62001305; //定位方式（连续3次）上报
    /**
     * This is the undeprecated location-method id, and its name matches the _EX String codes
     * further down; those codes reuse digits with other meanings, so the old and _EX sets cannot
     * be mixed.
     */
    public static final int LAUNCHER_WEATHER_LOCATION_METHOD_EX = 62001306; //定位方式（连续3次）上报

    /**
     * The three recommend ids are declared out of numeric order, with COUNT 62101103 before CLICK
     * 62101102, so the order of declaration says nothing about the order of values.
     */
    public static final int LAUNCHER_MYPHONE_AD_RECOMMEND_COUNT = 62101103; // “我的手机”云推荐
    public static final int LAUNCHER_MYPHONE_AD_RECOMMEND_CLICK = 62101102; // “我的手机”云推荐
    public static final int LAUNCHER_MYPHONE_AD_RECOMMEND_REQUEST = 62101104; // “我的手机”云推荐
    /**
     * The network variants keep outcome and channel in separate ids: 63001106 and 63001107 are
     * failures with the GP and MM suffixes, and 63001108 and 63001109 are the matching successes.
     */
    public static final int LAUNCHER_MYPHONE_AD_RECOMMEND_COUNT_NET = 63001105; // “我的手机”云推荐(网络开关)
    public static final int LAUNCHER_MYPHONE_AD_RECOMMEND_FAILED_NET_GP = 63001106; // “我的手机”云推荐(网络开关)
    public static final int LAUNCHER_MYPHONE_AD_RECOMMEND_FAILED_NET_MM = 63001107; // “我的手机”云推荐(网络开关)
    public static final int LAUNCHER_MYPHONE_AD_RECOMMEND_SUCCESS_NET_GP = 63001108; // “我的手机”云推荐(网络开关)
    public static final int LAUNCHER_MYPHONE_AD_RECOMMEND_SUCCESS_NET_MM = 63001109; // “我的手机”云推荐(网络开关)

    public static final int LAUNCHER_ICON_H5_GAME_CLICK = 63300511; // H5游戏入口
    public static final int LAUNCHER_CHARGING_SAVER_SHOW =  63302101; // 充电屏保 显示
    public static final int LAUNCHER_CHARGING_SAVER_AD_DETAIL =  63302102; // 充电屏保 从广告点击到详情页

    public static final int LAUNCHER_DRAWER_MENU_CLICK = 61701201; //我的手机点击
    public static final int LAUNCHER_MOVE_USE = 61701701; //移动至点击
    public static final int LAUNCHER_SCREEN_MANAGER_USE = 61701002; //屏幕管理使用
    public static final int THEME_DOWNLOAD_STATUS = 61701401; //主题包下载结果
    public static final int WALLPAPER_DOWNLOAD_STATUS = 61701402; //壁纸下载结果
    public static final int LAUNCHER_DOCKBAR_SLIDING = 61701601; //dock栏滑动

    public static final int DRAWER_APP_DOWNLOAD_STATUS = 61701403;//通过抽屉下载APP结果(MM)
    public static final int LAUNCHER_SETTING_ABOUT_CONTACT_US = 63102001;

    public static final int LAUNCHER_FOLDER_BANNER_SHOW = 62101901; //文件夹中桌面广告曝光上报
    /**
     * These two codes are Strings, not ints, and "1" means display while "0" means click, so "1"
     * here does not stand for the click action.
     */
    public static final String LAUNCHER_FOLDER_BANNER_SHOW_DISPLAY = "1"; // 显示
    public static final String LAUNCHER_FOLDER_BANNER_SHOW_CLICK = "0"; // 点击

    public static final int LAUNCHER_MY_PHONE_USE = 61701101; //我的手机点击
    public static final int LAUNCHER_MENU_UPDATE_VERSION = 62300901; //点击检查更新按钮
    public static final int LAUNCHER_MENU_USER_FEEDBACK = 62300902; //点击用户反馈按钮

    public static final int LAUNCHER_ICON_FOLDER_CLICK = 62000506;//装机必备入口点击上报

    public static final String LAUNCHER_WEATHER_FIRST_LOCATION_FAILURE = "0";  // 失败
    public static final String LAUNCHER_WEATHER_FIRST_LOCATION_SUCCESS = "1";  // 成功

    /**
     * The component-use codes run from "1" to "5" with no "0", so a value of "0" matches none of
     * them.
     */
    public static final String LAUNCHER_WEATHER_COMPONENT_USE_CONDITION_INTO = "1"; // 单击天气组件进入天气详情
    public static final String LAUNCHER_WEATHER_COMPONENT_USE_CONDITION_INSERT = "2";  // 桌面天气组件放入收藏
    public static final String LAUNCHER_WEATHER_COMPONENT_USE_CONDITION_REMOVE = "3";  // 桌面天气组件被移除
    public static final String LAUNCHER_WEATHER_COMPONENT_USE_CONDITION_FAIL_LOCATION = "4";  // 天气组件定位失败
    public static final String LAUNCHER_WEATHER_COMPONENT_USE_CONDITION_SUCC_LOCATION = "5";  // 天气组件定位成功

    /**
     * The code equals the city count for zero to three cities, and every larger count shares "4",
     * so both 4 cities and 7 cities report "4".
     */
    public static final String LAUNCHER_WEATHER_CITIES_NUMBER_ZERO = "0";
    public static final String LAUNCHER_WEATHER_CITIES_NUMBER_ONE = "1";
    public static final String LAUNCHER_WEATHER_CITIES_NUMBER_TWO = "2";
    public static final String LAUNCHER_WEATHER_CITIES_NUMBER_THREE = "3";
    public static final String LAUNCHER_WEATHER_CITIES_NUMBER_MORE = "4";  // "必须是4个或4个以上"

    /**
     * Open is "0" and closed is "1", so a GPS on/off flag cannot be turned into a code by mapping
     * on to "1".
     */
    public static final String LAUNCHER_WEATHER_GPS_STATUS_OPEN = "0";  // 开启
    public static final String LAUNCHER_WEATHER_GPS_STATUS_CLOSE = "1";  // 关闭

    /**
     * The deprecated location codes and the _EX codes below reuse the same digits with different
     * meanings. "1" is base station here but GPS in the _EX set, "3" is GPS here but IP there, and
     * failure is "5" here but "4" there.
     */
    @Deprecated
    public static final String LAUNCHER_WEATHER_LOCATION_NO_NETWORK = "0";  // 网络不可用
    @Deprecated
    public static final String LAUNCHER_WEATHER_LOCATION_METHOD_BASE_STATION = "1";  // 基站定位
    @Deprecated
    public static final String LAUNCHER_WEATHER_LOCATION_METHOD_NETWORK = "2";  // 网络定位
    @Deprecated
    public static final String LAUNCHER_WEATHER_LOCATION_METHOD_GPS = "3";  // GPS定位
    @Deprecated
    public static final String LAUNCHER_WEATHER_LOCATION_METHOD_CDMA = "4";  // CDMA定位
    @Deprecated
    public static final String LAUNCHER_WEATHER_LOCATION_METHOD_FAILER = "5";  // 定位失败

    /**
     * The _EX set has no CDMA or base-station entry, so "0" to "4" cover every code in it.
     */
    public static final String LAUNCHER_WEATHER_LOCATION_NO_NETWORK_EX = "0";  // 网络不可以用
    public static final String LAUNCHER_WEATHER_LOCATION_METHOD_GPS_EX = "1";  // GPS定位
    public static final String LAUNCHER_WEATHER_LOCATION_METHOD_NETWORK_EX = "2";  // 网络定位
    public static final String LAUNCHER_WEATHER_LOCATION_METHOD_IP_EX = "3";  // IP定位
    public static final String LAUNCHER_WEATHER_LOCATION_METHOD_FAILER_EX = "4";  // 定位失败

    // 点击桌面快捷方式以后，手机端SDK回调用户该数值，用户上报
    public static final int LAUNCHER_ICON_91_SHORTCUT_DETAIL = 62000505;

    // widget 9宫格被移除或添加
    public static final int LAUNCHER_ICON_WIDGET_WALLPAPER = 63000507;

    /**
     * 意外退出标记
     */
    public static final int LAUNCHER_EXCEPTION_FLAG = 61709901;

    /**
     * 上报顶部菜单项被点击
     */
    public static final int TOPMENU_LIST_CLICK = 65000304;

    /**
     * 顶部菜单入口被点击(显示顶部菜单）
     */
    public static final int TOPMENU_ENTER = 65000303;

    /**
     * 顶部菜单使用情况
     */
    public static final int TOPMENU_STRING_USE_CONDITION = 65000305;

    /**
     * Launcher检查到最新版本，点击下载按钮的上报
     */
    public static final int LAUNCHER_ICON_MENU_CLICK = 61701501;

    /**
     * 应用强化中心——场景点击上报
     */
    public static final int LAUNCHER_SCENE_APPLY = 61701801;

}
