/*
 * Hosts a paged detail area with a title tab strip above a lazy-loading pager, and right now it
 * holds one page, a ThemeShopV6DetailView. init builds the pages, inflates the pager layout, adds
 * every page in viewList to the pager, sizes the tab strip and gives tab and pager references to
 * each other. setThemeDetail passes the detail and this view's handler to the pager. setInitTab
 * then selects a page and loads its content, so both rely on init having run in the constructor.
 * Lifecycle calls are forwarded to every page in viewList.
 */
package com.nd.hilauncherdev.shop.shop6.themedetail;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.framework.view.MyPhoneViewPagerTab;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.nd.hilauncherdev.shop.api6.model.ThemeDetail;

import java.util.ArrayList;

public class ThemeShopV6DetailTabView extends CommonAppView {

    /**
     * Page indexes accepted by setInitTab; createViewList builds a single page, so only index 0
     * has a page in viewList.
     */
    public static final int initDetailTab = 0;
    public static final int initEnjoyTab = 1;
    public static final int initContentTab = 2;

    private MyPhoneViewPagerTab tab;
    private ThemeShopV6DetailLazyViewPager vp;
    private ArrayList<CommonAppView> viewList = new ArrayList<CommonAppView>();
    /**
     * Title string ids, index-aligned with viewList; init reads only the first entry, so a new
     * page also needs its title added here and passed in init.
     */
    private int[] names = {R.string.theme_shop_v6_detail_detail_info};

    public ThemeShopV6DetailTabView(Context context) {
        super(context);
        init(context);
    }

    public ThemeShopV6DetailTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full offered width and the height of the first child, the inflated pager
        // layout; every child is measured with this view's own specs first so getMeasuredHeight is
        // current, and init adds that child in the constructor.
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = 0;
        int minMeasureHeight = ScreenUtil.dip2px(getContext(), 250);
        // 配置viewpager child view 的尺寸
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        measuredHeight = getChildAt(0).getMeasuredHeight();
        setMeasuredDimension(measureWidth, measuredHeight);
    }

    private void init(Context context) {
        // Pages must exist before the pager is inflated and filled below.
        createViewList(context);

        addView(R.layout.theme_shop_v6_theme_detail_viewpager);
        vp = (ThemeShopV6DetailLazyViewPager) findViewById(R.id.pager);
        for (int i = 0; i < viewList.size(); i++) {
            vp.addView(viewList.get(i));
        }

        tab = (MyPhoneViewPagerTab) findViewById(R.id.pagertab);
        // The strip's height is set to the intrinsic height of the common title background
        // drawable, so the strip matches that image.
        int height = getResources().getDrawable(R.drawable.common_title_repeat_bg).getIntrinsicHeight();
        ViewGroup.LayoutParams lparams = tab.getLayoutParams();
        lparams.height = height;
        tab.setLayoutParams(lparams);
        tab.addTitle(new String[]{context.getResources().getString(names[0])});
        // Tab and pager are handed references to each other.
        tab.setViewpager(vp);
        vp.setTab(tab);
    }

    public void setThemeDetail(ThemeDetail themeDetail) {
        // A message with what 1 sent to this handler clears the init flag of the detail and
        // related pages in viewList.
        if (vp != null)
            vp.setThemeDetail(themeDetail, handler);

    }

    /**
     * tab and vp are dereferenced without a null check, so init must have run; only the chosen
     * page's content is loaded here.
     */
    public void setInitTab(int initTab) {
        tab.setInitTab(initTab);
        vp.setInitTab(initTab);

        vp.loadContentData(initTab);  //加载可直接显示内容的页面
    }

    private void createViewList(Context ctx) {
        viewList.add(new ThemeShopV6DetailView(ctx));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the call to each page in list order; onPause, onDestroy and onNewIntent below
        // do the same.
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).onDestroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).onNewIntent(intent);
        }
    }

    /**
     * Bound to the Looper of the thread that created this view, because it uses the no-argument
     * Handler constructor.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (viewList != null && viewList.size() > 0) {
                        for (CommonAppView view : viewList) {
                            if (view instanceof ThemeShopV6DetailView) {
                                ((ThemeShopV6DetailView) view).setInitFlag(false);
                            } else if (view instanceof ThemeShopV6DetailRelatedView) {
                                ((ThemeShopV6DetailRelatedView) view).setInitFlag(false);
                            } else if (view instanceof ThemeShopV6DetailCommentView) {

                            }
                        }
                    }
                    break;
            }
        }
    };
}
