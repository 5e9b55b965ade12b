/*
 * Plain holder for a tag's category id, id, name and icon URL.
 */
package com.nd.hilauncherdev.shop.api6.model;

/**
 * 主题标签Model
 */
public class TagItem {

    public int cataId;

    public int tagId;

    public String tagName;

    public String iconUrl;

}
