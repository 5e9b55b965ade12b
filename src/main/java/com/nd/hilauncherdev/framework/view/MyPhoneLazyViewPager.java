/*
 * Adds lazy loading to MyPhoneViewPager: each page change calls loadContentData for the new page.
 * Since the base class only reports changes made through snapToScreen, the initial page is left to
 * the caller.
 */
package com.nd.hilauncherdev.framework.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 延迟加载的分页视图：翻页（滑动或点击标签）使某页成为当前页时，调用loadContentData加载它。
 * setInitTab不加载，调用者随后自己调用loadContentData。
 */
public abstract class MyPhoneLazyViewPager extends MyPhoneViewPager {

    public MyPhoneLazyViewPager(Context context) {
        super(context);
    }

    public MyPhoneLazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPhoneLazyViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 加载第index页的内容 */
    protected abstract boolean loadContentData(int index);

    @Override
    protected void onScreenChanged(int screen) {
        // The base call runs first, so the tab bar and listener see the new page before its
        // content loads; the boolean result is ignored.
        super.onScreenChanged(screen);
        loadContentData(screen);
    }
}
