/*
 * Adds a recommendation date string to ThemeDetail, stored privately and exposed through a plain
 * getter and setter without defaults.
 */
package com.nd.hilauncherdev.shop.api6.model;

/**
 * 推荐主题model
 *
 */
public class ThemeRecomment extends ThemeDetail {

    private static final long serialVersionUID = -942577932265372375L;

    private String recommentDate;// 推荐时间

    public String getRecommentDate() {
        return recommentDate;
    }

    public void setRecommentDate(String recommentDate) {
        this.recommentDate = recommentDate;
    }
}
