/*
 * Factory of shared page views: loading dialogs and an error or empty-state panel. The four
 * loading overloads differ only in taking text or a string resource id and in the cancel flag,
 * which defaults to false, and each delegates to CommonCustomLoadingView.createDialog. The error
 * panel is inflated and filled per error type. It is then attached to a RelativeLayout or
 * LinearLayout parent when one is given, and returned.
 */
package com.nd.hilauncherdev.kitset.commonview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalneno.android.launcher91.commonlibrary.R;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.nd.hilauncherdev.kitset.util.SystemUtil;

/**
 * 主页面通用view封装
 * */
public class CommonViewFactory {

    /**
     * 下载为空
     */
    public static final int DOWNLOAD_NO_LOG_VIEW = 1;// 下载日志为空
    /**
     * 网络断开
     */
    public static final int NET_BREAK_VIEW = 2;

    /**
     * 网络较慢
     */
    public static final int NET_SLOWLY_VIEW = 0;


    /**
     * 获取加载view
     * */
    public static CommonCustomLoadingView getLoadingViewWithMessage(Context context, String message) {
        // Not cancelable: the back key cannot close this dialog, so the caller must dismiss it.
        return CommonCustomLoadingView.createDialog(context, message,
                false);
    }


    /**
     * 获取加载view
     * */
    public static CommonCustomLoadingView getLoadingViewWithMessage(Context context, String message, boolean cancelAble) {
        return CommonCustomLoadingView.createDialog(context, message,
                cancelAble);
    }


    /**
     * 获取加载view
     * */
    public static CommonCustomLoadingView getLoadingViewWithMessage(Context context, int message) {
        // The resource id is resolved to text first; an id with no string resource makes getString
        // throw, rather than reaching createDialog's null-message case.
        String mes = context.getString(message);
        return CommonCustomLoadingView.createDialog(context, mes,
                false);
    }

    /**
     * 获取加载view
     * */
    public static CommonCustomLoadingView getLoadingViewWithMessage(Context context, int message, boolean cancelAble) {
        String mes = context.getString(message);
        return CommonCustomLoadingView.createDialog(context, mes,
                cancelAble);
    }


    /**
     * 获取通用错误view
     * @param parent 容器，仅为RelativeLayout和LinearLayout 才立刻添加到parent中
     * */
    public static View getNormalErroInfoView(final Context context, final View parent, int erroType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the view has no layout params until it is attached below.
        final View view = inflater.inflate(R.layout.common_viewfactory_error_layout, null);

        // An erroType matching no case below leaves these views as the layout defines them and
        // sets no tag.
        ImageView imageView = (ImageView) view.findViewById(R.id.common_viewfactory_err_img);
        TextView textView = (TextView) view.findViewById(R.id.common_viewfactory_err_textview);
        MaterialTextView refreshBtn = (MaterialTextView) view.findViewById(R.id.common_viewfactory_refresh);
        MaterialTextView settingBtn = (MaterialTextView) view.findViewById(R.id.common_viewfactory_settingNet);

        // 判断在哪页显示
        switch (erroType) {
            // Disconnected: only the settings button shows, and it opens the system settings
            // screen.
            case NET_BREAK_VIEW:// 网络断开
                imageView.setBackgroundResource(R.drawable.frame_viewfacotry_net_break_img);
                textView.setText(R.string.frame_viewfacotry_net_break_text);
                refreshBtn.setVisibility(View.GONE);
                settingBtn.setVisibility(View.VISIBLE);

                settingBtn.setMaterialEffectsOnClickListener(new MaterialTextView.MaterialEffectsOnClickListener() {
                    @Override
                    public void onClick() {
                        try {
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_SETTINGS);
                            // The NEW_TASK flag lets the launch work when context is not an
                            // Activity, such as an application context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SystemUtil.startActivity(context, intent);
                        } catch (Exception e) {
                            // Any failure launching settings is reported with a short toast
                            // instead of propagating out of the click.
                            Toast.makeText(
                                    context,
                                    R.string.frame_viewfacotry_show_netsetting_err,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            // Empty download list: both buttons are hidden, so the panel is purely informational.
            case DOWNLOAD_NO_LOG_VIEW:// 下载页面没数据
                imageView.setBackgroundResource(R.drawable.frame_viewfacotry_search_null_img);
                textView.setText(R.string.frame_viewfacotry_download_null);
                settingBtn.setVisibility(View.GONE);
                refreshBtn.setVisibility(View.GONE);
                break;
            // Slow network: both buttons are visible. The settings button gets the same handler as
            // in the disconnected case, but the refresh button gets no listener here.
            case NET_SLOWLY_VIEW:// 网络较慢
                imageView
                        .setBackgroundResource(R.drawable.frame_viewfacotry_net_break_img);
                textView.setText(R.string.frame_viewfacotry_net_slowly_text);
                refreshBtn.setVisibility(View.VISIBLE);
                settingBtn.setVisibility(View.VISIBLE);

                settingBtn.setMaterialEffectsOnClickListener(new MaterialTextView.MaterialEffectsOnClickListener() {
                    @Override
                    public void onClick() {
                        try {
                            Intent intent = new Intent(
                                    android.provider.Settings.ACTION_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            SystemUtil.startActivity(context, intent);
                        } catch (Exception e) {
                            Toast.makeText(
                                    context,
                                    R.string.frame_viewfacotry_show_netsetting_err,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // The refresh button is exposed through the view's tag so the caller can fetch it
                // and attach its own retry action; only this case sets the tag.
                view.setTag(refreshBtn);
                break;
        }


        // A null parent or any other parent type gets no attachment, and the caller must add the
        // returned view itself.
        if (parent != null) {
            if (parent instanceof RelativeLayout) {
                ((RelativeLayout)parent).addView(view);
                // addView first gives the view default params from the parent; these are then
                // copied and given a centre rule.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(view.getLayoutParams());
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                view.setLayoutParams(layoutParams);
            }else if (parent instanceof LinearLayout) {
                ((LinearLayout)parent).addView(view);
                // A LinearLayout parent gets a full-size view; the zero-dip top margin converts to
                // 0 px.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.topMargin = ScreenUtil.dip2px(context, 0);
                view.setLayoutParams(layoutParams);
            }
        }

        return view;
    }


}
