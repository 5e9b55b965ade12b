/*
 * Activity that hosts the theme store view. It reads the parameter object from the intent, builds
 * the store view, starts its first load with initView and puts it in the content frame. It also
 * sets the header title and back button, and onDestroy forwards to the view so its receivers are
 * unregistered.
 */
package com.nd.hilauncherdev.shop.shop6.themelist;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.shop.shop3.customview.ThemeHeaderView;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6ViewParaObj;

/**
 * 主题专区的界面
 */
public class ThemeShopV6ThemeStoreActivity extends Activity {
	private FrameLayout contentFrame;
	private ThemeShopV6ThemeStore convertView;
	private ThemeHeaderView mHeadView;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_shop_v6_theme_list_activity);
        
		contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
		
		// The caller must supply this extra, because the title line below dereferences it.
		final ThemeShopV6ViewParaObj paraObj = (ThemeShopV6ViewParaObj)getIntent().getSerializableExtra("activity_para_obj");
		
		convertView = new ThemeShopV6ThemeStore(ThemeShopV6ThemeStoreActivity.this);
		// The load starts before the view is attached, and its results arrive later through the
		// view's handler.
		convertView.initView(paraObj);
		
		contentFrame.removeAllViews();
		contentFrame.addView(convertView);
		
		mHeadView = (ThemeHeaderView) findViewById(R.id.mHeadView);
		mHeadView.setTitle(paraObj.title + "");
		mHeadView.setmBackOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (convertView != null) convertView.onDestroy();
	}
}
