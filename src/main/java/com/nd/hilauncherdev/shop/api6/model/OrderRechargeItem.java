package com.nd.hilauncherdev.shop.api6.model;

/**
 * 订单充值信息
 *
 */
public class OrderRechargeItem {

    public int coinNumber;// 91Coin 数额

    public String rechargeTime;// 充值时间 格式yyyy-mm-dd hh:mm:ss

    public String consumeRecord;// 消费记录

    /**
     * Defaults to true, so a record counts as successful unless cleared.
     */
    public boolean isSuccess = true; //充值是否成功

}
