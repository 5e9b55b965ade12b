/*
 * Title bar that reuses ThemeHeaderView unchanged and only adds setGoBackListener, which forwards
 * to the parent's back-button setter.
 */
package com.nd.hilauncherdev.framework.view.commonview;

import android.content.Context;
import android.util.AttributeSet;

import com.nd.hilauncherdev.shop.shop3.customview.ThemeHeaderView;

/**
 * 通用标题栏：即主题商店的ThemeHeaderView（返回键、标题）。
 */
public class HeaderView extends ThemeHeaderView {

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 返回键的点击监听 */
    public void setGoBackListener(OnClickListener listener) {
        setmBackOnClickListener(listener);
    }
}
