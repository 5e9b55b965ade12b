/*
 * Groups the themes recommended for one day; the list starts empty.
 */
package com.nd.hilauncherdev.shop.api6.model;

import java.util.ArrayList;

/**
 * 每日推荐对象
 *
 */
public class ThemeDailyItem {

    public String day;

    public ArrayList<ThemeItem> themes = new ArrayList<ThemeItem>();
}
