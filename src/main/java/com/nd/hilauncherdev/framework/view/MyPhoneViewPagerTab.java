/*
 * Builds a row of tab titles from a string array, inflating each from a layout and making it
 * clickable. A click goes through setToScreen: when a pager is attached, the pager snaps to that
 * page; when none is attached, the tab selects itself. select stores the index and restyles every
 * child. Because the index is stored, a later addTitle reapplies the same selection to the new
 * titles.
 */
package com.nd.hilauncherdev.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.android.launcher91.commonlibrary.R;

/**
 * 分页视图的标签栏：一排标题，点击标题翻到对应页；选中的标题放大并高亮。
 */
public class MyPhoneViewPagerTab extends LinearLayout {

    private MyPhoneViewPager viewpager;
    private int selectedTab;

    public MyPhoneViewPagerTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTitle(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView title = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.framework_viewpager_tab_title_item, this, false);
            title.setText(titles[i]);
            // Each listener captures its own copy of i, so the third title always passes 2 no
            // matter how the loop variable moves on.
            final int screen = i;
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setToScreen(screen);
                }
            });
            addView(title);
        }
        // Reapplies the stored selection to the new titles; before any select it is 0, so the
        // first title is highlighted.
        select(selectedTab);
    }

    public void setViewpager(MyPhoneViewPager viewpager) {
        this.viewpager = viewpager;
    }

    /** 只选中标题，不翻页 */
    public void setInitTab(int tab) {
        select(tab);
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /** 翻到第screen页（分页视图再回调select） */
    public void setToScreen(int screen) {
        if (viewpager != null) {
            viewpager.snapToScreen(screen);
        } else {
            select(screen);
        }
    }

    void select(int tab) {
        selectedTab = tab;
        for (int i = 0; i < getChildCount(); i++) {
            TextView title = (TextView) getChildAt(i);
            // Every child is cast to TextView, so only titles added by addTitle may be children of
            // this layout.
            title.setSelected(i == tab);
            // getDimension already returns pixels, so the size unit must be COMPLEX_UNIT_PX; using
            // sp here would scale the value a second time.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(i == tab
                    ? R.dimen.frame_viewpager_tab_selected_textsize : R.dimen.frame_viewpager_tab_textsize));
        }
    }
}
