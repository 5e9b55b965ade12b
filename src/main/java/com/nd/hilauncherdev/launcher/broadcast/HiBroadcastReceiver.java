package com.nd.hilauncherdev.launcher.broadcast;

import android.content.BroadcastReceiver;

/**
 * 桌面组件中广播接收器的基类
 */
public abstract class HiBroadcastReceiver extends BroadcastReceiver {
}
