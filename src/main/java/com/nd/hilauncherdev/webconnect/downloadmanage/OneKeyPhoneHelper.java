package com.nd.hilauncherdev.webconnect.downloadmanage;

import android.content.Context;
import android.content.Intent;

import com.nd.hilauncherdev.kitset.util.SystemUtil;
import com.nd.hilauncherdev.webconnect.downloadmanage.widget.LauncherDownloadBroadcastExtra;

public class OneKeyPhoneHelper {
    public final static String EXTRA_ONE_KEY_TYPE = "one_key_type";

    public final static String EXTRA_ONE_KEY_DRAWING_NEW = "extra_one_key_drawing_new";

    /**
     * Values meant for EXTRA_ONE_KEY_TYPE.
     */
    public final static int EXTRA_ONE_KEY_PHONE_NEED = 1;

    public final static int EXTRA_ONE_KEY_PHONE_PLAY = 2;

    /**
     * oneKeyType is passed on unchecked; nothing limits it to the two constants above.
     */
    public static void startAction(Context context,int oneKeyType,Class<?> intentCls,boolean drawingNew){
        Intent _intent = new Intent(context,intentCls);
        _intent.putExtra(EXTRA_ONE_KEY_TYPE,oneKeyType);
        _intent.putExtra(EXTRA_ONE_KEY_DRAWING_NEW,drawingNew);
        SystemUtil.startActivitySafely(context,_intent);
    }

    public static void sendCancleDownloadLogBroadcast(Context context,String identification,String downloadUrl){
        Intent _intent = new Intent(LauncherDownloadBroadcastExtra.ACTION_DOWNLOAD_STATE);
        _intent.putExtra("identification",identification);
        _intent.putExtra("download_url",downloadUrl);
        // Keys and the state value are literals rather than shared constants, so receivers must
        // match these exact strings and the number 2.
        _intent.putExtra("state", 2);
        context.sendBroadcast(_intent);
    }
}
