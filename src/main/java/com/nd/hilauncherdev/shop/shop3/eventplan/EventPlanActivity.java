/*
 * Shows the theme list for an event plan chosen by intent extras, under a header bar with a back
 * button. onCreate and onNewIntent both pass their intent to doEventPlanCheck, which reads the
 * plan type, title and poster URL and hands them to showEventPlanView. That method builds a
 * ThemeShopV6ThemeList only for the daily plan and swaps it into contentFrame. The list view is
 * kept in a field so onDestroy can release it.
 */
package com.nd.hilauncherdev.shop.shop3.eventplan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.kitset.util.SystemUtil;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataEnum;
import com.nd.hilauncherdev.shop.shop3.ThemeShopV2MainActivity;
import com.nd.hilauncherdev.shop.shop3.customview.ThemeHeaderView;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6ViewParaObj;
import com.nd.hilauncherdev.shop.shop6.themelist.ThemeShopV6ThemeList;

public class EventPlanActivity extends Activity {
    
    /**
     * Container whose children are replaced each time a plan view is shown.
     */
    private FrameLayout contentFrame;
    
    private ThemeHeaderView mHeadView;
    
    /**
     * Most recently built list; it stays null until a daily plan is shown and is released in
     * onDestroy.
     */
    private ThemeShopV6ThemeList themeListView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.initThemeShopApp(getApplicationContext(), this);
        // Must run before setContentView, since Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_shop_v6_theme_list_activity);
        contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
        mHeadView = (ThemeHeaderView) findViewById(R.id.mHeadView);
        mHeadView.setmBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads getIntent(), which keeps returning the launching intent even after
                // onNewIntent, so a later intent's flag is not seen here.
                boolean isBackToThemeShop = false;
                if (getIntent() != null) {
                    isBackToThemeShop = getIntent().getBooleanExtra("isBackToThemeShop", false);
                }
                if (!isBackToThemeShop) {
                    EventPlanActivity.this.finish();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(EventPlanActivity.this, ThemeShopV2MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    SystemUtil.startActivity(EventPlanActivity.this, intent);
                }
            }
        });
        doEventPlanCheck(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-runs the plan check so a new intent can replace the shown list; an unknown plan type
        // leaves the current list in place.
        doEventPlanCheck(intent);
    }



    private boolean doEventPlanCheck(Intent intent) {
        boolean isEventPlan = false;
        if(intent != null){
            // A missing type extra yields 0, which matches no plan, so nothing is shown.
            int event_plan_id = intent.getIntExtra(EventPlanParam.EVENT_PLAN_TYPE_PARAM, 0);
            String event_plan_title = intent
                    .getStringExtra(EventPlanParam.EVENT_PLAN_TITLE_PARAM);
            String event_plan_posturl = intent
                    .getStringExtra(EventPlanParam.EVENT_PLAN_POSTURL_PARAM);
            isEventPlan = showEventPlanView(event_plan_id, event_plan_title + "",
                    event_plan_posturl + "");
        }
        return isEventPlan;
    }
    
    private boolean showEventPlanView(int planId,String title,String postUrl){
        boolean isSuc = false;
        // Only EVERYDAY_EVENT_PLAN_ID (1) builds a view; any other id returns false without
        // touching the layout.
        switch (planId) {
            case EventPlanParam.EVERYDAY_EVENT_PLAN_ID:
                ThemeShopV6ViewParaObj themeShopV6ViewParaObj = new ThemeShopV6ViewParaObj();
                themeShopV6ViewParaObj.title = title + "";
                themeShopV6ViewParaObj.themeCataEnum = ThemeCataEnum.EVENTPLAN;
                // The poster URL reaches the list through paraMap, under the same key used for the
                // intent extra.
                themeShopV6ViewParaObj.paraMap.put(EventPlanParam.EVENT_PLAN_POSTURL_PARAM, postUrl);
                themeListView = new ThemeShopV6ThemeList(this);
                themeListView.initView(themeShopV6ViewParaObj);
                // Cleared first so repeated intents leave one list in the frame rather than a
                // stack of them.
                contentFrame.removeAllViews();
                contentFrame.addView(themeListView);
                mHeadView.setTitle(title + "");
                isSuc = true;
                break;
            default:
                break;
        }
        return isSuc;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(themeListView != null){
            themeListView.onDestroy();
        }
    }

}
