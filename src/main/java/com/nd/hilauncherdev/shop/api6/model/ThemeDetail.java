/*
 * Detail record for one theme, adding author, category name, preview images, tags, version, review
 * status, comment link and author logo to the ThemeItem fields. It inherits Serializable from
 * ThemeItem and declares its own serialVersionUID.
 */
package com.nd.hilauncherdev.shop.api6.model;

import java.util.ArrayList;

/**
 * 主题详情
 *
 */
public class ThemeDetail extends ThemeItem {

    private static final long serialVersionUID = 1L;

    private String author;

    private String cname;//分类名称

    /**
     * May be null until set.
     */
    private ArrayList<String> previewList;//预览图地址

    private String previewurl;//第一张预览图

    private String tags;

    private int version;

    /**
     * Only the four codes listed are documented; other values are stored as given.
     */
    private int resStatus;//0：审核中 1：正在用  2：审核通过  3：审核被拒

    private String commentUrl;

    private String authorLogo;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public ArrayList<String> getPreviewList() {
        return previewList;
    }

    public void setPreviewList(ArrayList<String> previewList) {
        this.previewList = previewList;
    }

    public String getPreviewurl() {
        return previewurl;
    }

    public void setPreviewurl(String previewurl) {
        this.previewurl = previewurl;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getResStatus() {
        return resStatus;
    }

    public void setResStatus(int resStatus) {
        this.resStatus = resStatus;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }

    public void setAuthorLogo(String authorLogo) {
        this.authorLogo = authorLogo;
    }
}
