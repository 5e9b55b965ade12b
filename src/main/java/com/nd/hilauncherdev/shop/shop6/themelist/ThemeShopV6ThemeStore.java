/*
 * Shows a paged grid of server themes, with a not-logged-in panel, loading and network-error
 * panels, and download-state updates. initView starts a page fetch on a worker thread and
 * registers broadcast receivers. loadThemes fetches a page and sendThemeListUpdateMessage hands
 * the result to the main-thread handler, which passes it through initPageData into the adapter.
 * The adapter drops duplicates through the shared themeIDMap, and its scroll listener asks for the
 * next page once the grid's last loaded item is visible. onDestroy unregisters the receivers and
 * releases the adapter's image cache.
 */
package com.nd.hilauncherdev.shop.shop6.themelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.kitset.util.StringUtil;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.payment.sessionmanager.SessionManage;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.ThemeItem;
import com.nd.hilauncherdev.shop.api6.net.PageInfo;
import com.nd.hilauncherdev.shop.api6.net.ServerResult;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.shop3.AsyncImageLoader;
import com.nd.hilauncherdev.shop.shop3.db.LocalAccessor;
import com.nd.hilauncherdev.shop.shop3.down.DownloadStatHelp;
import com.nd.hilauncherdev.shop.shop3.down.ThemeShopV2DownloadManager;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6ViewParaObj;
import com.nd.hilauncherdev.shop.shop6.themedetail.ThemeShopV6DetailActivity;
import com.nd.hilauncherdev.shop.util.ShopNetTool;
import com.nd.hilauncherdev.webconnect.downloadmanage.widget.LauncherDownloadBroadcastExtra;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主题商店 第六版的 主题专区
 */
public class ThemeShopV6ThemeStore extends CommonAppView {
	private ThemeGridViewAdapter themeAdapter;
	private GridView mGridViewTheme;
	private ThemeShopV6ViewParaObj paraObj;
	private Callback resultCallBack = null;
	/**
	 * Page size is set in setupViews to match the column count: 15 for three columns, 10 for two.
	 */
	private int mPageSize;
	/**
	 * IDs of every theme already added to the adapter, filled by the adapter's filterTheme so a
	 * theme returned on two pages is shown once. The adapter's clear empties it.
	 */
	private HashMap<String, String> themeIDMap = new HashMap<String, String>();

	private RelativeLayout noLoginLayout;   // 未登录的显示画面
	private RelativeLayout orderGoLogin;

	private ThemeStoreReceiver mThemeStoreReceiver;
	private LoginReceiver mLoginReceiver;
	private ThemeDownloadStateReceiver mProgressReceiver;
	// 刷新View
	private View refreshView;
	private LinearLayout neterror_layout;
	/**
	 * True until a scroll-triggered load. It decides whether a failed request shows the full-page
	 * network error or only hides the footer spinner.
	 */
	private boolean bFirstLoad = true;
	private LayoutInflater mInflater = null;

	private static final int MESSAGE_THEME_LIST_UPDATE = 1;

	/**
	 * Never reassigned in this class, so setupViews picks three columns and the download-state
	 * marking in sendThemeListUpdateMessage and ThemeDownloadStateReceiver is skipped.
	 */
	private boolean isThreeModule = true;

	/**
	 * wait_layout is the full-page loading panel. wait_layout2 is the footer spinner for later
	 * pages, and its visibility also keeps a second scroll load from starting while one is
	 * pending.
	 */
	private LinearLayout wait_layout;
	private LinearLayout wait_layout2;

	/**
	 * Next page to request, starting at 1. It advances only after a successful response, so a
	 * retry asks for the same page again.
	 */
	int mPageIndex = 1;
	/**
	 * Total record count from the latest PageInfo. The scroll listener stops requesting pages once
	 * the last visible index reaches mRecordCount - 1.
	 */
	private int mRecordCount = 0;
	private Context ctx;
	
	public ThemeShopV6ThemeStore(Context context) {
		super(context);
		ctx = context;
		// Must run before setupViews, which looks up the inflated children by ID.
		addView(R.layout.theme_shop_v6_theme_list);
		mInflater = LayoutInflater.from(ctx);
		setupViews();
	}
	/**
	 * Inflates the layout straight in as children of this view.
	 */
	@Override
	public void addView(int layoutId) {
		LayoutInflater.from(ctx).inflate(layoutId, this);
	}

