/*
 * Ranking page of the theme tab screen, showing one free-themes ranking list inside contentFrame.
 * Nothing is built in the constructor: init must be called, normally by the pager's lazy load, and
 * it clears bInitFlag, reads colors, inflates the layout and then adds the list. Every path that
 * replaces the list (initSet, initContentView, onCheckedChanged) empties contentFrame first and
 * builds a fresh ThemeShopV6ThemeRankingList for RANKING_FREE with sub-ID 34. onDestroy is
 * forwarded to the current list.
 */
package com.nd.hilauncherdev.shop.shop6;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.nd.android.pandahome2.R;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataEnum;
import com.nd.hilauncherdev.shop.shop3.down.DownloadStatHelp;
import com.nd.hilauncherdev.shop.shop6.themelist.ThemeShopV6ThemeRankingList;

public class ThemeShopV6RankingView extends CommonAppView implements CompoundButton.OnCheckedChangeListener {
    // 列表内容区
    FrameLayout contentFrame;
    ThemeShopV6ThemeRankingList freeContentView;
    int selectColor, normalColor;

    public ThemeShopV6RankingView(Context context) {
        super(context);
    }
    
    /**
     * The order matters: initSet uses contentFrame, which exists only after initView inflates the
     * layout.
     */
    public void init() {
        bInitFlag = false;
        initData();
        initView();
        initSet();
    }

    public void initData() {
        selectColor = getContext().getResources().getColor(R.color.white);
        normalColor = getContext().getResources().getColor(
                com.nd.android.launcher91.themeshop.R.color.theme_shop_v6_headview_title);
    }

    public void initView() {
        addView(com.nd.android.launcher91.themeshop.R.layout.theme_shop_v6_ranking_view);
        contentFrame = (FrameLayout) findViewById(com.nd.android.launcher91.themeshop.R.id.contentFrame);
    }

    public void initSet() {
        // Emptying the frame first means repeated calls replace the list instead of stacking
        // several lists.
        contentFrame.removeAllViews();
        freeContentView = createContentView(ThemeCataEnum.RANKING_FREE, "免费排行", 34);
        contentFrame.addView(freeContentView);
    }

    @Override
    public void addView(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(layoutId, this);
    }

    public void initContentView() {
        freeContentView = createContentView(ThemeCataEnum.RANKING_FREE, "", 34);
        contentFrame.removeAllViews();
        contentFrame.addView(freeContentView);
    }

    /**
     * Packs the category, title and sub-ID into a ThemeShopV6ViewParaObj, tags the list with the
     * ranking place ID for download statistics, and initializes it before returning.
     */
    public ThemeShopV6ThemeRankingList createContentView(ThemeCataEnum cataEnum, String title, int catSubId) {
        ThemeShopV6ViewParaObj paraObj = new ThemeShopV6ViewParaObj();
        paraObj.title = title;
        paraObj.themeCataEnum = cataEnum;
        paraObj.rid = catSubId;
        ThemeShopV6ThemeRankingList rankingList = new ThemeShopV6ThemeRankingList(getContext());
        rankingList.setPlaceId(DownloadStatHelp.PLACEID_RANKING);
        rankingList.initView(paraObj);
        return rankingList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (freeContentView != null)
            freeContentView.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Rebuilds the same free ranking list whichever button changed and whatever its checked
        // state.
        contentFrame.removeAllViews();
        freeContentView = createContentView(ThemeCataEnum.RANKING_FREE, "免费排行", 34);
        contentFrame.addView(freeContentView);
    }
}
