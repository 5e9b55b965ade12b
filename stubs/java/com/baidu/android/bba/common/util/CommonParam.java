/*
 * Stand-in for the Baidu device-id SDK (not on Maven Central): CommonParam.getCUID gives this
 * device a stable id, made here from the device's ANDROID_ID.
 */
package com.baidu.android.bba.common.util;

import android.content.Context;
import android.provider.Settings;

import org.apache.commons.codec.digest.DigestUtils;

public final class CommonParam {

    private CommonParam() {
    }

    public static String getCUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return DigestUtils.md5Hex(String.valueOf(androidId)).toUpperCase();
    }
}
