/*
 * Dialog built entirely in its constructor: it inflates the shared layout, fills in the title and
 * message, and wires both buttons through bindButton. Each button reports its DialogInterface
 * constant to an optional listener and then always dismisses, so listeners never need to close the
 * dialog themselves.
 */
package com.nd.hilauncherdev.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalneno.android.launcher91.commonlibrary.R;

/**
 * 通用提示对话框：标题、内容、确定与取消按钮（由ViewFactory创建）。
 * 按钮点击时先回调监听（可为null），再关闭对话框。
 */
public class CommonDialog extends Dialog {

    public CommonDialog(Context context, CharSequence title, CharSequence message,
            OnClickListener positive, OnClickListener negative, boolean showNegative) {
        super(context, R.style.CommonDialog);
        setContentView(R.layout.common_dialog_layout);
        ((TextView) findViewById(R.id.common_dialog_top_title)).setText(title);
        ((TextView) findViewById(R.id.common_dialog_content)).setText(message);
        // The left button is reported to its listener as BUTTON_POSITIVE.
        bindButton(R.id.common_dialog_left_button, positive, BUTTON_POSITIVE);
        // bindButton returns the view so the right button can be hidden in the same statement;
        // GONE means it takes no space when hidden.
        bindButton(R.id.common_dialog_right_button, negative, BUTTON_NEGATIVE)
                .setVisibility(showNegative ? View.VISIBLE : View.GONE);
    }

    private View bindButton(int id, final OnClickListener listener, final int which) {
        View button = findViewById(id);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The dialog itself is passed as the DialogInterface, together with the
                    // constant of the button that fired.
                    listener.onClick(CommonDialog.this, which);
                }
                // Runs after the listener, so the dialog closes even when no listener was given.
                dismiss();
            }
        });
        return button;
    }
}
