package com.nd.hilauncherdev.net;

/**
 * 与主题商店接口共用同一个协议头
 */
public class ServerResultHeader extends com.nd.hilauncherdev.shop.api6.net.ServerResultHeader {
}
