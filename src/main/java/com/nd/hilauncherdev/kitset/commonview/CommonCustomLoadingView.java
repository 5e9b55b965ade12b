/*
 * Builds a centered dialog around an inflated loading layout, with an optional message and a
 * cancel flag. The animated loading view inside it starts in the focus callback when the window
 * gains focus. It stops through the dismiss listener installed by createDialog, so starting and
 * stopping are split between those two hooks.
 */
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

    public CommonCustomLoadingView(Context context) {
        super(context);
    }

    public CommonCustomLoadingView(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Inflates the layout without a parent, so the root's XML layout params are dropped. A null
     * message leaves the layout's own text in place, and enableCancel decides whether the back key
     * may close the dialog.
     */
    public static CommonCustomLoadingView createDialog(Context context, String message, boolean enableCancel) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View loadLayout = inflater.inflate(R.layout.common_viewfactory_loading_layout, null);
        // Each dialog's dismiss and focus callbacks act on its own loading view.
        final CommonLoadingView loadView = (CommonLoadingView) loadLayout.findViewById(R.id.loadingView);
        TextView messageView = (TextView) loadLayout.findViewById(R.id.messageView);
        if (message != null)
            messageView.setText(message);
        CommonCustomLoadingView customProgressDialog = new CommonCustomLoadingView(context,
                R.style.CustomProgressDialog);
        customProgressDialog.setContentView(loadLayout);
        customProgressDialog.setCancelable(enableCancel);
        customProgressDialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // findViewById returns null when the layout has no loadingView id, so the stop
                // call is guarded.
                if (loadView != null) {
                    loadView.stopAnimation();
                }
            }
        });
        // Gravity is written straight into the window attributes before the dialog is shown, so it
        // appears centered once shown.
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return customProgressDialog;

    }

    /**
     * The animation starts when the dialog gains focus; a focus loss, as on dismissal, leaves it
     * to the dismiss listener to stop it.
     */
    public void onWindowFocusChanged(boolean hasFocus) {

        // The view is looked up from the content set in createDialog on each focus change. A
        // dialog built through a constructor alone has no such view and returns early.
        CommonLoadingView loadView = (CommonLoadingView) findViewById(R.id.loadingView);
        if (!hasFocus || loadView == null) {

            return;

        }

        loadView.startAnimation();

    }

    public CommonCustomLoadingView setTitile(String strTitle) {

        return this;

    }

}
