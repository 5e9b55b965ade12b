/*
 * Shows a paged list of shop themes as a ranking: the first row holds one large entry and each
 * later row three numbered entries. initView resets paging and starts a background request, and
 * loadThemes picks a network call from paraObj.themeCataEnum. One of the two
 * sendThemeListUpdateMessage overloads then either posts an error state or advances mPageIndex and
 * sends the page to handler. On the handler's thread, initPageData records the server's total,
 * drops themes whose IDs are already in themeIDMap and appends the rest to the adapter. The
 * adapter's scroll listener asks for the next page when scrolling stops on the last row, and a
 * download broadcast receiver, registered in initView and unregistered in onDestroy, can push
 * progress into matching items.
 */
package com.nd.hilauncherdev.shop.shop6.themelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.analysis.ThemeDownloadPathAnalysis;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.kitset.util.StringUtil;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataEnum;
import com.nd.hilauncherdev.shop.api6.model.ThemeItem;
import com.nd.hilauncherdev.shop.api6.net.PageInfo;
import com.nd.hilauncherdev.shop.api6.net.ServerResult;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.api6.net.ThemeShopNetApi;
import com.nd.hilauncherdev.shop.shop3.AsyncImageLoader;
import com.nd.hilauncherdev.shop.shop3.customview.NetNoDataAndSettingView;
import com.nd.hilauncherdev.shop.shop3.db.LocalAccessor;
import com.nd.hilauncherdev.shop.shop3.down.ThemeShopV2DownloadManager;
import com.nd.hilauncherdev.shop.shop3.v1class.ProtocolController;
import com.nd.hilauncherdev.shop.shop3.v1class.ThemeResult;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6ViewParaObj;
import com.nd.hilauncherdev.shop.shop6.themedetail.ThemeShopV6DetailActivity;
import com.nd.hilauncherdev.shop.util.SUtil;
import com.nd.hilauncherdev.shop.util.ShopNetTool;
import com.nd.hilauncherdev.webconnect.downloadmanage.widget.LauncherDownloadBroadcastExtra;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主题列表 排行类
 */
public class ThemeShopV6ThemeRankingList extends CommonAppView
{

	/**
	 * The only message code handled by handler; its obj carries an Object array holding the theme
	 * list first and the PageInfo second.
	 */
	private static final int MESSAGE_THEME_LIST_UPDATE = 1;

	/**
	 * Receives the PageInfo after each page has been applied on the handler's thread; may stay
	 * null.
	 */
	private Callback resultCallBack = null;

	private View refreshView; // 刷新按钮

	private ThemeShopV6ViewParaObj paraObj;
	/**
	 * Theme IDs already added to the adapter, shared by every page so a theme returned again on a
	 * later page is skipped; only the adapter's clear() empties it.
	 */
	private HashMap<String, String> themeIDMap = new HashMap<String, String>();
	/**
	 * True while the first page is loading, so a failed request shows the full network-error
	 * layout instead of only hiding the footer spinner.
	 */
	private boolean bFirstLoad = true;

	private Context ctx;
	private LinearLayout neterror_layout;
	private LinearLayout wait_layout;// 正在加载
	private LinearLayout wait_layout2;// 正在加载
	private NetNoDataAndSettingView nodata_layout; // 没有数据
	private LayoutInflater mInflater = null;

	/**
	 * When true, selects the ranking layout (one large item, then rows of three) and a page size
	 * of 15; when false, the two-item layout, 10 per page, the installed-state lookup and
	 * download-receiver updates are used instead.
	 */
	private boolean isThreeModule = true;
	private ThemeGridViewAdapter themeAdapter;
	private ListView mListViewTheme;
	private ThemeDownloadStateReceiver mProgressReceiver;

	/**
	 * Number of themes requested per page, set in setupViews.
	 */
	private int mPageSize; // 分页信息
	/**
	 * Next page number to request, starting at 1; each successful response advances it on the
	 * loading thread before the page is delivered, and a failed one leaves it unchanged so the
	 * same page is requested again.
	 */
	int mPageIndex = 1;
	/**
	 * Total record count reported by the server; load-more stops once the adapter holds this many
	 * themes. Example: with 40 records and 15 per page, pages of 15, 15 and 10 reach 40 and no
	 * fourth request is made.
	 */
	private int mRecordCount = 0;
	
	/**
	 * Passed to the detail screen and stamped on a theme before download; stays -1 until
	 * setPlaceId is called.
	 */
	private int placeId = -1;

	public ThemeShopV6ThemeRankingList(Context context)
	{
		super(context);
		this.ctx = context;
		addView(R.layout.theme_shop_v6_ranking_list);
		mInflater = LayoutInflater.from(ctx);
		// The layout must be inflated before setupViews looks up its child views.
		setupViews();
	}

	@Override
	public void addView(int layoutId)
	{
		// Inflates straight into this view group, so the layout's children become children of this
		// view.
		LayoutInflater.from(ctx).inflate(layoutId, this);
	}

	/**
	 * Starts or restarts loading page 1: shows the main spinner, hides the error and no-data
	 * layouts, and hands the request to ThreadUtil; the refresh button also calls this. It does
	 * not empty the adapter, so while themeIDMap is still filled, a reload appends only themes not
	 * yet shown.
	 */
	public void initView(ThemeShopV6ViewParaObj pObj)
	{
		paraObj = pObj;
		// Reset here; a failed first-page request sets it back to true.
		bInitFlag = false;
		wait_layout.setVisibility(View.VISIBLE);
		neterror_layout.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.GONE);

