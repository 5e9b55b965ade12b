/*
 * Opens a theme list for the category, title and id carried in the activity_para_obj extra, such
 * as a tag tapped in the tag list. It reads the place id and theme source extras, which default to
 * -1 and SP_UNKNOWN. It hands them and the parameter object to a new ThemeShopV6ThemeList, calling
 * initView last, and shows the list inside the content frame. The header shows the parameter
 * title, and its back button finishes the activity. onDestroy forwards to the list.
 */
package com.nd.hilauncherdev.shop.shop6.themelist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.analysis.ThemeDownloadPathAnalysis;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.shop3.customview.ThemeHeaderView;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6ViewParaObj;

public class ThemeShopV6ThemeListActivity extends Activity {

    private int placeId = -1;  // 来自哪里： 例如首页
    private int mThemeSp = ThemeDownloadPathAnalysis.SP_UNKNOWN;
    private ThemeHeaderView mHeadView;
    private FrameLayout contentFrame;
    private ThemeShopV6ThemeList convertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.theme_shop_v6_theme_list_activity);

        // Runs before the list view is created.
        Global.initThemeShopApp(getApplicationContext(), ThemeShopV6ThemeListActivity.this);

        contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
        placeId = getIntent().getIntExtra("placeId", -1);
        mThemeSp = getIntent().getIntExtra("themesp", ThemeDownloadPathAnalysis.SP_UNKNOWN);


        // The extra must be present, because paraObj is dereferenced for the title below without a
        // null check.
        ThemeShopV6ViewParaObj paraObj = (ThemeShopV6ViewParaObj) getIntent().getSerializableExtra("activity_para_obj");

        convertView = new ThemeShopV6ThemeList(this);
        // Place id and source are set before initView.
        convertView.setPlaceId(placeId);
        convertView.setThemeSp(mThemeSp);
        convertView.initView(paraObj);

        contentFrame.removeAllViews();
        contentFrame.addView(convertView);

        mHeadView = (ThemeHeaderView) findViewById(R.id.mHeadView);
        // Appending an empty string turns a null title into the text null instead of throwing.
        mHeadView.setTitle(paraObj.title + "");
        mHeadView.setmBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //返回
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate stopped before the list was created.
        if (convertView != null) {
            convertView.onDestroy();
        }
    }
}
