/*
 * Shows the tag list screen: a header whose back button finishes the activity, and a content frame
 * that receives a new ThemeShopV6TagList. initView starts the tag fetch with an empty parameter
 * map before the list is attached.
 */
package com.nd.hilauncherdev.shop.shop6.themelist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.shop.shop3.customview.ThemeHeaderView;

import java.util.HashMap;

/**
 * 主题标签列表
 */
public class ThemeShopV6TagListActivity extends Activity {

    private ThemeHeaderView mHeadView;
    private FrameLayout contentFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, or requestWindowFeature throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.theme_shop_v6_theme_list_activity);

        mHeadView = (ThemeHeaderView) findViewById(R.id.mHeadView);
        mHeadView.setmBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //返回
                finish();
            }
        });

        contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
        ThemeShopV6TagList convertView = new ThemeShopV6TagList(this);
        HashMap<String, Object> initParaMap = new HashMap<String, Object>();
        // The fetch starts on its own thread, and its result goes to the list's handler, which
        // updates the grid.
        convertView.initView(initParaMap);

        // Clears the frame so that only this list is shown.
        contentFrame.removeAllViews();
        contentFrame.addView(convertView);
    }
}
