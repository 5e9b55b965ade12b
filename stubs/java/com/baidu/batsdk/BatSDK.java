/*
 * Stand-in for the Baidu BatSDK (crash and usage statistics): only the members the shop calls,
 * doing nothing.
 */
package com.baidu.batsdk;

import android.content.Context;

public final class BatSDK {

    private BatSDK() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
