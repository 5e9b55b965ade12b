/*
 * Static helpers that start a caller-chosen activity with the one-key type and drawing-new flag as
 * intent extras, and broadcast a download-state intent carrying an identification, a URL and a
 * fixed state value.
 */
package com.nd.hilauncherdev.webconnect.downloadmanage;

import android.content.Context;
import android.content.Intent;

import com.nd.hilauncherdev.kitset.util.SystemUtil;
import com.nd.hilauncherdev.webconnect.downloadmanage.widget.LauncherDownloadBroadcastExtra;

public class OneKeyPhoneHelper {
    public final static String EXTRA_ONE_KEY_TYPE = "one_key_type";

    public final static String EXTRA_ONE_KEY_DRAWING_NEW = "extra_one_key_drawing_new";

    /**
     * Values meant for the oneKeyType argument; startAction does not check it, so any int is sent.
     */
    public final static int EXTRA_ONE_KEY_PHONE_NEED = 1;

    public final static int EXTRA_ONE_KEY_PHONE_PLAY = 2;

    public static void startAction(Context context,int oneKeyType,Class<?> intentCls,boolean drawingNew){
        Intent intent = new Intent(context,intentCls);
        intent.putExtra(EXTRA_ONE_KEY_TYPE,oneKeyType);
        intent.putExtra(EXTRA_ONE_KEY_DRAWING_NEW,drawingNew);
        SystemUtil.startActivitySafely(context,intent);
    }

    public static void sendCancelDownloadLogBroadcast(Context context,String identification,String downloadUrl){
        Intent intent = new Intent(LauncherDownloadBroadcastExtra.ACTION_DOWNLOAD_STATE);
        intent.putExtra("identification",identification);
        intent.putExtra("download_url",downloadUrl);
        // Unlike the other two extras, state is fixed at 2 on every call.
        intent.putExtra("state", 2);
        context.sendBroadcast(intent);
    }
}
