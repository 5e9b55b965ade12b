/*
 * Search screen that inflates its layout and loads hot theme images and hot keywords on a worker
 * thread. The results are posted to a main-thread handler, which fills fixed slots with pages of
 * eight images and nine keywords. Tapping an image, a keyword, or the search button with non-blank
 * text starts ThemeShopV6ClassifySearchActivity with that keyword. The two "change batch" buttons
 * page through the stored lists by advancing shared start indices that wrap back to zero.
 * flushView removes an attached result view and reports whether it did.
 */
package com.nd.hilauncherdev.shop.shop3;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.kitset.Analytics.AnalyticsConstant;
import com.nd.hilauncherdev.kitset.Analytics.HiAnalytics;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.shop.api6.model.HotItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataEnum;
import com.nd.hilauncherdev.shop.api6.net.PageInfo;
import com.nd.hilauncherdev.shop.api6.net.ServerResult;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6ViewParaObj;
import com.nd.hilauncherdev.shop.shop6.search.ThemeShopV6ClassifySearchActivity;
import com.nd.hilauncherdev.shop.shop6.themelist.ThemeShopV6ThemeList;
import com.nd.hilauncherdev.shop.util.ShopNetTool;

import java.util.ArrayList;

/**
 * 搜索主题
 * 
 */
public class ThemeShopV2ForSearchView extends CommonAppView implements ThemeShopV6ThemeList.Callback {
	
	private static final String TAG = "ThemeShopV2ForSearchView";
	/**
	 * Message code the worker thread sends with both loaded lists; the handler acts on no other
	 * code.
	 */
	private static final int HOTKEY_UPDATE = 1;
	private FrameLayout 	container=null;
	
	private AsyncImageLoader mAsyncImageLoader;
	private EditText mEditKeyword;
	private TextView mTextViewResult;
	private LinearLayout mButtonSearch;

	Context ctx;
	LinearLayout resultLayout;
	LinearLayout wait_layout, neterror_layout;

	private ImageView cleanSearch;
	private TextView shop_theme_hot;
	private LinearLayout  exchangeHotItemBn,exchangeHotKeyBn;
	
	private View refreshView;
	
	private String mKeyword;

	private ThemeShopV6ThemeList searchResultView = null;
	/**
	 * Set by the first non-null page info, so later pages do not overwrite the hit count shown in
	 * the result title.
	 */
	private boolean bSetResultHit = false;
	
	/**
	 * Both start indices advance once per filled slot and are reset to 0 by the wrap checks at the
	 * end of each paging method.
	 */
	private int startHotItem = 0;// 热门主题 的开始项
	private int startHotKey = 0;// 热门关键字 的开始项

	/**
	 * Assigned only after both lists load, and the paging methods call size() on them, so paging
	 * must not run before a successful load.
	 */
	private ArrayList<HotItem> mListHotItem;
	private ArrayList<String> mListHotKey;

	public ThemeShopV2ForSearchView(Context context) {
		super(context);
		ctx = context;
		initView();
		// Must follow initView, because the loader reads wait_layout and neterror_layout, which
		// initView looks up.
		loadCatagoryAndHotKey();
	} 
	
