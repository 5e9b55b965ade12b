package com.nd.hilauncherdev.kitset.Analytics;

import android.content.Context;

import com.vellano.tm.analytics.TMAnalytics;

/**
 * 业务分析中心，封装TMAnalytics的SDK
 *
 */
public class BussinessAnalytics {

    public static void init(Context context) {
        // Registers the SDK with a fixed numeric id and the channel from HiAnalytics.getChannel.
        // Every method below forwards its arguments unchanged to TMAnalytics, so any checks or
        // defaults come from the SDK.
        TMAnalytics.init(context, 117450, HiAnalytics.getChannel(context));
    }

    /**
     * 页面启动
     *
     * @param context
     * @param pageId
     *            页面对应的页面id
     */
    public static void submitPageStartEvent(Context context, int pageId) {
        TMAnalytics.submitPageStartEvent(context, pageId);
    }

    /**
     * 资源请求可能被展现事件
     *
     * @param context
     * @param pageId
     *            页面对应的页面id
     * @param posId
     *            页面对应的位置id，优麦通这里传入0
     * @param resId
     *            顾名思义，资源id
     * @param resType
     *            顾名思义，资源类型
     */
    public static void submitRequestEvent(Context context, int pageId,
                                          int posId, int resId, int resType) {
        // For one resource, pass the same pageId, posId, resId and resType to the request, fill,
        // show and click calls. That way its events carry one key.
        TMAnalytics.submitRequestEvent(context, pageId, posId, resId, resType);
    }

    /**
     * 资源被填充事件
     *
     * @param context
     * @param pageId
     *            页面对应的页面id
     * @param posId
     *            页面对应的位置id，优麦通这里传入0
     * @param resId
     *            顾名思义，资源id
     * @param resType
     *            顾名思义，资源类型
     *
     */
    public static void submitDataFillEvent(Context context, int pageId,
                                           int posId, int resId, int resType) {
        TMAnalytics.submitDataFillEvent(context, pageId, posId, resId, resType);
    }

    /**
     * 资源展现完成事件
     *
     * @param context
     * @param pageId
     *            页面对应的页面id
     * @param posId
     *            页面对应的位置id，优麦通这里传入0
     * @param resId
     *            顾名思义，资源id
     * @param resType
     *            顾名思义，资源类型
     *
     */
    public static void submitShowEvent(Context context, int pageId,
                                       int posId, int resId, int resType) {
        TMAnalytics.submitShowEvent(context, pageId, posId, resId, resType);
    }

    /**
     * 资源被点击事件
     *
     * @param context
     * @param pageId
     *            页面对应的页面id
     * @param posId
     *            页面对应的位置id，优麦通这里传入0
     * @param resId
     *            顾名思义，资源id
     * @param resType
     *            顾名思义，资源类型
     *
     */
    public static void submitClickEvent(Context context, int pageId,
                                        int posId, int resId, int resType) {
        TMAnalytics.submitClickEvent(context, pageId, posId, resId, resType);
    }

    /**
     * 页面关闭
     *
     * @param context
     * @param pageId
     *            与submitPageStartEvent对应
     *
     */
    public static void submitPageEndEvent(Context context, int pageId) {
        TMAnalytics.submitPageEndEvent(context, pageId);
    }

}
