/*
 * Plain data holder pairing a name with an image URL.
 */
package com.nd.hilauncherdev.shop.api6.model;

public class HotItem {

    public String name;// 闪购商品名称

    public String imgUrl;// 折扣商品图标

}
