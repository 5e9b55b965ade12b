/*
 * Pager for the theme tab screen that loads a page's content lazily when asked for its index. Each
 * index is tied to one page type and position: 0 daily picks, 1 ranking, 2 categories, 3 local
 * list, 4 theme store. The child is checked with instanceof before casting, so an index whose
 * child is missing or of another type loads nothing. The call returns true whatever happens.
 */
package com.nd.hilauncherdev.shop.shop6;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nd.hilauncherdev.framework.view.MyPhoneLazyViewPager;
import com.nd.hilauncherdev.shop.shop3.ThemeShopV2ForCategoryViewNew;
import com.nd.hilauncherdev.shop.shop6.themelist.ThemeShopV6ThemeStore;

public class ThemeShopV6FuncThemeTabViewPager extends MyPhoneLazyViewPager {

    public ThemeShopV6FuncThemeTabViewPager(Context context) {
        super(context);
    }

    public ThemeShopV6FuncThemeTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeShopV6FuncThemeTabViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void refreshView(int screen, String tab) {
        
    }

    @Override
    public boolean loadContentData(int index) {
        // The child index equals the order the pages were added by ThemeShopV6FuncThemeTabView;
        // changing that order breaks this mapping.
        View view = getChildAt(index);
        switch (index) {
        case 0:
            // Unlike the other cases, no init flag is checked here, so the daily page's initView
            // runs on every request for index 0.
            if (view instanceof ThemeShopNewDailyRecomment) {
                ThemeShopNewDailyRecomment themeListView = (ThemeShopNewDailyRecomment) view;
                themeListView.initView();
            }
            break;
        case 1:
            if (view instanceof ThemeShopV6RankingView) {
                ThemeShopV6RankingView themeListView = (ThemeShopV6RankingView) view;
                // Setup runs only while the flag is true; the ranking and local views' own init
                // methods set bInitFlag to false, so later requests skip the work.
                if (themeListView.getInitFlag()) {
                    themeListView.init();
                }
            }
            break;
        case 2:
            if (view instanceof ThemeShopV2ForCategoryViewNew) {
                ThemeShopV2ForCategoryViewNew themeListView = (ThemeShopV2ForCategoryViewNew) view;
                if (themeListView.getInitFlag()) {
                    themeListView.initView(null);
                }
            }
            break;
        case 3:
            if (view instanceof ThemeShopV6LocalList) {
                ThemeShopV6LocalList themeListView = (ThemeShopV6LocalList) view;
                if (themeListView.getInitFlag()) {
                    themeListView.initView();
                }
            }
            break;
        case 4:
            // With the four pages that ThemeShopV6FuncThemeTabView adds, there is no child at
            // index 4, getChildAt returns null and the instanceof test skips the load.
            if (view instanceof ThemeShopV6ThemeStore) {
                ThemeShopV6ThemeStore themeListView = (ThemeShopV6ThemeStore) view;
                if (themeListView.getInitFlag()) {
                    themeListView.initView(null);
                }
            }
            break;
        default:
            break;
        }
        return true;
    }
}
