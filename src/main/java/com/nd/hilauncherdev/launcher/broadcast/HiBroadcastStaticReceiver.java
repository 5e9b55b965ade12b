/*
 * Base class that prepares the global context before a subclass handles a broadcast declared in
 * the manifest.
 */
package com.nd.hilauncherdev.launcher.broadcast;

import android.content.Context;
import android.content.Intent;

import com.nd.hilauncherdev.launcher.config.BaseConfig;

/**
 * 在清单中声明的广播接收器的基类。进程可能刚为这条广播启动（还没有Activity设置过应用上下文），
 * 所以先由接收的context设置BaseConfig的应用上下文，再交给onReceiveHandler。
 */
public abstract class HiBroadcastStaticReceiver extends HiBroadcastReceiver {

    /**
     * Being final, this method cannot be overridden, so subclasses cannot skip the context setup
     * and must put their logic in onReceiveHandler.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Must run first so that handlers can rely on BaseConfig.getApplicationContext.
        BaseConfig.setApplicationContext(context);
        onReceiveHandler(context, intent);
    }

    public abstract void onReceiveHandler(Context context, Intent intent);
}