	/**
	 * Also run by the refresh button after a network error. Each call shows the loading panel,
	 * loads page mPageIndex and registers the receivers.
	 */
	public void initView(ThemeShopV6ViewParaObj pObj) {

		paraObj = pObj;
		bInitFlag = false;
		wait_layout.setVisibility(View.VISIBLE);
		neterror_layout.setVisibility(View.GONE);

		loadThemesList(mPageIndex, mPageSize);
		registerLoginReceiver();
		registerDownloadProgressReceiver();
		registerThemeStoreReceiver();
	}

	/**
	 * 清空列表后重新加载
	 */
	private void reLoadData() {
		if (themeAdapter != null) {
			themeAdapter.clear();
			bFirstLoad = true;
			wait_layout.setVisibility(View.VISIBLE);
			// Together with clear(), which also empties themeIDMap, this restarts paging at page 1
			// and lets themes from earlier pages be accepted again. bFirstLoad set back to true
			// makes a failure show the full-page error again.
			mPageIndex = 1;
			loadThemesList(mPageIndex, mPageSize);
		}
	}

	private void loadThemesList(final int page, final int size) {
		// noLoginLayout is assigned only in checkNoLoginList and never reset. Once the panel has
		// been added, this call and all later ones skip the fetch.
		checkNoLoginList();
		if (noLoginLayout == null) {
			// The fetch is a network call, so it runs off the UI thread. Its result comes back
			// through the handler.
			ThreadUtil.executeMore(new Runnable() {
				public void run() {
					loadThemes(page, size);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterLoginReceiver();
		unregisterDownloadProgressReceiver();
		unregisterThemeStoreReceiver();
		// After this the adapter holds no items and its loader holds no cached images.
		themeAdapter.mAsyncImageLoader.releaseImageCache();
		themeAdapter.getItems().clear();
		System.gc();
	}

	/**
	 * Runs on the handler's thread. A null list or page info is replaced by an empty one, so the
	 * grid is still notified and mRecordCount takes the PageInfo default.
	 */
	private void initPageData(List<ThemeItem> listTheme, PageInfo pageInfo) {
		if (pageInfo == null) {
			pageInfo = new PageInfo();
		}
		if (listTheme == null) listTheme = new ArrayList<ThemeItem>();
		setGlobalPageInfo(pageInfo);
		themeAdapter.addThemeItems(listTheme);
		themeAdapter.notifyDataSetChanged();
	}

	private void setupViews() {

		mGridViewTheme = (GridView) findViewById(R.id.theme_shop_theme_list_grid);

		// Both settings give five rows per page: 3 x 5 = 15 and 2 x 5 = 10.
		if (isThreeModule) {
			mGridViewTheme.setNumColumns(3);
			mPageSize = 15;
		} else {
			mGridViewTheme.setNumColumns(2);
			mPageSize = 10;
		}

		wait_layout = (LinearLayout) findViewById(R.id.wait_layout);
		wait_layout2 = (LinearLayout) findViewById(R.id.wait_layout2);
		neterror_layout = (LinearLayout) findViewById(R.id.neterror_layout);
		refreshView = findViewById(R.id.framework_viewfactory_refresh_btn);

		refreshView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initView(paraObj);
			}
		});

		wait_layout.setVisibility(View.VISIBLE);

		themeAdapter = new ThemeGridViewAdapter(mGridViewTheme);

		mGridViewTheme.setAdapter(themeAdapter);
	}

	/**
	 * A blocking request. It is called only from worker threads: the one in loadThemesList and the
	 * one in the scroll listener.
	 */
	private void loadThemes(final int pageIndex, final int pageSize) {
		sendThemeListUpdateMessage(ThemeNetOptApi.getThemeStore_4013(ctx, 2, pageIndex, pageSize));
	}
	/**
	 * When the request fails, posts the error UI and returns without sending a message. When it
	 * succeeds, bumps mPageIndex and sends the items. A null result still sends a message, with a
	 * null list and null page info.
	 */
	private void sendThemeListUpdateMessage(ServerResult<ThemeItem> result) {
		PageInfo pageInfo = null;
		ArrayList<ThemeItem> recList = null;
		if (result != null) {
			if (!result.getCsResult().isRequestOK()) {
				handler.post(new Runnable() {
					public void run() {
						if (bFirstLoad) {
							bInitFlag = true;
							wait_layout.setVisibility(View.GONE);
							neterror_layout.setVisibility(View.VISIBLE);
						} else {
							wait_layout2.setVisibility(View.GONE);
						}
						ShopNetTool.toastShowSpacTime(ctx, R.string.txt_network_problem);
					}
				});
				return;
			} else {
				// Advances before the items are applied, so a following scroll load asks for the
				// next page. For example, after page 1 succeeds, mPageIndex is 2.
				mPageIndex++;
			}
			pageInfo = result.getPageInfo();
			recList = result.itemList;
			if (!isThreeModule) {
				//主题列表标记下载状态
				setThemeState(recList);
			}
		}
		// The list and the page info travel as a two-element Object array. handleMessage unpacks
		// them in the same order.
		final Message msg = handler
				.obtainMessage(MESSAGE_THEME_LIST_UPDATE, new Object[] {recList, pageInfo });
		msg.sendToTarget();
	}

	private final int UPDATE_GAP = 4 * 1000;
	private long lastUpdatedTime = 0l;

	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_THEME_LIST_UPDATE:
					// All three panels are hidden before new data is applied, whether this is the
					// first page or a later one.
					wait_layout.setVisibility(View.GONE);
					wait_layout2.setVisibility(View.GONE);
					neterror_layout.setVisibility(View.GONE);

					Object[] objs = (Object[])msg.obj;
					if (objs != null) {
						List<ThemeItem> listTheme = (List<ThemeItem>) objs[0];
						PageInfo pageInfo = (PageInfo) objs[1];
						// initPageData swaps in an empty PageInfo only for its own use. The
						// callback below still gets null when the server result was null.
						initPageData(listTheme, pageInfo);
						// 回调总数据
						if (resultCallBack != null) resultCallBack.onFinished(pageInfo);
					}

					break;
			}
		}
	};

	private void setGlobalPageInfo(PageInfo pageInfo) {
		mRecordCount = pageInfo.totalRecordNums;
	}

	/**
	 * 设置回调方法
	 * 
	 * @param resultCallBack
	 */
	public void setCallBack(Callback resultCallBack) {
		this.resultCallBack = resultCallBack;
	}

	/**
	 * 提示信息
	 * 
	 * @param resid
	 */
	private void showMessage(final int resid) {
		// Posts through the handler so it can be called from a worker thread.
		handler.post(new Runnable() {
			public void run() {
				Toast.makeText(ctx, resid, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static interface Callback {
		public void onStarting();
		public void onFinished(PageInfo pageInfo);
	}

	/**
	 * Keeps the loaded themes in order, plus a parallel list of their IDs that is passed to the
	 * detail screen. It also owns the image loader and the busy flag that scrolling toggles.
	 */
	private class ThemeGridViewAdapter extends BaseAdapter {
		private GridView mGridView;
		private AsyncImageLoader mAsyncImageLoader;
		private List<ThemeItem> mListTheme;
		/**
		 * Last visible position, set in onScroll and read when scrolling stops.
		 */
		private int mVisibleLastIndex = 0;
		// 主题包ID列表(store编码)
		private final ArrayList<String> mlistThemeIDs = new ArrayList<String>();
		// 判断滚动时要不要去更新Image

		private boolean mBusy = false;
		public ThemeGridViewAdapter(GridView gridView) {
			mGridView = gridView;
			mAsyncImageLoader = new AsyncImageLoader();
			mListTheme = new ArrayList<ThemeItem>();
			mGridView.setOnScrollListener(onScrollListener);
		}

		// 得到页面所有主题的ID
		public ArrayList<String> getListThemeIDs() {
			return mlistThemeIDs;
		}

		/**
		 * Both lists get the same filtered items in the same order, so index i of mListTheme
		 * matches index i of mlistThemeIDs.
		 */
		public void addThemeItems(List<ThemeItem> _listTheme) {

			final List<ThemeItem> resultList = filterTheme(_listTheme);

			mListTheme.addAll(resultList);

			for (int i = 0; i < resultList.size(); i++)
				mlistThemeIDs.add(resultList.get(i).getId());
		}
		/**
		 * 过滤主题
		 * @return
		 */
		private List<ThemeItem> filterTheme(List<ThemeItem> _listTheme) {
			// Keeps only items whose ID is not yet in themeIDMap and records each kept ID. Repeats
			// within one batch are dropped too: IDs a, b, a yield a, b.
			final List<ThemeItem> resultList = new ArrayList<ThemeItem>();
			for (int i = 0; i < _listTheme.size(); i++) {
				final ThemeItem themeItem = _listTheme.get(i);
				String themeID = themeItem.getId();
				if (themeIDMap.get(themeID) == null) {
					themeIDMap.put(themeID, themeID);
					resultList.add(themeItem);
				}
			}
			return resultList;
		}

		public void clear() {
			mListTheme.clear();
			mlistThemeIDs.clear();
			themeIDMap.clear();
		}

		/**
		 * The list removal matches through ThemeItem.equals on a probe item that has only the ID
		 * set. The ID list is matched case-insensitively.
		 */
		public void removeItemByThemeId(String themeid) {
			ThemeItem item = new ThemeItem();
			item.setId(themeid);
			mListTheme.remove(item);

			for (int i = 0; i < mlistThemeIDs.size(); i++) {
				String themeID = mlistThemeIDs.get(i);
				if (themeID.equalsIgnoreCase(themeid)) {
					mlistThemeIDs.remove(i);
				}
			}
		}

		public List<ThemeItem> getItems() {
			return mListTheme;
		}

		public int getCount() {
			return mListTheme.size();
		}

		public Object getItem(int position) {
			return mListTheme.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles convertView through the ItemCache stored as its tag, then rebinds every field
		 * for the theme at this position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ItemCache cache;
			if (view == null) {
				view = mInflater.inflate(
						isThreeModule ? R.layout.theme_shop_v6_theme_module_list_grid_item_three
								: R.layout.theme_shop_v6_theme_module_list_grid_item_two, null);
				cache = new ItemCache(view);
				view.setTag(cache);
			} else {
				cache = (ItemCache) view.getTag();
			}

			final ThemeItem theme = mListTheme.get(position);
			cache.themeItem = theme;
			// Tagging the image with its poster URL lets the async callback find the right view
			// through findViewWithTag. A recycled view now tagged with another URL won't get a
			// stale image.
			cache.imgIcon.setTag(theme.getLargePostersUrl());

			final int curPosition = position;
			// Captured for each binding so a click on a recycled cell opens the theme it currently
			// shows.
			final String curThemeid = cache.themeItem.getId();

			// 跳转到主题详情
			cache.imgIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ArrayList<String> mlistThemeIDs = getListThemeIDs();

					Intent it = new Intent().setClass(ctx, ThemeShopV6DetailActivity.class);
					it.putExtra("themeid", curThemeid);
					it.putExtra("placeId", DownloadStatHelp.PLACEID_STORE);
					// Sends the full ID list and the position so the detail screen knows where
					// this theme sits in the list.
					it.putStringArrayListExtra("listViewThemeIDs", mlistThemeIDs);
					it.putExtra("curThemePostion", curPosition);
					ctx.startActivity(it);
				}
			});


			// findViewById returns null when the inflated layout lacks these views, so the
			// download and collect buttons are optional.
			if (cache.downrl != null) {
				cache.downrl.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						ThemeShopV2DownloadManager manager = new ThemeShopV2DownloadManager();
						manager.downloadTheme(ctx, theme);
					}

				});

			}
			if (cache.storeImg != null) {
				cache.storeImg.setSelected(theme.getIsCollect() == 1);
				cache.storeImg.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					}
				});
			}


			Drawable cachedImage = null;

			// While the grid is idle, the loader may return a cached drawable at once or deliver
			// one later through the callback. While it scrolls, only a drawable still held in the
			// weak-reference cache is used. The idle handler's notifyDataSetChanged later rebinds
			// and loads what was skipped.
			if (!mBusy) {
				cachedImage = mAsyncImageLoader.loadDrawable(theme.getLargePostersUrl(),
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								if (mGridView != null) {
									ImageView imageViewByTag = (ImageView) mGridView
											.findViewWithTag(imageUrl);
									if (imageViewByTag != null && imageDrawable != null) {
										imageViewByTag.setImageDrawable(imageDrawable);
										// The image fades from 70% to full opacity over 1000 ms.
										AlphaAnimation aa = new AlphaAnimation(0.7f, 1.0f);
										aa.setDuration(1000);
										imageViewByTag.startAnimation(aa);
									}
								}
							}
						});
			} else {
				if (mAsyncImageLoader.imageCache.containsKey(theme.getLargePostersUrl())) {
					WeakReference<Drawable> weakReference = mAsyncImageLoader.imageCache
							.get(theme.getLargePostersUrl());
					Drawable drawable = weakReference.get();
					if (drawable != null) {
						cachedImage = drawable;
					}
				}
			}

			// A placeholder shows until the poster arrives through the callback.
			if (cachedImage == null) {
				cache.imgIcon.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
			} else {
				cache.imgIcon.setImageDrawable(cachedImage);
			}
			// State 3 is what setThemeState sets for locally installed themes, and it shows the
			// apply label. States other than 1, 2, 3, 6 and 7 show progress: 0 shows the waiting
			// text, 100 the installing text, and any other value a percentage, such as 42 as
			// "42%". States 1, 2, 6 and 7 show the price.
			if (cache.themeItem.themeState == 3) {
				cache.tvwPrice.setText(R.string.theme_shop_theme_apply);
			} else if (cache.themeItem.themeState != 3 && cache.themeItem.themeState != 6
					&& cache.themeItem.themeState != 1
					&& cache.themeItem.themeState != 7
					&& cache.themeItem.themeState != 2) {

				if (cache.themeItem.progress == 0) {
					cache.tvwPrice.setText(R.string.theme_shop_v6_down_wait);
				} else if (cache.themeItem.progress == 100) {
					cache.tvwPrice.setText(R.string.theme_shop_v2_theme_detail_installing_txt);
				} else {
					cache.tvwPrice.setText(cache.themeItem.progress + "%");
				}

			} else {

				String sThemePriceTitle = "";
				String sPrice = theme.getPrice();
				// Global.isFreeForPrice picks the free label and colour. Otherwise the raw price
				// string is shown in the charge colour.
				if (Global.isFreeForPrice(sPrice)) {
					sThemePriceTitle = Global.R(R.string.text_for_free);
					cache.tvwPrice.setText(sThemePriceTitle);
					cache.tvwPrice.setTextColor(getResources().getColor(R.color.theme_shop_v6_price_free));
				} else {
					cache.tvwPrice.setText(sPrice);
					cache.tvwPrice.setTextColor(getResources().getColor(R.color.theme_shop_v6_price_charge));
				}

			}
			cache.tvwTitle.setText(theme.getName());
			return view;
		}

		/**
		 * A linear search that compares IDs case-insensitively and returns the first match. A null
		 * ID or no match returns null.
		 */
		public ThemeItem getItemByThemeId(String themeID) {
			ThemeItem downingTaskItem = null;
			if (themeID != null) {
				for (int i = 0; i < mListTheme.size(); i++) {
					ThemeItem tmpDowningTaskItem = mListTheme.get(i);
					if (themeID.equalsIgnoreCase(tmpDowningTaskItem.getId())) {
						downingTaskItem = tmpDowningTaskItem;
						break;
					}
				}
			} else {
				return null;
			}
			return downingTaskItem;
		}

		/**
		 * Does nothing when the ID is null or not loaded. Otherwise it stores the new state and
		 * progress and redraws the whole grid.
		 */
		public void updateDownTaskProcess(String themeID, int progress, int opType, String newThemeID) {
			if (themeID != null) {
				ThemeItem downingThemeItem = getItemByThemeId(themeID);
				if (downingThemeItem != null) {
					downingThemeItem.themeState = opType;
					downingThemeItem.progress = progress;
					notifyDataSetChanged();
				}
			}
		}
		// 判断滚动时要不要去更新Image
		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
					// 惯性滚动
					case SCROLL_STATE_FLING:
						// While the grid flings or is dragged, getView skips new image loads.
						mBusy = true;
						break;
					// 正在滚动
					case SCROLL_STATE_TOUCH_SCROLL:
						mBusy = true;
						break;
					// 停止滚动
					case SCROLL_STATE_IDLE:
						mBusy = false;
						// Rebinds the visible cells so images skipped during the scroll load now.
						notifyDataSetChanged();
						// Loads more only when the last item in the adapter is visible, fewer
						// than the total are shown and no page is still loading (the footer
						// spinner shows until it is applied). Example: with 15 items shown and
						// mRecordCount 40, index 14 < 39, so the next page is requested.
						int itemsLastIndex = getCount() - 1; // 数据集最后一项的索引
						// 此时已经是最后一页的底部
						if (mVisibleLastIndex == itemsLastIndex
								&& mVisibleLastIndex < (mRecordCount - 1)
								&& wait_layout2.getVisibility() != View.VISIBLE) {
							wait_layout2.setVisibility(View.VISIBLE);
							// 加载更多数据
							new Thread(new Runnable() {
								public void run() {
									// Marks later failures as non-first, so they only hide the
									// footer spinner.
									bFirstLoad = false;
									loadThemes(mPageIndex, mPageSize);
								}
							}).start();
						}
						break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// For example, with first position 9 and 6 cells visible, the last visible index
				// is 14.
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		};
	}

	/**
	 * View holder stored as each cell's tag, so findViewById runs only when a cell is first
	 * inflated.
	 */
	private class ItemCache {
		public TextView tvwTitle;
		public TextView tvwPrice;
		public ImageView imgIcon;
		public ImageView storeImg;

		public View downrl; // 下载按钮
		public ThemeItem themeItem;
		public ItemCache(View view) {
			downrl = view.findViewById(R.id.downrl);
			imgIcon = (ImageView) view.findViewById(R.id.imgTheme);
			tvwTitle = (TextView) view.findViewById(R.id.theme_shop_item_title);
			tvwPrice = (TextView) view.findViewById(R.id.theme_shop_item_price);
			storeImg = (ImageView) view.findViewById(R.id.store_img);
		}
	}

	/**
	 * Reads the state (default 6), the progress (default 0) and the theme ID from the
	 * identification extra. It applies them only in two-column mode.
	 */
	class ThemeDownloadStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null) {
				if (!isThreeModule) {

					int state = intent.getIntExtra("state", 6);
					// 进度
					int progress = intent.getIntExtra("progress", 0);
					// 标识
					String themeId = intent
							.getStringExtra("identification");

					if (themeAdapter != null)
						themeAdapter.updateDownTaskProcess(themeId, progress, state, "");

				}
			}

		}
	}
	/**
	 * 主题收藏成功广播接收
	 * 
	 */
	private class ThemeStoreReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	private class LoginReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * Returns the existing panel or inflates a new one. The new panel is not attached here.
	 */
	private RelativeLayout getNoLoginLayout() {
		if (noLoginLayout != null) {
			return noLoginLayout;
		}
		return (RelativeLayout) mInflater.inflate(
				R.layout.theme_shop_v6_theme_store_nologin_bg, null);
	}

	/**
	 * With an empty session ID, the panel is added at most once and the loading panel is hidden.
	 */
	private void checkNoLoginList() {
		// 未登录：显示未登录画面
		if (StringUtil.isEmpty(SessionManage.getSessionId())) {
			if (noLoginLayout == null) {
				noLoginLayout = getNoLoginLayout();
				addView(noLoginLayout);
			}
			wait_layout.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * The receiver is created once and reused. Exceptions are caught and printed, so a failed
	 * registration doesn't interrupt initView.
	 */
	private void registerThemeStoreReceiver() {
		try {
			if (mThemeStoreReceiver == null) {
				mThemeStoreReceiver = new ThemeStoreReceiver();
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction("store_theme_success_action");
			ctx.registerReceiver(mThemeStoreReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exceptions are caught, such as the IllegalArgumentException unregisterReceiver throws for a
	 * receiver that isn't registered.
	 */
	private void unregisterThemeStoreReceiver() {
		try {
			if (mThemeStoreReceiver != null) {
				ctx.unregisterReceiver(mThemeStoreReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerLoginReceiver() {
	}

	private void unregisterLoginReceiver() {
	}

	private void registerDownloadProgressReceiver() {
		try {
			if (mProgressReceiver == null) {
				mProgressReceiver = new ThemeDownloadStateReceiver();
			}
			// Listens for download-state broadcasts and for the theme install response action.
			IntentFilter filter = new IntentFilter(LauncherDownloadBroadcastExtra.ACTION_DOWNLOAD_STATE);
			filter.addAction("nd.pandahome.response.theme.apt.install");
			ctx.registerReceiver(mProgressReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void unregisterDownloadProgressReceiver() {
		try {
			if (mProgressReceiver != null) {
				ctx.unregisterReceiver(mProgressReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 主题列表状态设置
	 * @param listTheme
	 */
	private void setThemeState(ArrayList<ThemeItem> listTheme) {
		// Runs on the worker thread before the list is posted. Each item whose ID LocalAccessor
		// maps to a local theme ID gets state 3, which shows the apply label.
		String mInstallThemeId;
		if (listTheme != null) {
			for (int i = 0; i < listTheme.size(); i++) {
				mInstallThemeId = LocalAccessor.getInstance(ctx)
						.getThemeIdById(listTheme.get(i).getId());
				if (mInstallThemeId != null) {
					listTheme.get(i).themeState = 3;
				}
			}
		} else {
			return;
		}
	}
}
