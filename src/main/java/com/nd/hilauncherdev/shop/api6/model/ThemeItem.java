/*
 * Serializable bean for one theme in a list. It holds catalog fields behind getters and setters,
 * plus two public fields, themeState and progress, that track local purchase, download and install
 * status. The fixed serialVersionUID keeps serialized objects readable when compatible fields
 * change.
 */
package com.nd.hilauncherdev.shop.api6.model;

import java.io.Serializable;

/**
 * 主题列表项
 *
 */
public class ThemeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    private String largePostersUrl;//图标地址

    /**
     * The null, empty and "0" rule matches Global.isFreeForPrice.
     */
    private String price;//价格，null、""或"0"为免费

    private int hots;

    private int rating;

    private String downloads;//下载次数

    private String downloadUrl;

    /**
     * Kept as a string, so callers must parse it, for example with StringUtil.parseInt, before
     * doing arithmetic.
     */
    private String size;//字节数

    private String descript;

    /**
     * Stored separately from price, so the two can disagree; callers pick which one to trust.
     */
    private int isFree;//1：资费 0：免费

    private int promationPrice;//促销价

    private String cid;//模块本地化key

    private int placeId;//广告位ID，统计用

    private int isCollect;//1代表已收藏

    /**
     * Starts at 6 (not installed) until the real status is known.
     */
    public int themeState = 6;//0 待购买 1 已经购买 2 待升级 3 下载完成 4 安装中 5 已安装 6 未安装

    /**
     * Public and updated in place as a download advances.
     */
    public int progress;//下载进度

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLargePostersUrl() {
        return largePostersUrl;
    }

    public void setLargePostersUrl(String largePostersUrl) {
        this.largePostersUrl = largePostersUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getHots() {
        return hots;
    }

    public void setHots(int hots) {
        this.hots = hots;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getDownloads() {
        return downloads;
    }

    public void setDownloads(String downloads) {
        this.downloads = downloads;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public int getIsFree() {
        return isFree;
    }

    public void setIsFree(int isFree) {
        this.isFree = isFree;
    }

    public int getPromationPrice() {
        return promationPrice;
    }

    public void setPromationPrice(int promationPrice) {
        this.promationPrice = promationPrice;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }
}
