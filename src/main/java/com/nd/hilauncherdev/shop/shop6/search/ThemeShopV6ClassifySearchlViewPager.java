/*
 * Lazy pager for the search tabs that turns the stored keyword into a parameter object whenever a
 * page must be loaded. setSearchKey only records the keyword and loadContentData reads it at load
 * time, so a new keyword shows only on the next load.
 */
package com.nd.hilauncherdev.shop.shop6.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.analysis.ThemeDownloadPathAnalysis;
import com.nd.hilauncherdev.framework.view.MyPhoneLazyViewPager;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataEnum;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6ViewParaObj;
import com.nd.hilauncherdev.shop.shop6.themelist.ThemeShopV6ThemeList;

/**
 * 分类搜索ViewPager
 */
public class ThemeShopV6ClassifySearchlViewPager extends
		MyPhoneLazyViewPager {

	private String keyword = "";

	public ThemeShopV6ClassifySearchlViewPager(Context context) {
		super(context);
	}

	public ThemeShopV6ClassifySearchlViewPager(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	public ThemeShopV6ClassifySearchlViewPager(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSearchKey(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * 创建参数对象
	 */
	private ThemeShopV6ViewParaObj buildParaObj(int typeId,String localkey) {

		// The keyword goes into paraMap under "search_key", the same key the search activity reads
		// from its launch parameters; typeId becomes rid.
		ThemeShopV6ViewParaObj paraObj = new ThemeShopV6ViewParaObj();
		paraObj.rid = typeId;
		paraObj.title = getContext().getString(R.string.theme_shop_v6_func_search);
		paraObj.themeCataEnum = ThemeCataEnum.SEARCH;
		paraObj.paraMap.put("search_key", keyword);
		paraObj.localKey = localkey;
		return paraObj;

	}

	/**
	 * 加载对应页面的内容
	 */
	@Override
	protected boolean loadContentData(int index) {
		View view = getChildAt(index);
		switch (index) {
		// Old results are cleared before initView so a new keyword does not add to the previous
		// list. Any other index loads nothing, yet true is returned for every index.
		case 0:// 主题列表
			if (view instanceof ThemeShopV6ThemeList) {
				ThemeShopV6ThemeList searchResultView = (ThemeShopV6ThemeList) view;
				searchResultView.clearData();
				searchResultView
						.setBackgroundResource(R.drawable.theme_shop_v6_bottomtool_app_list_bg);
				searchResultView.setThemeSp(ThemeDownloadPathAnalysis.SP_SEARCH);
				searchResultView.initView(buildParaObj(0,""));
			}
			break;

		default:
			break;
		}

		return true;
	}

	@Override
	public void refreshView(int screen,String tab) {
	}

}
