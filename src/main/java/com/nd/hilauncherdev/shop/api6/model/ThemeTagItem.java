/*
 * Plain holder for a theme tag's id, name, icon URL and description.
 */
package com.nd.hilauncherdev.shop.api6.model;

/**
 * 主题标签
 *
 */
public class ThemeTagItem {

    public int tagId;

    public String tagName;

    public String iconUrl;

    public String tagDesc;
}
