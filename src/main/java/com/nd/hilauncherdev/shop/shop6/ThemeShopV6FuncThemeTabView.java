/*
 * Builds the theme shop's four-page tab screen: top picks, ranking, categories and locally
 * downloaded themes. init inflates the layout, creates the pages, adds them to the pager in a
 * fixed order and wires the pager and the tab strip to each other. The titles in names must stay
 * in the same order as the pages in viewList, because tab index i and pager child i refer to the
 * same page. Lifecycle calls and new intents are forwarded to every page after the parent handles
 * them. setInitTab chooses the first page shown and loads its content.
 */
package com.nd.hilauncherdev.shop.shop6;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.framework.view.MyPhoneViewPagerTab;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.kitset.util.ColorUtil;
import com.nd.hilauncherdev.shop.shop3.ThemeShopV2ForCategoryViewNew;

import java.util.ArrayList;

public class ThemeShopV6FuncThemeTabView extends CommonAppView {
    public static final int initOnLineTab = 0;

    private MyPhoneViewPagerTab tab;
    private ThemeShopV6FuncThemeTabViewPager vp;
    private ArrayList<CommonAppView> viewList = new ArrayList<CommonAppView>();
    /**
     * Title resources in tab order; index 3 is the local page, which isLocalIndex relies on.
     */
    private final int [] names = new int [] {R.string.theme_shop_v6_func_theme_tab_top,
            R.string.theme_shop_v6_func_theme_tab_ranking,
            R.string.theme_shop_v6_func_theme_tab_cate,
            R.string.theme_shop_v6_func_theme_tab_local};

    public ThemeShopV6FuncThemeTabView(Context context) {
        super(context);
        init(context);
    }

    public ThemeShopV6FuncThemeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        addView(R.layout.theme_shop_v6_theme_func_theme_viewpager);
        vp = (ThemeShopV6FuncThemeTabViewPager) findViewById(R.id.pager);
        // createViewList must run after vp is looked up, because the category page is given vp in
        // its constructor and would otherwise receive null.
        createViewList(context);
        for (int i = 0; i < viewList.size(); i++) {
            vp.addView(viewList.get(i));
        }
        tab = (MyPhoneViewPagerTab) findViewById(R.id.pagertab);
        // The tab strip takes its height from the title background drawable's intrinsic height, so
        // it lines up with the common title bar even though that background is then replaced by
        // plain white.
        int height = getResources().getDrawable(R.drawable.common_title_repeat_bg).getIntrinsicHeight();
        ViewGroup.LayoutParams lparams = tab.getLayoutParams();
        lparams.height = height;
        tab.setLayoutParams(lparams);
        tab.setBackgroundResource(0);
        tab.setBackgroundColor(ColorUtil.parseColor("#ffffff"));
        tab.addTitle(new String[]{context.getResources().getString(names[0]),
                context.getResources().getString(names[1]),
                context.getResources().getString(names[2]),
                context.getResources().getString(names[3])});
        tab.setViewpager(vp);
        vp.setTab(tab);
    }

    public void setInitTab(int initTab) {
        // Tab strip, pager and content load all use the same index; an index outside 0 to 3 leaves
        // loadContentData with nothing to load.
        tab.setInitTab(initTab);
        vp.setInitTab(initTab);
        vp.loadContentData(initTab);
    }

    private void createViewList(Context ctx) {
        ThemeShopNewDailyRecomment dailyRecommentView = new ThemeShopNewDailyRecomment(ctx);
        viewList.add(dailyRecommentView);
        viewList.add(new ThemeShopV6RankingView(ctx));
        viewList.add(new ThemeShopV2ForCategoryViewNew(ctx, vp));
        ThemeShopV6LocalList local = new ThemeShopV6LocalList(ctx);
        // The local page calls initView here, so its download service bind starts when the tab
        // view is built, not when its tab is first selected.
        local.initView();
        viewList.add(local);
    }

    @Override
    public void onResume() {
        super.onResume();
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

    @Override
    public boolean flushView() {
        // Always reports false, whichever page is visible.
        return false;
    }

    /**
     * Returns true only when it actually switched back to page 0, so a caller can treat false as
     * "already home" (for example, to let a back press go through). Any exception is logged and
     * also yields false.
     */
    public boolean goHomeIndex() {
        try {
            if (tab != null) {
                if (tab.getSelectedTab() != 0) {
                    tab.setToScreen(0);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only while the local downloads page (index 3) is selected.
     */
    public boolean isLocalIndex() {
        try {
            if (tab != null) {
                if (tab.getSelectedTab() == 3) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