	/**
	 * 联网获取热门主题
	 * 
	 * @return
	 */
	private ArrayList<HotItem> getAllHotItem() {
		// A request that is not OK yields null, which the handler treats as a network failure.
		ServerResult<HotItem> serverResult = ThemeNetOptApi.getHotImage_4026(this.getContext(), 1, 24);
		return serverResult.getCsResult().isRequestOK() ? serverResult.itemList : null;
	}
	
	
	/**
	 * 联网获取热门关键字
	 */
	private ArrayList<String> getAllHotKey() {
		// A request that is not OK yields null; the paging code copes with a list of any length.
		ServerResult<String> result = ThemeNetOptApi.getSearchKey_4025(this.getContext(), 2, 1, 27);
		return result.getCsResult().isRequestOK() ? result.itemList : null;
	}
	
	
	/**
	 * The handler is bound to the constructing thread's looper, so these view updates run on the
	 * UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HOTKEY_UPDATE: {  
				wait_layout.setVisibility(View.GONE);
				neterror_layout.setVisibility(View.GONE);
				Object[] objs = (Object[]) msg.obj;
				// The loader always sends a two-element array; anything else is ignored and both
				// layouts stay hidden.
				if (objs != null && objs.length == 2) {
					ArrayList<HotItem> listHotItem = (ArrayList<HotItem>) objs[0];
					ArrayList<String> listHotKey = (ArrayList<String>) objs[1];
					// 获取相关数据失败
					if (listHotItem == null) {
			    		wait_layout.setVisibility(View.GONE);
			    		neterror_layout.setVisibility(View.VISIBLE);
						ShopNetTool.toastShowSpacTime(ctx,
								R.string.txt_network_problem);
						return;
					}
					if (listHotKey == null) {
						neterror_layout.setVisibility(View.VISIBLE);
						ShopNetTool.toastShowSpacTime(ctx,
								R.string.txt_network_problem);
						return;
					}

					// Both lists are stored together, so paging never sees one new list paired
					// with one old list.
					mListHotItem = listHotItem;
					mListHotKey = listHotKey;

					initQuickSearch();

				}
				break;
			}
			}
		}
	};

	/**
	 * 加载 热门分类 和 热门关键字 数据
	 */
	private void loadCatagoryAndHotKey() {
		// The wait layout stays visible until the handler answers, whether with success or
		// failure.
		wait_layout.setVisibility(View.VISIBLE);
		neterror_layout.setVisibility(View.GONE);
		ThreadUtil.executeMore(new Runnable() {

			@Override
			public void run() {
				// The two network calls run one after the other off the UI thread, and both
				// results travel in a single message.
				ArrayList<HotItem> listHotItem = getAllHotItem();
				ArrayList<String> listHotKey = getAllHotKey();
				Message msg = handler.obtainMessage(HOTKEY_UPDATE,
						new Object[] { listHotItem, listHotKey });
				msg.sendToTarget();
			}

		});
	}

// 快速搜索的关键词
	private void initQuickSearch() {

		changeMoreHotItem();
		changeMoreHotKey();

	}

	// 热门主题换一批点击事件

