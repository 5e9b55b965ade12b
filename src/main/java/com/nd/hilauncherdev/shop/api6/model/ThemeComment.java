/*
 * Holds one theme comment in private fields reached through getters and setters. The getters for
 * sid, saccount and nickname turn a null or empty value into a fixed default and write it back, so
 * the first read changes the field. getContent and getStarNum give "" and "0" for null without
 * storing them; the other getters return the field unchanged, null included.
 */
package com.nd.hilauncherdev.shop.api6.model;

/**
 * 主题评论
 */
public class ThemeComment {

    private String sid;// 用户标识

    private String saccount;// 用户账户

    private String nickname;// 用户名

    private String content;// 评论内容

    private String publishDate;// 评论时间  格式 yyyy-MM-dd hh:mm:ss

    private String starNum;// 评分，1 - 5 星

    private String id;// 主题id

    private String commentUrl;// 主题评论地址

    public String getSid() {
        // An empty string counts as missing, same as null; a later setSid call still replaces the
        // stored default.
        if (sid == null || sid.equals("")) {
            sid = "91";
        }
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSaccount() {
        if (saccount == null || saccount.equals("")) {
            saccount = "91launcher";
        }
        return saccount;
    }

    public void setSaccount(String saccount) {
        this.saccount = saccount;
    }

    public String getNickname() {
        if (nickname == null || nickname.equals("")) {
            nickname = "91桌面用户";
        }
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getStarNum() {
        // Only null maps to "0"; an empty string is returned unchanged.
        return starNum == null ? "0" : starNum;
    }

    public void setStarNum(String starNum) {
        this.starNum = starNum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }
}
