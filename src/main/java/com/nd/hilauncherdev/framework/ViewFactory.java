/*
 * Builds CommonDialog instances for confirm prompts. Every overload passes the caller's listeners
 * straight through, and the last argument controls the second button.
 */
package com.nd.hilauncherdev.framework;

import android.content.Context;
import android.content.DialogInterface;

import com.nd.hilauncherdev.framework.view.dialog.CommonDialog;

/**
 * 通用对话框工厂
 */
public class ViewFactory {

    /** 确定、取消两个按钮；取消只关闭对话框 */
    public static CommonDialog getAlertDialog(Context ctx, CharSequence title, CharSequence msg,
            DialogInterface.OnClickListener positive) {
        // No negative listener, with the last argument true.
        return new CommonDialog(ctx, title, msg, positive, null, true);
    }

    public static CommonDialog getAlertDialog(Context ctx, CharSequence title, CharSequence msg,
            DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        return new CommonDialog(ctx, title, msg, positive, negative, true);
    }

    /** onlyConfirm为true时只有确定按钮（提示框） */
    public static CommonDialog getAlertDialog(Context ctx, CharSequence title, CharSequence msg,
            DialogInterface.OnClickListener positive, boolean onlyConfirm) {
        // onlyConfirm is inverted, so true passes false as the last argument.
        return new CommonDialog(ctx, title, msg, positive, null, !onlyConfirm);
    }
}