	private void changeMoreHotItem() {
		// Created lazily on the first page and reused by later pages and the change-batch button.
		if (mAsyncImageLoader == null)
			mAsyncImageLoader = new AsyncImageLoader();
		int slot = 0;
		int oneTimeHotItem = 8;

		// Eight or fewer themes fit on one page, so the change button is hidden.
		if (mListHotItem.size() <= oneTimeHotItem) {
			exchangeHotItemBn.setVisibility(View.INVISIBLE);
		}
		// Hiding all eight slots first leaves the unused slots blank when the last page is short.
		for (int x = 0; x < oneTimeHotItem; x++) {

			// Slots are resolved by the names shop_theme_img_1 to shop_theme_img_8, so the layout
			// must define each one.
			int categoryResID = getResources().getIdentifier(
					"shop_theme_img_" + (x + 1), "id", getContext().getPackageName());
			View hotImgView = findViewById(categoryResID);
			hotImgView.setVisibility(View.INVISIBLE);
		}

		for (int i = startHotItem; i < mListHotItem.size(); i++) {
			final HotItem hotItem = mListHotItem.get(i);
			int categoryResID = getResources().getIdentifier(
					"shop_theme_img_" + (slot + 1), "id", getContext().getPackageName());
			final ImageView shop_theme_hotimg = (ImageView) findViewById(categoryResID);
			shop_theme_hotimg.setVisibility(View.VISIBLE);
			// The tag links the slot to its theme for the click listener and for the image
			// callback's staleness check.
			shop_theme_hotimg.setTag(hotItem);
			shop_theme_hotimg.setOnClickListener(hotItemSearchListener);
			Drawable cachedImage = mAsyncImageLoader.loadDrawable(
					hotItem.imgUrl, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// A slot that a later page has tagged with another theme keeps that theme's image.
							if (shop_theme_hotimg != null && shop_theme_hotimg.getTag() == hotItem) {
								if (imageDrawable == null)
									return;
								shop_theme_hotimg.setImageDrawable(imageDrawable);
								AlphaAnimation aa = new AlphaAnimation(0.7f,
										1.0f);
								aa.setDuration(1000);
								shop_theme_hotimg.startAnimation(aa);
							}
						}
					});
			// A non-null return is drawn at once; otherwise a placeholder shows until the callback
			// delivers the image.
			if (cachedImage == null) {
				shop_theme_hotimg
						.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
			} else {
				shop_theme_hotimg.setImageDrawable(cachedImage);
			}
			startHotItem++;
			slot++;
			if (slot >= oneTimeHotItem)
				break;
		}

		// Example with 20 themes: pages start at 0, 8 and 16, and the third page fills 4 slots,
		// leaving 20; because 20 % 8 = 4, the index wraps to 0.
		if (startHotItem % oneTimeHotItem != 0)
			startHotItem = 0;
		// Covers lengths that are exact multiples of eight, such as 16: after the second page the
		// index equals the size and wraps.
		if (startHotItem == mListHotItem.size())
			startHotItem = 0;

	}

	/**
	 * 图片点击搜索
	 */
	View.OnClickListener hotItemSearchListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view instanceof ImageView) {
				HotItem hotItem = (HotItem) view.getTag();
				// The theme's name becomes the search keyword.
				searchByKeyWord(hotItem.name,ThemeCataEnum.SEARCH);
			}

		}
	};

	// 热门关键字 换一批点击事件
	private void changeMoreHotKey() {
		int slot = 0;
		// Nine keyword slots, shop_theme_hot_1 to shop_theme_hot_9; unlike the image button, the
		// keyword change button is never hidden.
		int oneTimeHotKey = 9;
		for (int x = 0; x < oneTimeHotKey; x++) {

			int hotKeyResID = getResources().getIdentifier(
					"shop_theme_hot_" + (x + 1), "id", getContext().getPackageName());
			View hotKeyView = findViewById(hotKeyResID);
			hotKeyView.setVisibility(View.INVISIBLE);
		}
		for (int i = startHotKey; i < mListHotKey.size(); i++) {
			String hotKey = mListHotKey.get(i);
			int hotKeyResID = getResources().getIdentifier(
					"shop_theme_hot_" + (slot + 1), "id", getContext().getPackageName());
			shop_theme_hot = (TextView) findViewById(hotKeyResID);
			shop_theme_hot.setVisibility(View.VISIBLE);
			shop_theme_hot.setText(hotKey);
			shop_theme_hot.setOnClickListener(hotSearchListener);
			startHotKey++;
			slot++;
			if (slot >= oneTimeHotKey)
				break;
		}

		// Same wrap rules as the images: with 27 keywords the pages start at 0, 9 and 18, then 27
		// equals the size and wraps to 0.
		if (startHotKey % oneTimeHotKey != 0)
			startHotKey = 0;
		if (startHotKey == mListHotKey.size())
			startHotKey = 0;
	}

	OnClickListener hotSearchListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view instanceof TextView) {
				// The slot's displayed text is the keyword, so no tag is needed.
				searchByKeyWord(((TextView) view).getText().toString(),
						ThemeCataEnum.SEARCH);
			}
		}
	};

	// 快速搜索的关键词结束

	public void initView() {
		
		addView(R.layout.theme_shop_v2_theme_search);
		
		wait_layout = (LinearLayout)findViewById(R.id.wait_layout);
		neterror_layout = (LinearLayout)findViewById(R.id.neterror_layout);
		refreshView = findViewById(R.id.framework_viewfactory_refresh_btn);
		// Retrying reloads both lists and repeats the wait and error handling.
		refreshView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadCatagoryAndHotKey();
			}
		});
		
		container = (FrameLayout)findViewById(R.id.container);
		resultLayout = (LinearLayout)findViewById(R.id.result);
		mTextViewResult = (TextView)findViewById(R.id.resultTitle);
		mEditKeyword = (EditText)findViewById(R.id.txtSearchInput);

		mEditKeyword.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Shows the soft keyboard whenever the field gains focus.
				if (hasFocus) {
					InputMethodManager  imm =(InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mEditKeyword, InputMethodManager.SHOW_IMPLICIT);
				} else {
					Log.d(TAG, "hasFocus false");
				}
			}
		}); 
		mEditKeyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is visible only while the field holds text; cleanSearch is
				// assigned below, before any text change can fire.
				if (TextUtils.isEmpty(s)) {
					cleanSearch.setVisibility(View.GONE);
				} else {

					cleanSearch.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
 
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		cleanSearch = (ImageView)findViewById(R.id.btnCleanSearch);
		cleanSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditKeyword.setText("");
			}
		});
		mButtonSearch = (LinearLayout)findViewById(R.id.search);

		mButtonSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				HiAnalytics.submitEvent(
						ThemeShopV2ForSearchView.this.getContext(),
						AnalyticsConstant.LAUNCHER_BEAUTY_THEME_SEARCH, "1");
				String sKeyword = mEditKeyword.getText()
						.toString().trim();
				// Blank or whitespace-only input removes any result view and shows a toast instead
				// of searching.
				if (sKeyword.equals("")) {
					removeResultView();
					Toast.makeText(ctx, R.string.theme_shop_search_no_keyword,
							Toast.LENGTH_LONG).show();
				} else {
					searchByKeyWord(sKeyword,ThemeCataEnum.SEARCH);
				} 
			}
		});
		
		exchangeHotKeyBn = (LinearLayout)findViewById(R.id.exchangeHotKeyBn);
		exchangeHotKeyBn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				changeMoreHotKey();
			}
		});
		
		
		exchangeHotItemBn = (LinearLayout)findViewById(R.id.exchangeHotItemBn);
		exchangeHotItemBn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				changeMoreHotItem();
			}
		});
		
		
		// The quick-search container is hidden here, and this class never makes it visible again.
		ScrollView shop_theme_quick_search_container = (ScrollView)findViewById(R.id.shop_theme_quick_search_container);
		shop_theme_quick_search_container.setVisibility(View.GONE);

	}
 
	private void searchByKeyWord(String keyword, ThemeCataEnum themeCataEnum) { 
		// The category is always SEARCH, whatever the argument, and the keyword travels in paraMap
		// under "search_key".
		Intent intent = new Intent(ctx, ThemeShopV6ClassifySearchActivity.class);
		ThemeShopV6ViewParaObj viewParaObj = new ThemeShopV6ViewParaObj();
		viewParaObj.title = ctx.getResources().getString(R.string.theme_shop_v6_func_search);
		viewParaObj.themeCataEnum = ThemeCataEnum.SEARCH;
		viewParaObj.localKey = "theme";
		viewParaObj.paraMap.put("search_key", keyword);
		intent.putExtra("activity_para_obj", viewParaObj);
		ctx.startActivity(intent);
		
	}
  
	@Override
	public void onStarting() {  
		
	}
	
	@Override
	public void onFinished(PageInfo pageInfo) {
		// A null page info shows a count of zero; otherwise only the first non-null page sets the
		// total count.
		if (pageInfo == null) {
			mTextViewResult.setText(String.format(ctx.getResources().getString(
					R.string.theme_search_result), mKeyword, "0"));
		} else if (!bSetResultHit) {
			bSetResultHit = true;
			mTextViewResult.setText(String.format(ctx.getResources().getString(
					R.string.theme_search_result), mKeyword,
					pageInfo.totalRecordNums));
		}

		resultLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 销毁当前的结果视图
	 * @return true 当前存在结果视图销毁操作 false 不存在结果视图
	 */
	public boolean removeResultView(){
		// Nothing happens unless a result view exists and is shown; on removal it is destroyed,
		// detached and the result bar hidden.
		if(container != null && searchResultView != null && searchResultView.isShown()){
			searchResultView.onDestroy();
			container.removeView(searchResultView);
			searchResultView = null;
			resultLayout.setVisibility(View.GONE);
			return true;
		}
		return false;
	}

	@Override
	public boolean flushView() {
		// Returns true only when a result view was actually removed.
		return removeResultView();
	}

}
