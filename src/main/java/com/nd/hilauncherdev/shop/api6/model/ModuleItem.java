package com.nd.hilauncherdev.shop.api6.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 模块对象
 *
 */
public class ModuleItem implements Serializable {

    public static final int COLLECT_FAIL = 0;

    public static final int COLLECT_SUCC = 1;

    public int moduleId;//模块ID

    public int themeId;

    public String moduleName;//模块名称

    public String desc;//简介

    public String icon;//icon地址

    public String downloadUrl;//下载地址

    public ArrayList<String> previewList;//预览图片链接地址

    public int placeId;//初始化为-1

    public int type;//类型

    public int themeState;//0 待购买 1 已经购买 2 待升级 3 下载完成 4 安装中 5 已安装 6 未安装

    public int progress;//0 未下载 1 下载中 2 下载完成

    public String moduleNewId; //新模块ID

    public int resStatus; //新模块状态

    public String localKey; //模块本地化key

    /**
     * Compare against COLLECT_FAIL and COLLECT_SUCC.
     */
    public int isCollect; //是否收藏，0代表未收藏，1代表收藏

    public int isFree; //是否免费

    public int price; //价格

    public int promationPrice; //折扣价格


    /**
     * Starts with an empty preview list, no place (-1), themeState 6 (not installed) and progress
     * 0.
     */
    public ModuleItem() {
        previewList = new ArrayList<String>();
        placeId = -1;
        type = 0;
        themeState = 6;
        progress = 0;
    }

    /**
     * Equality uses only moduleId, so items differing in every other field still match in contains
     * and indexOf; hashCode follows moduleId too, for sets and map keys.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ModuleItem) {
            ModuleItem item = (ModuleItem) o;
            return this.moduleId == item.moduleId;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return moduleId;
    }
}
