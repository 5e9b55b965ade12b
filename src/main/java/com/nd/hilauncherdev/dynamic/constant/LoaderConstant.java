/*
 * Holds shared constants for dynamically loaded packages: integer action codes, suffixes naming
 * nested R resource classes, the root directory for downloaded packages under the base config
 * directory, widget size labels and a preview prefix.
 */
package com.nd.hilauncherdev.dynamic.constant;

import com.nd.hilauncherdev.launcher.config.BaseConfig;

/**
 * 常量
 *
 * @ClassName: LoaderConstant
 */
public class LoaderConstant {

    /**
     * The action codes run from 0 (STOP_SERVICE) to 4, so each value is distinct and can be told
     * apart in a switch.
     */
    public final static int START_ACTIVITY = 0x1;
    public final static int START_ACTIVITY_FOR_RESULT = 0x2;
    public final static int STOP_SERVICE = 0x0;
    public final static int SET_CONTENT_VIEW = 0x3;
    public final static int SET_CONTENT_VIEW_WITH_PARAM = 0x4;


    /**
     * These are appended to a package name to form a nested resource class name, e.g.
     * "com.example" + R_STRING gives "com.example.R$string".
     */
    public static final String R_STRING = ".R$string";
    public static final String R_COLOR = ".R$color";
    public static final String R_DIMEN = ".R$dimen";
    public static final String R_LAYOUT = ".R$layout";
    public static final String R_DRAWABLE = ".R$drawable";
    public static final String R_ARRAY = ".R$array";

    // 动态下载包保存路径跟目录
    public static final String DYNAMIC_APK_ROOT_PATH = BaseConfig.getBaseDir() + "/Downloads/";


    // 4*1尺寸
    public static final String TYPE_4X1 = "4x1";
    // 4*2 尺寸
    public static final String TYPE_4X2 = "4x2";

    public static final String PREVIEW_PREFIX = "preview_";
}
