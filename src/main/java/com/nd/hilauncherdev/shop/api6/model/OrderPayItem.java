package com.nd.hilauncherdev.shop.api6.model;

/**
 * 记录订单支付信息
 *
 */
public class OrderPayItem {

    public int resid;// 资源Id

    public String resname;// 资源名称

    /**
     * Kept as text; nothing here checks it against the stated format.
     */
    public String payTime;// 支付时间 格式yyyy-mm-dd hh:mm:ss

    public int coinPrice;// 支付金额

    public int restype;// 资源类型 21 主题

}
