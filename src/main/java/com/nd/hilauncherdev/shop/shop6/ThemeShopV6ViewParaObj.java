/*
 * Serializable bundle of view parameters: title, sub-ID rid, theme category (defaulting to
 * RANKING_FREE), a local key and a map of extra values.
 */
package com.nd.hilauncherdev.shop.shop6;

import com.nd.hilauncherdev.shop.api6.model.ThemeCataEnum;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 各view带过去的参数对象
 * 
 */
public class ThemeShopV6ViewParaObj implements Serializable{
    private static final long serialVersionUID = 1L;
    public String title;
    public int rid;
    public ThemeCataEnum themeCataEnum = ThemeCataEnum.RANKING_FREE;
    public String localKey;
    public HashMap<String,Object> paraMap = new HashMap<String,Object>();
}