		ThreadUtil.executeMore(new Runnable()
		{
			public void run()
			{
				// Set on the loading thread right before page 1 is requested, and
				// sendThemeListUpdateMessage reads both values on that same thread.
				bFirstLoad = true;
				mPageIndex = 1;
				loadThemes(mPageIndex, mPageSize);
			}
		});
		// Each call registers the download receiver with the context; onDestroy unregisters it.
		registerDownloadProgressReceiver();
	}
	
	public void setPlaceId(int placeId) {
		this.placeId = placeId;
	}

	/**
	 * Unregisters the receiver, releases the loader's image cache and empties the item list;
	 * themeAdapter already exists because the constructor runs setupViews.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		unregisterDownloadProgressReceiver();
		themeAdapter.mAsyncImageLoader.releaseImageCache();
		// 注意释放
		themeAdapter.getItems().clear();
		System.gc();
	}

	/**
	 * Applies one delivered page on the handler's thread. Null arguments become an empty list and
	 * a fresh PageInfo, so a null server result shows the no-data layout and sets mRecordCount
	 * from that fresh PageInfo.
	 */
	private void initPageData(List<ThemeItem> listTheme, PageInfo pageInfo)
	{
		if (pageInfo == null)
		{
			pageInfo = new PageInfo();
		}
		if (listTheme == null)
		{
			listTheme = new ArrayList<ThemeItem>();
		}

		if (listTheme.size() == 0)
		{
			nodata_layout.setNoDataInfo(R.drawable.theme_shop_v6_theme_nodata, ctx.getString(R.string.theme_shop_v2_theme_nodata_desc));
			nodata_layout.setVisibility(View.VISIBLE);
		}
		else
		{
			nodata_layout.setVisibility(View.GONE);
		}
		// The total is stored before the items are appended, so the next idle scroll compares the
		// new size against the fresh total.
		setGlobalPageInfo(pageInfo);
		themeAdapter.addThemeItems(listTheme);
		themeAdapter.notifyDataSetChanged();
	}

	/**
	 * Function:初始化控件
	 */
	private void setupViews()
	{
		mListViewTheme = (ListView) findViewById(R.id.theme_shop_theme_list_list);
		// isThreeModule is set at its declaration, so its value already decides the page size by
		// the time the constructor calls this method.
		if (isThreeModule)
		{ // 排行模块每次请求15个
			mPageSize = 15;
		}
		else
		{
			mPageSize = 10;
		}
		nodata_layout = (NetNoDataAndSettingView) findViewById(R.id.nodata_layout);
		wait_layout = (LinearLayout) findViewById(R.id.wait_layout);
		wait_layout2 = (LinearLayout) findViewById(R.id.wait_layout2);
		neterror_layout = (LinearLayout) findViewById(R.id.neterror_layout);
		refreshView = findViewById(R.id.framework_viewfactory_refresh_btn);
		// Retries by re-running initView with the parameter object from the last initView call.
		refreshView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				initView(paraObj);
			}
		});

		wait_layout.setVisibility(View.VISIBLE);
		// The adapter attaches its own scroll listener to the list, which drives image loading and
		// load-more.
		themeAdapter = new ThemeGridViewAdapter(mListViewTheme);
		mListViewTheme.setAdapter(themeAdapter);
	}

	/**
	 * 基础查询 数据加载 自动分页加载
	 * 
	 * @param page
	 * @param size
	 */
	private void loadThemes(int page, int size)
	{
		// Runs on a background thread, started from initView or from the load-more thread. The
		// branches request the page and hand the result to sendThemeListUpdateMessage; a category
		// without a case sends nothing, so the loading views are left as they are.
		switch (paraObj.themeCataEnum)
		{
		case NEW_THEME: // 新上架
			newtheme(page, size);
			break;
		case RANKING_BOUGHT: // 下载排行榜
			bought(page, size);
			break;
		case RANKING_FREE: // 免费排行榜
			free(page, size);
			break;
		case THEMECATAGORY: // 分类查询
			catagory(page, size);
			break;
		case THEME_TAG: // 根据tagId取得
			bytag(page, size);
			break;
		case THEME_TAGIDS: // 根据tagIds取得
			bytagids(page, size);
			break;
		case SEARCH: // 按关键字查询
			search(page, size);
			break;
		case EVENTPLAN:
			eventPlan(page, size);
			break;
		default:
			break;
		}
	}

	// 主题活动分类
	private void eventPlan(int page, int size)
	{
		// Reads the URL stored under the key evenPlanPostUrl and appends the iv parameter with an
		// ampersand before requesting the page.
		String eventPlanPostUrl = (String) paraObj.paraMap
				.get("evenPlanPostUrl");
		ThemeResult result = ThemeShopNetApi.getTagThemeItemListForUser(
				eventPlanPostUrl + "&iv=4", page, size);
		sendThemeListUpdateMessage(result);
	}

	/**
	 * Overload for ThemeResult responses, run on the loading thread. A failed request posts the
	 * error state and returns without sending a message, so onFinished is not called and
	 * mPageIndex stays put for a retry. A null result is not treated as a failure: it sends a null
	 * list and null page info, which initPageData turns into an empty page.
	 */
	private void sendThemeListUpdateMessage(ThemeResult result)
	{
		PageInfo pageInfo = null;
		List<ThemeItem> listTheme = null;
		if (result != null)
		{
			if (!result.getCsResult().isRequestOK())
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Chooses between the full error layout for a failed first page and only
						// hiding the footer spinner for a failed load-more, so the themes already
						// shown stay visible.
						if (bFirstLoad)
						{
							bInitFlag = true;
							wait_layout.setVisibility(View.GONE);
							neterror_layout.setVisibility(View.VISIBLE);
						}
						else
						{
							wait_layout2.setVisibility(View.GONE);
						}
						ShopNetTool.toastShowSpacTime(ctx, R.string.txt_network_problem);

					}
				});
				return;
			}
			else
			{
				// Advanced on the loading thread before delivery; the load-more check on
				// wait_layout2 keeps a second request from reading it until the handler has
				// applied this page and hidden the footer spinner.
				mPageIndex++;

				pageInfo = result.getPageInfo();
				listTheme = result.getListTheme();
			}
		}
		// obtainMessage ties the message to handler, so sendToTarget runs handleMessage on the
		// handler's thread.
		Message msg = handler.obtainMessage(MESSAGE_THEME_LIST_UPDATE, new Object[]{listTheme, pageInfo});
		msg.sendToTarget();
	}

	// 按标签取得
	private void bytag(int page, int size)
	{
		// Requests by the numeric tag ID held in paraObj.rid.
		int tagId = paraObj.rid;
		ServerResult<ThemeItem> sResult = ThemeNetOptApi.getThemeByTagId_4005(ctx
				.getApplicationContext(), tagId, page, size);
		sendThemeListUpdateMessage(sResult);
	}

	// 按标签Ids取得
	private void bytagids(int page, int size)
	{
		// Reads the tag ID string from paraObj.localKey.
		String tagIds = paraObj.localKey;
		ServerResult<ThemeItem> sResult = ThemeNetOptApi.getThemeListByTagIds_4032(ctx
				.getApplicationContext(), tagIds, -1, page, size);
		sendThemeListUpdateMessage(sResult);
	}

	// 取得已购列表
	private void bought(int page, int size)
	{
		ServerResult<ThemeItem> sResult = ThemeNetOptApi.getThemeRanking_4003(ctx
				.getApplicationContext(), 1, 9, 0, page, size);
		sendThemeListUpdateMessage(sResult);
	}

	// 取得免费列表
	private void free(int page, int size)
	{
		// Uses ProtocolController, whose ThemeResult goes through the ThemeResult overload rather
		// than the ServerResult one.
		ThemeResult sThemeResult = ProtocolController.getRankingThemeItemList(page, size);
		sendThemeListUpdateMessage(sThemeResult);
	}

	// 按照新上架主题取得相关主题列表
	private void newtheme(int page, int size)
	{
		ServerResult<ThemeItem> sResult = ThemeNetOptApi.getThemeNew_4008(ctx
				.getApplicationContext(), page, size);
		sendThemeListUpdateMessage(sResult);
	}

	// 分类查询
	private void catagory(int page, int size)
	{
	}

	/**
	 * 按关键字查询主题列表
	 * 
	 * @param page
	 * @param size
	 */
	private void search(int page, int size)
	{
		// Search needs a non-empty key under search_key in paraMap. Without one, the loading views
		// are hidden on the handler's thread and no request or message is made, so the no-data
		// layout is not shown and onFinished is not called.
		String key = (String) paraObj.paraMap.get("search_key");
		if (StringUtil.isEmpty(key))
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					wait_layout.setVisibility(View.GONE);
					wait_layout2.setVisibility(View.GONE);
					neterror_layout.setVisibility(View.GONE);
				}
			});
			return;
		}
		ServerResult<ThemeItem> sResult = ThemeNetOptApi.getThemeBySearch_2002(ctx
				.getApplicationContext(), key, page, size);
		sendThemeListUpdateMessage(sResult);
	}

	/**
	 * Function:发送UI消息
	 * 
	 * @param result
	 */
	private void sendThemeListUpdateMessage(ServerResult<ThemeItem> result)
	{
		// Same flow as the ThemeResult overload, for ServerResult responses. It also logs the new
		// page index and, when isThreeModule is false, marks installed themes through
		// setThemeState before delivery.
		PageInfo pageInfo = null;
		ArrayList<ThemeItem> recList = null;
		if (result != null)
		{
			if (!result.getCsResult().isRequestOK())
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (bFirstLoad)
						{
							bInitFlag = true;
							wait_layout.setVisibility(View.GONE);
							neterror_layout.setVisibility(View.VISIBLE);
						}
						else
						{
							wait_layout2.setVisibility(View.GONE);
						}
						ShopNetTool.toastShowSpacTime(ctx, R.string.txt_network_problem);
					}
				});
				return;
			}
			else
			{
				mPageIndex++;
				Log.e("CommonAppView", "sendThemeListUpdateMessage ServerResult mPageIndex="
						+ mPageIndex);

				pageInfo = result.getPageInfo();
				recList = result.itemList;
				if (!isThreeModule)
				{
					// setThemeState queries the local store for every item, and it runs here on
					// the loading thread rather than in the handler.
					setThemeState(recList);
				}
			}
		}
		Message msg = handler.obtainMessage(MESSAGE_THEME_LIST_UPDATE, new Object[]{recList, pageInfo});
		msg.sendToTarget();
	}

	private void setGlobalPageInfo(PageInfo pageInfo)
	{
		// Only the total record count is kept from the page info; it bounds load-more.
		mRecordCount = pageInfo.totalRecordNums;
	}

	/**
	 * 查询回调函数
	 */
	public interface Callback
	{
		/**
		 * Implemented by the owner passed to setCallBack; onFinished receives the PageInfo of each
		 * page once that page is applied.
		 */
		public void onStarting();

		/**
		 * 请求结束
		 * 
		 * @param pageInfo
		 */
		public void onFinished(PageInfo pageInfo);
	}

	/**
	 * Created with the view, so it binds to the Looper of the thread that constructs this view;
	 * every UI change from the loading threads goes through it.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MESSAGE_THEME_LIST_UPDATE:
			{
				// All loading and error layouts are hidden first, whichever load this page
				// answers.
				wait_layout.setVisibility(View.GONE);
				wait_layout2.setVisibility(View.GONE);
				neterror_layout.setVisibility(View.GONE);
				Object[] objs = (Object[]) msg.obj;
				if (objs != null)
				{
					// The list may be null; initPageData replaces it with an empty one.
					List<ThemeItem> listTheme = (List<ThemeItem>) objs[0];
					PageInfo pageInfo = (PageInfo) objs[1];
					initPageData(listTheme, pageInfo);
					if (resultCallBack != null)
					{
						resultCallBack.onFinished(pageInfo);
					}
				}
			}
				break;
			default:
				break;
			}
		}
	};

	public void setCallBack(Callback resultCallBack)
	{
		this.resultCallBack = resultCallBack;
	}

	private void showMessage(final int resid)
	{
		// Posts a short toast through handler, so it can be called from a loading thread.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(ctx, resid, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * ThemeDownLoad状态监听器
	 */
	class ThemeDownloadStateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Acts on either filtered action only when isThreeModule is false. A missing state
			// extra reads as 6 and missing progress as 0, and the identification extra names the
			// theme whose item is updated.
			if (intent.getAction() != null && !isThreeModule)
			{ // 排行排块不需要修改
				int state = intent.getIntExtra("state", 6);
				int progress = intent.getIntExtra("progress", 0);
				String themeId = intent.getStringExtra("identification");
				if (themeAdapter != null)
				{
					// The receiver is registered without a handler, so it runs on the main thread
					// and the adapter can be notified directly.
					themeAdapter.updateDownTaskProcess(themeId, progress, state, "");
				}
			}

		}
	}

	private void registerDownloadProgressReceiver()
	{
		try
		{
			// The receiver is created once and reused, so unregister removes the same instance
			// that was registered.
			if (mProgressReceiver == null)
				mProgressReceiver = new ThemeDownloadStateReceiver();
			IntentFilter filter = new IntentFilter(LauncherDownloadBroadcastExtra.ACTION_DOWNLOAD_STATE);
			// Listens both for the download-state broadcast and for the theme install response.
			filter.addAction("nd.pandahome.response.theme.apt.install");
			ctx.registerReceiver(mProgressReceiver, filter);
		}
		catch (Exception e)
		{
			// Registration failures are only logged; the list still loads without progress
			// updates.
			e.printStackTrace();
		}
	}

	private void unregisterDownloadProgressReceiver()
	{
		try
		{
			// Skipped when initView never ran, since no receiver exists then; an unregister error
			// is only logged.
			if (mProgressReceiver != null)
				ctx.unregisterReceiver(mProgressReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 设置主题的下载状态
	private void setThemeState(ArrayList<ThemeItem> listTheme)
	{
		// Looks up each item's ID in the local store. A non-null result sets themeState to 3,
		// which getView shows as the apply label; items with no local match keep the state they
		// already had.
		if (listTheme != null)
		{
			for (int i = 0; i < listTheme.size(); i++)
			{
				String mInstallThemeId = LocalAccessor.getInstance(ctx)
						.getThemeIdById(listTheme.get(i).getId()); // 获取当前安装包setId
				if (mInstallThemeId != null)
				{ // 如果不为空，表示最新包已经安装
					listTheme.get(i).themeState = 3;
				}
			}
		}
	}
	
	/**
	 * Holds the loaded themes in server order and lays them out as one large first row followed by
	 * rows of three. It also owns the image loader and the scroll state that gates image loading
	 * and paging.
	 */
	private class ThemeGridViewAdapter extends BaseAdapter {

		/**
		 * Loaded themes in display order. Index 0 fills the top row, and index n (n ≥ 1) sits in
		 * row (n - 1) / 3 + 1, slot (n - 1) % 3; for example, index 4 is row 2, slot 0.
		 */
		private List<ThemeItem> mListTheme;

		public ThemeGridViewAdapter(ListView listView) {
			mListView = listView;
			mAsyncImageLoader = new AsyncImageLoader();
			mListTheme = new ArrayList<ThemeItem>();

			// The listener is attached at construction, so scrolling drives mBusy and load-more
			// from the start.
			mListView.setOnScrollListener(onScrollListener);
		}

		/**
		 * Adapter position of the last visible row, updated by onScroll.
		 */
		private int mVisibleLastIndex = 0;
		private ListView mListView;

		/**
		 * Theme IDs in the same order as mListTheme. They are handed to the detail screen together
		 * with the tapped item's index, so the two lists must stay aligned.
		 */
		private final ArrayList<String> mlistThemeIDs = new ArrayList<String>(); // 横排保存的主题ID列表
		public ArrayList<String> getListThemeIDs()
		{
			return mlistThemeIDs;
		}

		private AsyncImageLoader mAsyncImageLoader;
		/**
		 * True while the list is touched or flung; getView then shows only images still in the
		 * cache instead of starting loads.
		 */
		private boolean mBusy = false;

		/**
		 * 数据追加
		 * 
		 * @param _listTheme
		 */
		public void addThemeItems(List<ThemeItem> _listTheme)
		{
			// Only themes that pass the duplicate filter are appended, and their IDs go to
			// mlistThemeIDs in the same order, which keeps the two lists parallel.
			List<ThemeItem> resultList = filterTheme(_listTheme);
			mListTheme.addAll(resultList);
			for (int i = 0; i < resultList.size(); i++){
				mlistThemeIDs.add(resultList.get(i).getId());
			}
		}

		/**
		 * 去处重复的Item
		 * 
		 * @param _listTheme
		 * @return
		 */
		private List<ThemeItem> filterTheme(List<ThemeItem> _listTheme)
		{
			// An ID is accepted the first time it appears, whether earlier on this page or on any
			// earlier page, and is recorded in themeIDMap.
			List<ThemeItem> resultList = new ArrayList<ThemeItem>();
			for (int i = 0; i < _listTheme.size(); i++)
			{
				ThemeItem themeItem = _listTheme.get(i);
				String themeID = themeItem.getId();
				if ((themeIDMap.get(themeID)) == null)
				{
					themeIDMap.put(themeID, themeID);
					resultList.add(themeItem);
				}
			}
			return resultList;
		}

		/**
		 * 数据清空
		 */
		public void clear()
		{
			// Empties both lists and the shared ID map, so a later load can add the same themes
			// again; the list is not notified here.
			mListTheme.clear();
			mlistThemeIDs.clear();
			themeIDMap.clear();
		}

		public void removeItemByThemeId(String themeid){
			// Removal from mListTheme goes through ThemeItem's equality with an item that carries
			// only the ID; the ID list is matched ignoring case.
			ThemeItem item = new ThemeItem();
			item.setId(themeid);
			mListTheme.remove(item);
			
			for (int i = 0; i < mlistThemeIDs.size(); i++)
			{
				String themeID = mlistThemeIDs.get(i);
				if (themeID.equalsIgnoreCase(themeid))
				{
					mlistThemeIDs.remove(i);
				}
			}
		}
		
		public List<ThemeItem> getItems() {
			return mListTheme;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public int getCount() {
			// Row count is one top row plus one row per three remaining themes, rounded up, which
			// equals (size + 1) / 3 + 1. Example: 5 themes give 6 / 3 + 1 = 3 rows: the top row
			// with item 0, row 1 with items 1 to 3, and row 2 with item 4 and two hidden slots.
			// One theme gives 1 row and no themes give none.
			return mListTheme.size() > 0 ? (mListTheme.size() + 1) / 3 + 1 : 0;
		}
		/**
		 * {@inheritDoc}
		 */
		@Override
		public Object getItem(int position) {
			return mListTheme.get(position);
		}
		/**
		 * {@inheritDoc}
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			GridItemCache gridItemCache;
			if (view == null)
			{
				// A new row view is inflated only when none is recycled; its GridItemCache is kept
				// in the tag so recycled rows skip the lookup.
				view = mInflater.inflate(isThreeModule ? R.layout.theme_shop_v6_ranking_grid_items
						: R.layout.theme_shop_v6_theme_module_list_grid_item_two, null);
				gridItemCache = new GridItemCache(view);
				view.setTag(gridItemCache);
			}
			else
			{
				gridItemCache = (GridItemCache) view.getTag();
			}
			// Row 0 shows the single large layout for the first theme, and every other row uses
			// the three-slot layout. Each row view toggles both sections because it may be
			// recycled from the other kind.
			if (position == 0)
			{ // 第一排显示
				gridItemCache.itemView_one.setVisibility(View.VISIBLE);
				gridItemCache.itemView_three.setVisibility(View.GONE);
				GridItemCache_One gridItemCache_One = new GridItemCache_One(gridItemCache.itemView_one);
				// The poster URL set as the icon's tag below is how the image callback finds this
				// view later with findViewWithTag; if the row has been recycled for another URL,
				// the lookup fails and nothing is overwritten.
				final ThemeItem theme = mListTheme.get(position);
				gridItemCache_One.themeItem = theme;
				// 加载图标
				gridItemCache_One.imgIcon.setTag(theme.getLargePostersUrl());
				final int curPosition = position;
				final String curThemeid = gridItemCache_One.themeItem.getId();
				// Tapping the poster or the price button opens the detail screen with the full ID
				// list and index 0 for this theme, plus the ranking source and placeId.
				gridItemCache_One.imgIcon.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ArrayList<String> mlistThemeIDs = getListThemeIDs();
						Intent it = new Intent().setClass(ctx, ThemeShopV6DetailActivity.class);
						it.putExtra("themesp", ThemeDownloadPathAnalysis.SP_RANK);
						it.putExtra("themeid", curThemeid); // 传递主题ID
						it.putExtra("placeId", placeId);
						it.putStringArrayListExtra("listViewThemeIDs", mlistThemeIDs);
						it.putExtra("curThemePostion", curPosition);
						ctx.startActivity(it);
					}
				});
				gridItemCache_One.tvwPrice.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ArrayList<String> mlistThemeIDs = getListThemeIDs();
						Intent it = new Intent().setClass(ctx, ThemeShopV6DetailActivity.class);
						it.putExtra("themesp", ThemeDownloadPathAnalysis.SP_RANK);
						it.putExtra("themeid", curThemeid); // 传递主题ID
						it.putExtra("placeId", placeId);
						it.putStringArrayListExtra("listViewThemeIDs", mlistThemeIDs);
						it.putExtra("curThemePostion", curPosition);
						ctx.startActivity(it);
					}
				});
				Drawable cachedImage = null;
				// When idle, loadDrawable is asked for the poster. A non-null return is shown at
				// once; otherwise the callback later sets the image on the view still tagged with
				// that URL and fades it from 0.7 to full opacity over 1000 ms. While scrolling,
				// only an entry still held in imageCache is used.
				if (!mBusy)
				{
					cachedImage = mAsyncImageLoader.loadDrawable(theme.getLargePostersUrl(),
							new AsyncImageLoader.ImageCallback()
							{
								public void imageLoaded(Drawable imageDrawable, String imageUrl)
								{
									if (mListView != null)
									{
										ImageView imageViewByTag = (ImageView) mListView
												.findViewWithTag(imageUrl);
										if ((null != imageViewByTag) && (imageDrawable != null))
										{
											imageViewByTag.setImageDrawable(imageDrawable);
											AlphaAnimation aa = new AlphaAnimation(0.7f,1.0f);
							                aa.setDuration(1000);
							                imageViewByTag.startAnimation(aa);
										}
									}
								}
							});
				}
				else
				{
					if (mAsyncImageLoader.imageCache.containsKey(theme
							.getLargePostersUrl()))
					{
						Drawable drawable = mAsyncImageLoader.imageCache
								.get(theme.getLargePostersUrl()).get();
						if (drawable != null)
						{
							cachedImage = drawable;
						}
					}
				}
				// With no drawable yet the placeholder is shown, so a recycled row never keeps
				// another theme's poster.
				if (cachedImage == null)
				{
					gridItemCache_One.imgIcon
							.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
				}
				else
				{
					gridItemCache_One.imgIcon
							.setImageDrawable(cachedImage);
				}
				// State 3 marks an installed theme and shows the apply text. For states 1, 2, 6
				// and 7, a free theme shows the downloading text and any other theme its price.
				// All other states show progress: 0 as waiting, 100 as installing, otherwise a
				// percentage.
				if (gridItemCache_One.themeItem.themeState == 3)
				{ // 安装
					 gridItemCache_One.tvwPrice
							 .setText(R.string.theme_shop_theme_apply);
				}
				else if (gridItemCache_One.themeItem.themeState == 3
						|| gridItemCache_One.themeItem.themeState == 6
						|| gridItemCache_One.themeItem.themeState == 1
						|| gridItemCache_One.themeItem.themeState == 7
						|| gridItemCache_One.themeItem.themeState == 2)
				{ // 下载中
					String sThemePriceTitle = "";
					if (Global.isFreeForPrice(theme.getPrice()))
					{// 判断免费主题价格
						sThemePriceTitle = Global
								.R(R.string.theme_shop_theme_downloading);
						 gridItemCache_One.tvwPrice.setText(sThemePriceTitle);
						 gridItemCache_One.tvwPrice.setTextColor(getResources().getColor(com.nd.android.pandahome2.R.color.white));
					}
					else
					{
						 gridItemCache_One.tvwPrice.setText(theme.getPrice());
						 gridItemCache_One.tvwPrice.setTextColor(getResources().getColor(com.nd.android.pandahome2.R.color.white));
					}
				}
				else
				{
					if (gridItemCache_One.themeItem.progress == 0){
						 gridItemCache_One.tvwPrice.setText(R.string.theme_shop_v6_down_wait);
					} else if (gridItemCache_One.themeItem.progress == 100){
						 gridItemCache_One.tvwPrice.setText(R.string.theme_shop_v2_theme_detail_installing_txt);
					} else {
						 gridItemCache_One.tvwPrice.setText(gridItemCache_One.themeItem.progress+"%");
					}
				}
				
				gridItemCache_One.txtName.setText(theme.getName());
				// The size string is divided by 1024 * 1024 and rounded half-up to two decimals,
				// and an empty or null string counts as 0. Example: 1572864 gives 1.5, shown as
				// 1.5MB.
				String sSize=SUtil.checkString(theme.getSize());
				if(sSize==null || "".equals(sSize)){
					sSize="0.0";
				}
				float fSize=Float.parseFloat(sSize)/(1024*1024);
				BigDecimal bSize=new BigDecimal(fSize);
				fSize=bSize.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				gridItemCache_One.txtSize.setText(fSize+"MB");
				// Shown as the downloading label, a colon and the download count.
				gridItemCache_One.txtDownNum.setText(getResources().getString(R.string.theme_shop_theme_downloading)+":"+theme.getDownloads());
			}
			else
			{
				gridItemCache.itemView_one.setVisibility(View.GONE);
				gridItemCache.itemView_three.setVisibility(View.VISIBLE);
				// indexs holds each slot's index in mListTheme: row p covers (p - 1) * 3 + 1 to (p
				// - 1) * 3 + 3, so row 2 uses 4, 5 and 6.
				final int[] indexs = new int[3];
				GridItemCache_Three gridCaches_Three = new GridItemCache_Three(gridItemCache.itemView_three);
				// Every badge is hidden first so a recycled row keeps none from its last use; only
				// filled slots below show theirs again.
				gridCaches_Three.top_number_layout[0].setVisibility(View.GONE);
				gridCaches_Three.top_number_layout[1].setVisibility(View.GONE);
				gridCaches_Three.top_number_layout[2].setVisibility(View.GONE);
				for (int i = 0; i < 3; i++)
				{
					View itemView = gridCaches_Three.itemViews[i];
					indexs[i] = (position - 1) * 3 + i + 1;
					// Slots past the end of the list are hidden, which handles a short last row.
					if (indexs[i] < mListTheme.size())
					{
						itemView.setVisibility(View.VISIBLE);
						
						// Badges show the rank, which is the index plus one. Indices 1 and 2 get
						// purple badges numbered 2 and 3, indices 3 to 9 get gray ones numbered 4
						// to 10, and later themes get none; index 0 is the top row, which has no
						// badge.
						if(indexs[i]<3){
							gridCaches_Three.top_number_layout[i].setVisibility(View.VISIBLE);
							gridCaches_Three.top_number_text[i].setText(""+(indexs[i]+1));
							gridCaches_Three.top_number_img[i].setBackgroundResource(R.drawable.theme_shop_v6_ranking_purple_bj);
						} else {
							if(indexs[i]<10){
								gridCaches_Three.top_number_layout[i].setVisibility(View.VISIBLE);
								gridCaches_Three.top_number_text[i].setText(""+(indexs[i]+1));
								gridCaches_Three.top_number_img[i].setBackgroundResource(R.drawable.theme_shop_v6_ranking_gray_bj);
							} else {
								gridCaches_Three.top_number_layout[i].setVisibility(View.GONE);
							}
						}
						
						// A new ItemCache looks up the slot's child views on each bind.
						final ItemCache cache = new ItemCache(itemView);
						final ThemeItem theme = mListTheme.get((position - 1) * 3 + i + 1);
						cache.themeItem = theme;
						// 加载图标
						cache.imgIcon.setTag(theme.getLargePostersUrl());
						// The position passed to the detail screen is the item's list index, which
						// is also its index in the ID list: row 1 slot 0 passes 1.
						final int curPosition = indexs[i];
						final String curThemeid = cache.themeItem.getId();
						cache.imgIcon.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								ArrayList<String> mlistThemeIDs = getListThemeIDs();
								Intent it = new Intent().setClass(ctx, ThemeShopV6DetailActivity.class);
								it.putExtra("themesp", ThemeDownloadPathAnalysis.SP_RANK);
								it.putExtra("themeid", curThemeid); // 传递主题ID
								it.putExtra("placeId", placeId);
								it.putStringArrayListExtra("listViewThemeIDs", mlistThemeIDs);
								it.putExtra("curThemePostion", curPosition);
								ctx.startActivity(it);
							}
						});

						// Layouts without a download area leave downrl null, so the listener is
						// set only when it exists; a tap stamps placeId on the theme and passes it
						// to a new download manager.
						if (cache.downrl != null){
							cache.downrl.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									ThemeShopV2DownloadManager manager = new ThemeShopV2DownloadManager();
									theme.setPlaceId(placeId);
									manager.downloadTheme(ctx, theme);
								}
							});
						}
						
						if (cache.storeImg != null){
							// The collect icon is shown selected only when getIsCollect() returns
							// 1.
							cache.storeImg.setSelected(theme.getIsCollect() == 1);
							cache.storeImg.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
						}

						Drawable cachedImage = null;
						// Same idle-versus-scrolling image rule as the top row.
						if (!mBusy)
						{
							cachedImage = mAsyncImageLoader.loadDrawable(theme.getLargePostersUrl(),
									new AsyncImageLoader.ImageCallback()
									{
										public void imageLoaded(Drawable imageDrawable, String imageUrl)
										{
											if (mListView != null)
											{
												ImageView imageViewByTag = (ImageView) mListView
														.findViewWithTag(imageUrl);
												if ((null != imageViewByTag) && (imageDrawable != null))
												{
													imageViewByTag.setImageDrawable(imageDrawable);
													AlphaAnimation aa = new AlphaAnimation(0.7f,1.0f);
									                aa.setDuration(1000);
									                imageViewByTag.startAnimation(aa);
												}
											}
										}
									});
						}
						else
						{
							if (mAsyncImageLoader.imageCache.containsKey(theme
									.getLargePostersUrl()))
							{
								Drawable drawable = mAsyncImageLoader.imageCache
										.get(theme.getLargePostersUrl()).get();
								if (drawable != null)
								{
									cachedImage = drawable;
								}
							}
						}
						if (cachedImage == null)
						{
							cache.imgIcon
									.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
						}
						else
						{
							cache.imgIcon
									.setImageDrawable(cachedImage);
						}
						// Same state labels as the top row, but the price text uses the free or
						// charge colour instead of white.
						if (cache.themeItem.themeState == 3)
						{ // 安装
							cache.tvwPrice
									.setText(R.string.theme_shop_theme_apply);
						}
						else if (cache.themeItem.themeState == 3
								|| cache.themeItem.themeState == 6
								|| cache.themeItem.themeState == 1
								|| cache.themeItem.themeState == 7
								|| cache.themeItem.themeState == 2)
						{ // 下载中
							String sThemePriceTitle = "";
							if (Global.isFreeForPrice(theme.getPrice()))
							{// 判断免费主题价格
								sThemePriceTitle = Global
										.R(R.string.theme_shop_theme_downloading);
								cache.tvwPrice.setText(sThemePriceTitle);
								cache.tvwPrice.setTextColor(getResources().getColor(R.color.theme_shop_v6_price_free));
							}
							else
							{
								cache.tvwPrice.setText(theme.getPrice());
								cache.tvwPrice.setTextColor(getResources().getColor(R.color.theme_shop_v6_price_charge));
							}
						}
						else
						{
							if (cache.themeItem.progress == 0){
								cache.tvwPrice.setText(R.string.theme_shop_v6_down_wait);
							} else if (cache.themeItem.progress == 100){
								cache.tvwPrice.setText(R.string.theme_shop_v2_theme_detail_installing_txt);
							} else {
								cache.tvwPrice.setText(cache.themeItem.progress+"%");
							}
						}
						
						cache.tvwTitle.setText(theme.getName());
					}else{
						itemView.setVisibility(View.GONE);
					}
				}
			}
			return view;
		}

		// 监听滚动条事件
		AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 当ListView停止滚动时
						// Becoming idle re-enables image loading and rebinds the visible rows, so
						// postponed posters start loading.
						mBusy = false;
						notifyDataSetChanged();
						// Load-more fires only when scrolling stops with the last row visible,
						// fewer themes are loaded than the server's total record count and no
						// page is still loading (the footer spinner shows until it is applied).
						int itemsLastIndex = getCount() - 1;
						if (mVisibleLastIndex == itemsLastIndex
								&& mListTheme.size() < mRecordCount
								&& wait_layout2.getVisibility() != View.VISIBLE) {
							wait_layout2.setVisibility(View.VISIBLE);
							// The next page loads on a new thread; bFirstLoad set to false makes a
							// failure only hide the footer spinner.
							new Thread(new Runnable()
							{
								public void run(){
									bFirstLoad = false;
									loadThemes(mPageIndex, mPageSize);
								}
							}).start();
						}
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						// Touch scrolling and flinging both pause image loading until the list is
						// idle again.
						mBusy = true;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 用户用手指甩了一下
						mBusy = true;
						break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Index of the last visible row. Example: first visible 4 with 3 visible gives 6,
				// which equals getCount() - 1 when the list has 7 rows.
				mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		};
		
		/**
		 * 根据主题ID得到当前主题对象
		 */
		public ThemeItem getItemByThemeId(String themeID) {
			// Linear scan of mListTheme comparing IDs without case; returns the first match, or
			// null for a null ID or no match.
			if (themeID != null) {
				ThemeItem downingTaskItem = null;

				for (int i = 0; i < mListTheme.size(); i++) {
					ThemeItem tmpDowningTaskItem = mListTheme.get(i);
					if (themeID.equalsIgnoreCase(tmpDowningTaskItem.getId())) {
						downingTaskItem = tmpDowningTaskItem;
						break;
					}
				}
				return downingTaskItem;
			}
			return null;
		}

		/**
		 * 更新下载进度
		 */
		public void updateDownTaskProcess(String themeID, int progress, int opType, String newThemeID)
		{
			// Stores the broadcast state and progress on the matching item and rebinds; null or
			// unknown IDs are ignored. The state then drives getView's label: state 4 with
			// progress 40, for example, shows 40%.
			if (themeID != null)
			{
				ThemeItem downingThemeItem = getItemByThemeId(themeID);
				if (downingThemeItem != null)
				{
					downingThemeItem.themeState = opType;
					downingThemeItem.progress = progress;
					switch (opType)
					{
					default: // 刷新进度
						notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Child views of one slot in a three-item row; downrl and storeImg are null when the layout
	 * lacks them, which getView checks.
	 */
	private class ItemCache
	{
		public ImageView storeImg;
		public TextView tvwTitle;
		public TextView tvwPrice;
		public ImageView imgIcon;
		public View downrl;
		public ThemeItem themeItem; // 保存Item数据

		public ItemCache(View view)
		{
			downrl = view.findViewById(R.id.downrl);
			imgIcon = (ImageView)view.findViewById(R.id.imgTheme);
			tvwTitle = (TextView) view.findViewById(R.id.theme_shop_item_title);
			tvwPrice = (TextView) view.findViewById(R.id.theme_shop_item_price);
			storeImg = (ImageView)view.findViewById(R.id.store_img);
		}
	}
	
	/**
	 * Looks up the two sections present in every row layout, the single large item and the
	 * three-slot block, so getView can switch between them.
	 */
	public class GridItemCache {

		View itemView_one;
		View itemView_three;
		public GridItemCache(View view) {
			itemView_one = view.findViewById(R.id.grid_items_one);
			itemView_three = view.findViewById(R.id.grid_items_three);
		}
	}
	
	/**
	 * Child views of the large top-row entry; its price view is a Button, and the theme name goes
	 * to txtName.
	 */
	public class GridItemCache_One
	{
		public ImageView imgIcon;
		public TextView tvwTitle;
		public TextView txtSize;
		public TextView txtDownNum;
		public Button tvwPrice;
		public TextView txtName;
		public View downrl;
		public ThemeItem themeItem; // 保存Item数据

		public GridItemCache_One(View view)
		{
			downrl = view.findViewById(R.id.downrl);
			imgIcon = (ImageView)view.findViewById(R.id.imgTheme);
			tvwTitle = (TextView) view.findViewById(R.id.theme_shop_item_title);
			txtSize = (TextView) view.findViewById(R.id.theme_shop_item_size);
			txtDownNum = (TextView) view.findViewById(R.id.theme_shop_down_num);
			tvwPrice = (Button) view.findViewById(R.id.theme_shop_item_price);
			txtName = (TextView) view.findViewById(R.id.theme_shop_item_name);
		}
	}
	
	/**
	 * Parallel arrays indexed by slot 0 to 2: the slot view, plus its rank badge layout, text and
	 * background image.
	 */
	public class GridItemCache_Three
	{
		public View[] itemViews;
		public RelativeLayout[] top_number_layout;
		public TextView[] top_number_text;
		public ImageView[] top_number_img;

		public GridItemCache_Three(View view)
		{
			itemViews = new View[3];
			itemViews[0] = view.findViewById(R.id.grid_item_one);
			itemViews[1] = view.findViewById(R.id.grid_item_two);
			itemViews[2] = view.findViewById(R.id.grid_item_three);
			top_number_layout = new RelativeLayout[3];
			top_number_layout[0] = (RelativeLayout) view.findViewById(R.id.top_first);
			top_number_layout[1] = (RelativeLayout) view.findViewById(R.id.top_second);
			top_number_layout[2] = (RelativeLayout) view.findViewById(R.id.top_third);
			top_number_text = new TextView[3];
			top_number_text[0] = (TextView) view.findViewById(R.id.top_first_text);
			top_number_text[1] = (TextView) view.findViewById(R.id.top_second_text);
			top_number_text[2] = (TextView) view.findViewById(R.id.top_third_text);
			top_number_img = new ImageView[3];
			top_number_img[0] = (ImageView) view.findViewById(R.id.top_first_img);
			top_number_img[1] = (ImageView) view.findViewById(R.id.top_second_img);
			top_number_img[2] = (ImageView) view.findViewById(R.id.top_third_img);
		}
	}
	
	/**
	 * 清理界面数据
	 */
	public void clearData(){
		// Clears the adapter's lists and the shared duplicate-ID map; the list view is not
		// refreshed by this call.
		if (themeAdapter != null){
			themeAdapter.clear();
		}
	}
}
