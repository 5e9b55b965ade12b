/*
 * Stand-in for the AppsFlyer install-attribution SDK: only the members the shop calls, doing
 * nothing (no attribution is sent anywhere).
 */
package com.appsflyer;

import android.app.Application;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setImeiData(String imei) {
    }

    public void setAndroidIdData(String androidId) {
    }

    public void startTracking(Application application, String devKey) {
    }

    public void setGCMProjectID(String projectId) {
    }
}
