/*
 * Screen that hosts the merged search and category tab view under a keyword box. onCreate reads
 * the launch parameters and pushes an optional keyword and a starting tab into the tab view, which
 * loads that page. The search button later sends the trimmed box text and reloads whichever page
 * is showing. Lifecycle calls are passed through to the tab view.
 */
package com.nd.hilauncherdev.shop.shop6.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.kitset.util.StringUtil;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6ViewParaObj;
import com.nd.hilauncherdev.shop.util.ShopNetTool;

/**
 * @Description: 搜索、分类合并模块
 */
public class ThemeShopV6ClassifySearchActivity extends Activity {
	private ThemeShopV6ClassifySearchTabView tabview;
	private ThemeShopV6ViewParaObj paraObj = null;
	private LinearLayout mButtonSearch;
	private EditText mEditKeyword;
	private String searchKey = "";
	private ImageView cleanSearch;
	private int currTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_shop_v6_classify_searche_view);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		initData();
		initView();
	}

	private void initData() {
		// The search key arrives in paraObj.paraMap under "search_key". It is passed on only when
		// StringUtil.isEmpty says it is not empty. Without paraObj the screen opens with no key.
		paraObj = (ThemeShopV6ViewParaObj) this.getIntent().getSerializableExtra("activity_para_obj");
		if (paraObj != null) {
			searchKey = (String) paraObj.paraMap.get("search_key");
		}
	}

	private void initView() {
		tabview = (ThemeShopV6ClassifySearchTabView) findViewById(R.id.tabview);
		mEditKeyword = (EditText) findViewById(R.id.txtSearchInput);

		mEditKeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the clear button only while the box holds text. This listener reads
				// cleanSearch, so that field must be bound before any setText runs; initView sets
				// the saved keyword only after binding it.
				if (TextUtils.isEmpty(s)) {
					cleanSearch.setVisibility(View.GONE);
				} else {
					cleanSearch.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		cleanSearch = (ImageView) findViewById(R.id.btnCleanSearch);

		cleanSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying the box also fires the watcher above, which hides this button again.
				mEditKeyword.setText("");
			}
		});
		tabview.setEditText(mEditKeyword);
		mButtonSearch = (LinearLayout) findViewById(R.id.search);
		// A known localKey picks its tab by position in the tab view's key list, so "theme" gives
		// 0. An unknown key yields -1, which is replaced by the first tab.
		if (paraObj != null && !StringUtil.isEmpty(paraObj.localKey)) {
			currTab = tabview.getTabIndexByLocalKey(paraObj.localKey);
			if (currTab < 0) {
				currTab = 0;
			}
		}

		if (!StringUtil.isEmpty(searchKey)) {
			mEditKeyword.setText(searchKey);
			tabview.setSearchKey(searchKey);
		}

		// Runs whether or not a keyword was given, so the starting page is loaded once here.
		tabview.setInitTab(currTab);
		initSearchButton();
	}

	private void initSearchButton() {
		mButtonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Trimmed, so a box holding only spaces counts as empty and shows the no-keyword
				// toast instead of searching.
				searchKey = mEditKeyword.getText().toString().trim();
				if (!StringUtil.isEmpty(searchKey)) {
					// Reloads the page the user is on with the new keyword rather than going back
					// to the launch tab.
					currTab = tabview.getCurrentScreen();
					tabview.setSearchKey(searchKey);
					tabview.setInitTab(currTab);
				} else {
					ShopNetTool.toastShowSpacTime(
							ThemeShopV6ClassifySearchActivity.this,
							R.string.theme_shop_search_no_keyword);
				}
				// The keyboard is hidden on both branches.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEditKeyword.getWindowToken(), 0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (tabview != null) {
			tabview.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (tabview != null) {
			tabview.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tabview != null) {
			tabview.onDestroy();
		}
	}
}
