/*
 * Plain public-field holder for a ranking category (title, type code, sub-id, icon URL), with
 * three type constants.
 */
package com.nd.hilauncherdev.shop.api6.model;

/**
 * 分类方式，与商店中的分类一一对应
 *
 */
public class RankCatItem {

    public static final int BOUGHT = 1;

    public static final int FREE = 2;

    public static final int TAG = 3;

    public String cataTitle;

    public int rCatType;

    public int catSubId;

    public String firstThemeIcon;

}
