package com.nd.hilauncherdev.shop.api6.model;

/**
 * 资源升级检查信息
 */
public class ResUpdateItem {

    public String identifier;// 资源使用ID 如：91_21_time

    public String newVersion;// 资源新版本号

    public String downloadUrl;// 资源新版本下载地址

    public int resType;// 资源类型 如：21表示主题资源

    /**
     * Text only; nothing here parses or validates the stated format.
     */
    public String nextCheckTime;// 下次检查时间 格式yyyy-mm-dd hh:mm:ss

}
