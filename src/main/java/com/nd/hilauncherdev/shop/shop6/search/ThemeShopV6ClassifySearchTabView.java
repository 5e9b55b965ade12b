/*
 * Tab container for the search screen: it builds its page list, adds each page to a lazy pager and
 * links a hidden tab strip to it. Callers pass a keyword with setSearchKey, then pick and load a
 * page with setInitTab, which is also how a new search reloads the current page. The activity
 * hands over its keyword box through setEditText so that paging can hide the keyboard. Lifecycle
 * and new-intent calls fan out to every page.
 */
package com.nd.hilauncherdev.shop.shop6.search;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.framework.view.MyPhoneViewPager;
import com.nd.hilauncherdev.framework.view.MyPhoneViewPagerTab;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.shop.shop6.themelist.ThemeShopV6ThemeList;

import java.util.ArrayList;

/**
 * Tab视图
 *
 */
public class ThemeShopV6ClassifySearchTabView extends CommonAppView {
    /**
     * A key's position in this array is the tab index returned by getTabIndexByLocalKey.
     */
    public String[] localKeys = new String[]{"theme", "widget@lockscreen", "widget@sms", "icons", "weather", "widget@baidu_input"};

    private ThemeShopV6ClassifySearchlViewPager vp;
    // Tab控件
    private MyPhoneViewPagerTab tab;

    private ArrayList<CommonAppView> viewList = new ArrayList<CommonAppView>();

    private EditText mEditKeyword;

    private final int[] names = {R.string.theme_shop_v6_module_tabtitle_theme};

    public ThemeShopV6ClassifySearchTabView(Context context) {
        super(context);
        init(context);
    }

    public ThemeShopV6ClassifySearchTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Pages are created before the layout is inflated so the loop below can add them to the
        // pager in list order; a page's index in viewList is its pager index.
        createViewList(context);
        addView(R.layout.theme_shop_v6_classify_viewpaper);
        vp = (ThemeShopV6ClassifySearchlViewPager) findViewById(R.id.pager);

        for (int i = 0; i < viewList.size(); i++) {
            vp.addView(viewList.get(i));
        }
        tab = (MyPhoneViewPagerTab) findViewById(R.id.pagertab);

        //设置MyPhoneViewPagerTab的高
        int height = getResources().getDrawable(
                R.drawable.common_title_repeat_bg).getIntrinsicHeight();
        // The strip takes its height from the title background drawable and is then hidden, yet it
        // stays linked to the pager both ways so setInitTab can still move it.
        ViewGroup.LayoutParams lparams = tab.getLayoutParams();
        lparams.height = height;
        tab.setLayoutParams(lparams);
        tab.setVisibility(View.GONE);
        //设置数据
        tab.setViewpager(vp);
        vp.setTab(tab);

        vp.setOnPageSelectedListenner(new MyPhoneViewPager.OnPageSelectedListenner() {

            @Override
            public void onUpdate(int selectedPage) {
                // Null until setEditText runs; before that, page changes leave the keyboard as it
                // is.
                if (mEditKeyword != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditKeyword.getWindowToken(), 0);
                }
            }
        });
    }

    public void setEditText(EditText mEditKeyword) {
        this.mEditKeyword = mEditKeyword;
    }

    public void setSearchKey(String keyword) {
        // Only stored in the pager; the keyword reaches a page when setInitTab next loads it.
        if (vp != null) {
            vp.setSearchKey(keyword);
        }
    }

    public int getCurrentScreen() {
        // Falls back to the first page when the pager was not found.
        return vp != null ? vp.getCurrentScreen() : 0;
    }

    /**
     * 设置初始Tab
     */
    public void setInitTab(int initTab) {

        // Tab strip and pager are set to the same index before the load; calling this again with a
        // new keyword clears and reloads that page.
        tab.setInitTab(initTab);
        vp.setInitTab(initTab);
        //手动触发加载数据
        vp.loadContentData(initTab);
    }

    /**
     * 创建View列表
     */
    private void createViewList(Context ctx) {
        viewList.add(new ThemeShopV6ThemeList(ctx));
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

    /**
     * 根据localKey查询对应Tab页签下标
     *
     * @return -1代表没有找到
     */
    public int getTabIndexByLocalKey(String localKey) {
        // The scan has no break, so a key listed twice returns its last index. A null or unlisted
        // key returns -1: "weather" gives 4, "foo" gives -1.
        int iTabIndex = -1;
        for (int i = 0; i < localKeys.length; i++) {
            if (localKey != null && localKey.equals(localKeys[i])) {
                iTabIndex = i;
            }
        }
        return iTabIndex;
    }

}
