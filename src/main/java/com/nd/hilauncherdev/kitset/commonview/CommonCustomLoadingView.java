package com.nd.hilauncherdev.kitset.commonview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dalneno.android.launcher91.commonlibrary.R;

public class CommonCustomLoadingView extends Dialog {
    /**
     * Only the most recently created dialog and its views are kept. A new createDialog call
     * overwrites them, so an older dialog's dismiss or focus callback acts on the newer dialog's
     * loading view.
     */
    private static CommonCustomLoadingView customProgressDialog = null;
    private static CommonLoadingView loadView;
    private static TextView messageView;

    public CommonCustomLoadingView(Context context) {
        super(context);
    }

    public CommonCustomLoadingView(Context context, int theme) {
        super(context, theme);
    }

    public static CommonCustomLoadingView createDialog(Context context, String message, boolean enableCancel) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View loadLayout = inflater.inflate(R.layout.common_viewfactory_loading_layout, null);
        loadView = (CommonLoadingView) loadLayout.findViewById(R.id.loadingView);
        messageView = (TextView) loadLayout.findViewById(R.id.messageView);
        // A null message keeps the text defined in the layout.
        if (message != null)
            messageView.setText(message);
        customProgressDialog = new CommonCustomLoadingView(context,
                R.style.CustomProgressDialog);
        customProgressDialog.setContentView(loadLayout);
        customProgressDialog.setCancelable(enableCancel);
        customProgressDialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (loadView != null) {
                    loadView.stopAnimation();
                }
            }
        });
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return customProgressDialog;

    }

    /**
     * hasFocus is not checked, so the animation starts on every focus change, including focus
     * loss. Only the dismiss listener stops it.
     */
    public void onWindowFocusChanged(boolean hasFocus) {

        if (customProgressDialog == null || loadView == null) {

            return;

        }

        loadView.startAnimation();

    }

    public CommonCustomLoadingView setTitile(String strTitle) {

        return customProgressDialog;

    }

}
