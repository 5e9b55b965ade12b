/*
 * Defines numeric place ids for shop sections and builds a download statistics URL that may carry
 * a placeid parameter derived from a template id.
 */
package com.nd.hilauncherdev.shop.shop3.down;

/**
 * 下载统计帮助类
 */
public class DownloadStatHelp {

    /**
     * 每日推荐版块
     */
    public static final int PLACEID_DAILY_RECOMMENT = 50000110;

    /**
     * 排行榜版块
     */
    public static final int PLACEID_RANKING = 50000120;

    /**
     * 最新版块
     */
    public static final int PLACEID_NEWS = 50000130;

    /**
     * 分类版块
     */
    public static final int PLACEID_CATAGORY = 50000140;

    /**
     * 搜索版块
     */
    public static final int PLACEID_SEARCH = 50000150;

    /**
     * 商店版块
     */
    public static final int PLACEID_STORE = 50000160;

    private static long convertToServerPlaceID(int templateID) {
        return -1;
    }

    public static String getDownStatUrl(String preStatUrl, int templateID) {
        long placeId = convertToServerPlaceID(templateID);
        // A result of -1 means no place id, and a null URL is returned as is; an existing
        // "&placeid=" also suppresses the append, so it is not added twice.
        if (placeId != -1 && preStatUrl != null) {
            if (preStatUrl.indexOf("&placeid=") == -1)
                return preStatUrl + "&placeid=" + placeId;
        }

        return preStatUrl;
    }

}
