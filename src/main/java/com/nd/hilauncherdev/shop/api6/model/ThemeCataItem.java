/*
 * Category node for the theme shop; catList holds subcategories and starts as an empty list rather
 * than null.
 */
package com.nd.hilauncherdev.shop.api6.model;

import java.util.ArrayList;

/**
 * 主题分类，catList为子分类
 *
 */
public class ThemeCataItem {

    public int catId;

    public String catName;

    public String coverUrl;

    public ArrayList<ThemeCataItem> catList = new ArrayList<ThemeCataItem>();
}
