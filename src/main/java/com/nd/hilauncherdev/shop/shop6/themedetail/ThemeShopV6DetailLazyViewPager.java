/*
 * Pager whose pages fill themselves only when first selected. Page 0 is the theme detail, page 1
 * the related themes and page 2 the comments. setThemeDetail supplies the theme and handler, and
 * loadContentData later passes them to the child view for the given position.
 */
package com.nd.hilauncherdev.shop.shop6.themedetail;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.nd.hilauncherdev.framework.view.MyPhoneLazyViewPager;
import com.nd.hilauncherdev.shop.api6.model.ThemeDetail;

public class ThemeShopV6DetailLazyViewPager extends MyPhoneLazyViewPager {
    private ThemeDetail themeDetail;
    private Handler handler;

    public ThemeShopV6DetailLazyViewPager(Context context) {
        super(context);
    }

    public ThemeShopV6DetailLazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeShopV6DetailLazyViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be called before any page loads; otherwise the pages get a null theme, which the
     * related and comment views ignore.
     */
    public void setThemeDetail(ThemeDetail themeDetail, Handler handler) {
        this.themeDetail = themeDetail;
        this.handler = handler;
    }

    @Override
    protected boolean loadContentData(int position) {
        // Assumes the children are added in page order, so the child index equals the position. A
        // child of the wrong type is skipped.
        View dataView = this.getChildAt(position);
        switch (position) {
            case 0: {
                if (dataView instanceof ThemeShopV6DetailView) {
                    ThemeShopV6DetailView detailView = (ThemeShopV6DetailView) dataView;
                    detailView.initView(themeDetail);
                }
                break;
            }
            case 1: {
                if (dataView instanceof ThemeShopV6DetailRelatedView) {
                    ThemeShopV6DetailRelatedView relatedView = (ThemeShopV6DetailRelatedView) dataView;
                    relatedView.initView(themeDetail, handler);
                }
                break;
            }
            case 2: {
                if (dataView instanceof ThemeShopV6DetailCommentView) {
                    ThemeShopV6DetailCommentView commentView = (ThemeShopV6DetailCommentView) dataView;
                    // Comment page only: initView runs only while getInitFlag() is true, and
                    // initView itself clears the inherited bInitFlag.
                    if (commentView.getInitFlag()) {
                        commentView.initView(themeDetail);
                    }
                }
                break;
            }
        }
        // Returns true for every position, including ones without a matching case.
        return true;
    }

    @Override
    public void refreshView(int screen, String tab) {
    }
}
