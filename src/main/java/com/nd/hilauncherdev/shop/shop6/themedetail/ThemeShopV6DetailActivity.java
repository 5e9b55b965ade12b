/*
 * Shows the detail page for one shop theme: it reads the theme id and entry options from the
 * launching intent, fills a gallery of preview images, and keeps a single download button in step
 * with the theme's download state. The theme detail reaches the main thread as a
 * MESSAGE_THEME_DETAIL_UPDATE message; the handler then loads the gallery adapter, header, detail
 * view and related-themes view, or falls back to a local icon or a toast when the detail is null.
 * Download state comes from a background lookup started in initView and from a broadcast receiver
 * that only reacts to the theme on screen. startDownloadThemeR either applies a finished download
 * or starts a new one from the loaded detail.
 */
package com.nd.hilauncherdev.shop.shop6.themedetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.analysis.ThemeDownloadPathAnalysis;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.hilauncherdev.framework.view.commonview.HeaderView;
import com.nd.hilauncherdev.framework.view.dialog.CommonDialog;
import com.nd.hilauncherdev.kitset.Analytics.AnalyticsConstant;
import com.nd.hilauncherdev.kitset.Analytics.HiAnalytics;
import com.nd.hilauncherdev.kitset.util.FileUtil;
import com.nd.hilauncherdev.kitset.util.StringUtil;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.ThemeDetail;
import com.nd.hilauncherdev.shop.api6.model.ThemeItem;
import com.nd.hilauncherdev.shop.api6.net.ServerDetailResult;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.shop3.AsyncImageLoaderDetail;
import com.nd.hilauncherdev.shop.shop3.ThemeShopV2AppThemeTool;
import com.nd.hilauncherdev.shop.shop3.appsoft.ThemeAppDownUtil;
import com.nd.hilauncherdev.shop.shop3.customview.SplashWindow;
import com.nd.hilauncherdev.shop.shop3.customview.ThemePercentBarView;
import com.nd.hilauncherdev.shop.shop3.customview.switchview.PageControlView;
import com.nd.hilauncherdev.shop.shop3.customview.switchview.ScrollPreviewImgActivity;
import com.nd.hilauncherdev.shop.shop3.db.DowningTaskItem;
import com.nd.hilauncherdev.shop.shop3.db.LocalAccessor;
import com.nd.hilauncherdev.shop.shop3.down.ThemeShopV2DownloadManager;
import com.nd.hilauncherdev.shop.util.ButtonUtils;
import com.nd.hilauncherdev.shop.util.SUtil;
import com.nd.hilauncherdev.shop.util.ShopNetTool;
import com.nd.hilauncherdev.shop.util.ThemeShopV6PreferencesUtils;
import com.nd.hilauncherdev.shop.widget.RelateThemeView;
import com.nd.hilauncherdev.thirdapi.BdLauncherExThemeApi;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.widget.LauncherDownloadBroadcastExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题详情2
 * 
 */
public class ThemeShopV6DetailActivity extends Activity implements View.OnClickListener, IOnScrollListener {

	/**
	 * Sent by the loading window's click listener and handled by handler, which is the only place
	 * mThemeDetail is assigned.
	 */
	private static final int MESSAGE_THEME_DETAIL_UPDATE = 0x001;

	private static final int MAX_VIEW_COUNT = 6;

	private LayoutInflater mInflater;
	private ThemeDetail mThemeDetail;
	private Context mContext;

	private HeaderView mHeaderView;
	private PageControlView pageControl;

	/**
	 * Static, so it is reachable without an instance; onDestroy sets it back to null, and the
	 * handler checks for null before hiding it.
	 */
	public static MainScrollView myScrollView;
	/**
	 * Server theme id taken from the "themeid" extra; the handler replaces it with the loaded
	 * detail's id. Download lookups, delete and apply all use it.
	 */
	private String serThemeId;

	/** 本地主题id */
	private String mThemeId;
	private CommonDialog dialog;
	private PopupWindow popupWindow;

	private Gallery mGalleryLarge;

	/**
	 * mCurSel is the gallery position last forwarded to the page indicator. mViewCount is the
	 * number of preview pages, set by setThemeDetail and 0 until then.
	 */
	private int mCurSel;
	private int mViewCount;
	/**
	 * Stays -1 when the launching intent has no "placeId" extra; startDownloadTheme copies it onto
	 * the detail before downloading.
	 */
	private int placeId = -1;

	/**
	 * 标记首张预览图是否已加载成功，成功后其余预览图才开始加载
	 */
	private boolean bGalleryTouchFlag = false;

	private String mThemeScalePath = "";// 主题原图路径

	private ImageView shareBn;
	private Button downprocessBn;
	private RelateThemeView mRelateView;

	private AnimationDrawable animationDrawable;

	/**
	 * Static and shared; onDestroy dismisses it if it is showing and then clears it.
	 */
	public static SplashWindow splashWindow;// 进度条
	private SplashWindow splashWindowGetDetail;// 加载详情
	private RelativeLayout downloadProgressLayout;
	private RelativeLayout downloadBnLayout;// 下载按钮布局
	private TextView progressSize;// 下载进度文字
	private ThemePercentBarView downloading_progressBar;// 下载进度条
	/**
	 * The progress text and bar are redrawn only when at least UPDATE_GAP milliseconds have passed
	 * since this time.
	 */
	private long lastUpdatedTime;// 下载进度条更新
	private final int UPDATE_GAP = 2000;

	private ThemeShopV6DetailView themeDetailView;

	/** 从本地进入该页面 */
	private boolean isFromLocal = false;
	/** 本地主题图标路径 */
	private String iconPath = "";
	/**
	 * Header title used when the page was opened from the local list and no detail could be
	 * fetched.
	 */
	private String localtitle = "";
	/** 是否已获取到详情 */
	private boolean isLoadThemeDetailFinish = false;

	/**
	 * Download record for serThemeId. A worker thread fills it in initView, and
	 * startDownloadThemeR reloads it before each click is handled.
	 */
	private BaseDownloadInfo downInfo = null;
	private ImageView deleteImg;
	private ImageView local_imgTheme;
	private View local_imgTheme_layout;

	/**
	 * Created once, registered in onCreate and unregistered in onDestroy.
	 */
	private ThemeDownloadStateReceiver mProgressReceiver;

	/** SP埋点 */
	private int mThemeSP = ThemeDownloadPathAnalysis.SP_UNKNOWN;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Comes after requestWindowFeature, because Android requires window features to be
		// requested before content is added.
		setContentView(R.layout.theme_shop_v6_theme_detail_activity2);

		// Registered before the views are looked up. This is safe because broadcasts are delivered
		// on the main thread only after onCreate has returned.
		registerDownloadProgressReceiver();

		Global.initThemeShopApp(getApplicationContext(), this);

		// initData runs first because initView's background lookup and dialogs read serThemeId.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void init() {

		initData();
		initView();
	}

	private void initData() {
		mContext = this;
		mInflater = getLayoutInflater();

		Intent intent = getIntent();
		// "fromlocal" decides whether a missing detail shows the local icon instead of a toast,
		// and whether deleting closes the page.
		isFromLocal = intent.getBooleanExtra("fromlocal", false);

		iconPath = intent.getStringExtra("iconpath");
		localtitle = intent.getStringExtra("localtitle");

		serThemeId = intent.getStringExtra("themeid");
		placeId = intent.getIntExtra("placeId", -1);
		// Defaults to SP_UNKNOWN and is handed at once to the download-path analysis so later
		// download events carry it.
		mThemeSP = intent.getIntExtra("themesp", ThemeDownloadPathAnalysis.SP_UNKNOWN);
		//设置themeSP埋点
		ThemeDownloadPathAnalysis.setThemeDownloadPathAnalysisSP(mThemeSP);
		// 下载状态 转化下载状态主题id
		mThemeId = LocalAccessor.getInstance(mContext).getThemeIdById(serThemeId);
	}

	/**
	 * Looks up the views, wires the listeners, installs the gallery adapter in placeholder mode
	 * and starts a background lookup of the download state.
	 */
	private void initView() {
		mHeaderView = (HeaderView) findViewById(R.id.headerView);
		mHeaderView.setGoBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		myScrollView = (MainScrollView) findViewById(R.id.detailScrollView);
		myScrollView.setOnScrollListener(this);

		local_imgTheme = (ImageView) findViewById(R.id.local_imgTheme);
		local_imgTheme_layout = findViewById(R.id.local_imgTheme_layout);

		themeDetailView = (ThemeShopV6DetailView) findViewById(R.id.themeDetailView);

		mRelateView = (RelateThemeView) findViewById(R.id.theme_detail_relate_theme);
		downloadBnLayout = (RelativeLayout) findViewById(R.id.downloadBnLayout);
		downloadProgressLayout = (RelativeLayout) findViewById(R.id.downloadProgressLayout);
		downprocessBn = (Button) findViewById(R.id.downprocess_horizontal);
		shareBn = (ImageView) findViewById(R.id.shareBn);
		progressSize = (TextView) findViewById(R.id.progressSize);
		downloading_progressBar = (ThemePercentBarView) findViewById(R.id.downloading_progressBar);
		downloading_progressBar.setOnClickListener(this);
		downprocessBn.setOnClickListener(this);
		shareBn.setOnClickListener(this);
		// Share and delete start hidden; the setDownBtn methods show delete only once a download
		// is complete.
		shareBn.setVisibility(View.INVISIBLE);
		deleteImg = (ImageView) findViewById(R.id.iv_delete);
		deleteImg.setVisibility(View.INVISIBLE);
		deleteImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delete();
			}
		});

		mGalleryLarge = (Gallery) findViewById(R.id.theme_shop_theme_detail_image_large);
		// setInitImage gives the adapter one placeholder entry, so the gallery shows a single
		// blank item until the detail arrives.
		ThemeLargeImageAdapter adapter = new ThemeLargeImageAdapter(mGalleryLarge);
		adapter.setInitImage();
		mGalleryLarge.setAdapter(adapter);

		mGalleryLarge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A view's tag becomes the ThemeDetail only after getView has bound real previews.
				// A placeholder item's tag is its ItemCache, so the instanceof check ignores
				// clicks on it.
				Object themeDetailObj = view.getTag();
				if (themeDetailObj != null && themeDetailObj instanceof ThemeDetail) {
					ThemeDetail themeDetail = (ThemeDetail) themeDetailObj;
					ArrayList<String> imageUrlList = themeDetail.getPreviewList();

					Intent intent = new Intent(mContext, ScrollPreviewImgActivity.class);
					intent.putStringArrayListExtra("imageUrlList", imageUrlList);
					// The tapped position is passed so the full-screen viewer opens at that same
					// image.
					intent.putExtra("curImagePostion", position);

					mContext.startActivity(intent);
				}
			}
		});

		mGalleryLarge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// While mViewCount is still 0, no position passes this range check, so pageControl
				// is not touched before setThemeDetail has sized it. Repeated selection of the
				// same position is also not forwarded.
				if (position >= 0 && position <= mViewCount - 1 && mCurSel != position) {
					mCurSel = position;
					pageControl.callback(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		pageControl = (PageControlView) findViewById(R.id.pageControl);

		// 加载详情的等待窗口，点击时加载详情信息
		splashWindowGetDetail = new SplashWindow(mContext, Global.R(R.string.txt_loading),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Fetches the detail for serThemeId and posts the result to handler; a
						// null result goes down the handler's fallback branch.
						ThemeDetail themeDetail = loadThemeDetailByThemeId(serThemeId);
						Message msg = handler.obtainMessage(MESSAGE_THEME_DETAIL_UPDATE, themeDetail);
						msg.sendToTarget();
					}
				}, true);

		// The download record is looked up off the main thread, and the button is then updated
		// through handler.post, because views may only be changed on the main thread.
		ThreadUtil.executeMore(new Runnable() {
			@Override
			public void run() {
				downInfo = ThemeAppDownUtil.getThemePath(getApplicationContext(), serThemeId);
				// With no record the button keeps the layout from the XML file, and later
				// initPrice sets it.
				if (downInfo != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							setDownBtn(downInfo);
						}
					});
				}
			}
		});

	}

	/**
	 * 删除主题
	 */
	private void delete() {
		// Confirmation dialog. The positive button passes serThemeId to ThemeAppDownUtil.cancel
		// and, when the page was opened from the local list, closes it. The negative button only
		// dismisses.
		dialog = ViewFactory.getAlertDialog(mContext, getString(R.string.tip), getString(R.string.theme_shop_delete_theme_msg),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ThemeAppDownUtil.cancel(ThemeShopV6DetailActivity.this, serThemeId);
						dialog.dismiss();
						if (isFromLocal) {
							finish();
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Returns the detailItem of the server response. A null return makes the handler show the
	 * local fallback or an error toast.
	 */
	private ThemeDetail loadThemeDetailByThemeId(String themeId) {
		ServerDetailResult<ThemeDetail> sdr = ThemeNetOptApi.getMoboThemeDetail_2005(mContext, themeId);
		return sdr.detailItem;
	}

	/**
	 * Clears the static views so they no longer point at this activity, unregisters the receiver,
	 * releases the gallery's image cache and dismisses any open windows.
	 */
	protected void onDestroy() {
		super.onDestroy();

		if (myScrollView != null) {
			myScrollView = null;
		}

		unregisterDownloadProgressReceiver();
		rcImageView();
		ThemeLargeImageAdapter themeLargeImageAdapter = (ThemeLargeImageAdapter) mGalleryLarge.getAdapter();
		if (themeLargeImageAdapter != null) {
			themeLargeImageAdapter.clearRes();
		}

		if (splashWindow != null) {
			if (splashWindow.isShowing()) {
				splashWindow.dismiss();
			}
			splashWindow = null;
		}

		this.hiddenPopWin();
		// Dismissing the loading window is wrapped so that a failure while tearing down only
		// prints a stack trace.
		try {
			if (splashWindowGetDetail != null) {
				if (splashWindowGetDetail.isShowing()) {
					splashWindowGetDetail.dismiss();
				}
				splashWindowGetDetail = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Only asks the VM to run garbage collection after the image cache has been released.
	 */
	private void rcImageView() {
		System.gc();
	}

	/**
	 * Holds the image view of one gallery item and becomes the item view's tag when the view is
	 * inflated.
	 */
	private class ItemCache {
		public ImageView largePreImg;
		public ThemeItem themeItem;

		public ItemCache(View view) {
			largePreImg = (ImageView) view.findViewById(R.id.largePreImg);
		}
	}

	/**
	 * Serves the gallery's preview items. Until setThemeDetail runs it is in placeholder mode with
	 * one entry; after that it binds one item per preview URL and loads images through an
	 * asynchronous loader.
	 */
	class ThemeLargeImageAdapter extends BaseAdapter {

		private ThemeDetail themeDetail;
		private Gallery mGalleryLarge;
		private AsyncImageLoaderDetail mAsyncImageLoader;

		private List<String> imgsUrlList = new ArrayList<String>();
		/**
		 * True means placeholder mode: items are returned exactly as inflated, with no image
		 * loading.
		 */
		private boolean initState = true;

		public ThemeLargeImageAdapter(Gallery galleryLarge) {
			mGalleryLarge = galleryLarge;
			mAsyncImageLoader = new AsyncImageLoaderDetail();
		}

		/**
		 * Adds the single "init" entry, so getCount returns 1 while initState is true.
		 */
		public void setInitImage() {
			initState = true;
			imgsUrlList.add("init");
		}

		/**
		 * Replaces the URL list with the detail's previews and sizes the indicator. For example, 4
		 * previews give mViewCount 4 and an indicator of 4 with page 0 selected, while 0 previews
		 * hide the indicator. The caller must pass a non-null detail.
		 */
		public void setThemeDetail(ThemeDetail theme) {
			initState = false;
			themeDetail = theme;
			imgsUrlList.clear();
			imgsUrlList.addAll(themeDetail.getPreviewList());
			mViewCount = getCount();

			if (mViewCount > 0) {
				pageControl.setCount(mViewCount);
				pageControl.generatePageControl(0);
			} else {
				pageControl.setVisibility(View.GONE);
			}
		}

		public int getCount() {
			// Returns 0 only when placeholder mode has ended without a detail; otherwise it
			// returns the list size, which is 1 in placeholder mode.
			return (!initState && themeDetail == null) ? 0 : imgsUrlList.size();
		}

		/**
		 * Items and ids are just their positions; getView reads URLs from imgsUrlList directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ItemCache cache;
			if (view == null) {
				view = mInflater.inflate(R.layout.theme_shop_v6_theme_detail_large_image_item1, null);
				cache = new ItemCache(view);
				view.setTag(cache);
			} else {
				cache = (ItemCache) view.getTag();
			}

			if (!initState && themeDetail == null) {

			} else {
				// Only real previews are bound; a placeholder item keeps its inflated layout.
				if (!initState) {
					String previewImageUrl = "";
					// A position outside the list binds an empty URL instead of throwing.
					if (position < imgsUrlList.size()) {
						previewImageUrl = imgsUrlList.get(position);
					}

					previewImageUrl = ThemeNetOptApi.encodeImageUrl(previewImageUrl);
					// The encoded URL becomes the ImageView's tag so the load callback can find,
					// with findViewWithTag, the view still showing this URL. If that view now
					// shows another URL, the lookup fails and the image is not set.
					cache.largePreImg.setTag(previewImageUrl);

					Drawable cachedImage = null;
					// Only position 0 loads until the first image arrives. For example, with 5
					// previews the first pass requests only image 0 and items 1 to 4 show the
					// placeholder; once image 0 lands, the flag is set and the rebind requests 1
					// to 4.
					if (position == 0 || bGalleryTouchFlag) {
						// A non-null return is shown at once; a null one leaves the placeholder
						// until the callback sets the image.
						cachedImage = mAsyncImageLoader.loadDrawable(previewImageUrl,
								new AsyncImageLoaderDetail.ImageCallback() {

									@Override
									public void imageLoaded(Drawable imageDrawable, String imageUrl) {
										// mGalleryLarge is null after clearRes, so callbacks that
										// arrive after onDestroy do nothing.
										if (mGalleryLarge != null) {
											ImageView imageViewByTag = (ImageView) mGalleryLarge
													.findViewWithTag(imageUrl);
											if (imageViewByTag != null && imageDrawable != null) {
												imageViewByTag.setImageDrawable(imageDrawable);
												// Fades the new image in from 70% to full opacity
												// over 300 ms.
												AlphaAnimation aa = new AlphaAnimation(0.7f, 1.0f);
												aa.setDuration(300);
												imageViewByTag.startAnimation(aa);

												// Only the first loaded image triggers
												// notifyDataSetChanged, because the flag is never
												// set back to false.
												if (!bGalleryTouchFlag) {
													bGalleryTouchFlag = true;
													ThemeLargeImageAdapter adp = (ThemeLargeImageAdapter) mGalleryLarge
															.getAdapter();
													adp.notifyDataSetChanged();
												}
											}
										}
									}
								});
					}

					if (cachedImage == null) {
						cache.largePreImg.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
					} else {
						cache.largePreImg.setImageDrawable(cachedImage);
					}
					// Replaces the ItemCache tag with the detail so the item click listener can
					// open the full preview list.
					view.setTag(themeDetail);
				}
			}
			return view;
		}

		/**
		 * Drops the gallery reference so pending callbacks skip it, empties the URL list and
		 * releases the loader's image cache.
		 */
		public void clearRes() {
			mGalleryLarge = null;
			imgsUrlList.clear();

			mAsyncImageLoader.releaseImageCache();
		}
	}

	@Override
	public void onClick(View v) {
		// Sends each click to the handler method that matches the view id.
		int id = v.getId();
		if (id == R.id.downprocess_horizontal) {
			startDownloadThemeR();
		} else if (id == R.id.collectBn) {
			collect();
		} else if (id == R.id.shareBn) {
			share();
		} else if (id == R.id.downloading_progressBar) {
			goDownTask();
		}

	}

	private void goDownTask() {
	}

	/**
	 * 开始下载主题，已下载完成则直接应用
	 */
	private void startDownloadThemeR() {
		// 获取并刷新一遍当前downInfo
		downInfo = ThemeAppDownUtil.getThemePath(mContext, serThemeId);
		// A finished record whose file is still on disk is applied directly and the method
		// returns. Otherwise a download starts from the loaded detail, and nothing happens before
		// the detail has loaded.
		if (downInfo != null && downInfo.progress == 100 && FileUtil.isFileExits(downInfo.getFilePath())) {
			BdLauncherExThemeApi.appPandaTheme(mContext, downInfo.getFilePath(), serThemeId + "");
			return;
		} else if (mThemeDetail != null) {
			ThemeAppDownUtil.startDownThemeR(mContext, mThemeDetail.getId(),
					mThemeDetail.getDownloadUrl(), mThemeDetail.getName(),
					mThemeDetail.getPreviewurl(), mThemeDetail.getCid());
		}
	}

	/**
	 * 开始下载主题
	 */
	private void startDownloadTheme() {
		// A known local theme id means the theme is installed, so it is applied by broadcast and
		// analytics records "2". Any exception, such as a missing task record, is printed.
		if (mThemeId != null) {
			try {
				DowningTaskItem newDowningTaskItem = LocalAccessor.getInstance(mContext).getDowningTaskItem(mThemeDetail.getId());
				ThemeShopV2AppThemeTool.ShopV6SendApplyBroadCast(mContext, newDowningTaskItem.newThemeID);
				HiAnalytics.submitEvent(mContext, AnalyticsConstant.THEME_SHOP_THEME_DETAIL_PAGE_CLICK, "2");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (!ButtonUtils.isFastDoubleClick()) {
			// The fast double-click guard stops one tap from starting two downloads. The progress
			// layout replaces the button before the download starts, placeId is attached for
			// statistics, and analytics records "1".
			ThemeShopV2DownloadManager downloadManager = new ThemeShopV2DownloadManager();
			downloadBnLayout.setVisibility(View.GONE);
			downloadProgressLayout.setVisibility(View.VISIBLE);
			mThemeDetail.setPlaceId(placeId);//添加场位信息，用于下载添加统计
			downloadManager.downloadTheme(mContext, mThemeDetail);
			HiAnalytics.submitEvent(mContext, AnalyticsConstant.THEME_SHOP_THEME_DETAIL_PAGE_CLICK, "1");
		}
	}

	private void share() {

		// Puts a link built from the detail id into the {0} slot of the share template. Needs
		// mThemeDetail to be loaded.
		String content = Global.R(R.string.txt_share_txt);
		String contenturl = "http://market.themeshop.example/theme/ThemeDetail.aspx?id=" + mThemeDetail.getId();
		content = content.replace("{0}", contenturl);

		// Attaches the cached main preview as an image stream; the text is also put under
		// "sms_body" for messaging apps.
		Uri uri = Uri.parse("file://" + mThemeScalePath);

		Intent it = new Intent(Intent.ACTION_SEND);
		String[] tos = {
			""
		};
		it.putExtra(Intent.EXTRA_EMAIL, tos);
		it.putExtra(Intent.EXTRA_TEXT, content);
		it.putExtra(Intent.EXTRA_SUBJECT, Global.R(R.string.txt_share_subject));
		it.putExtra(Intent.EXTRA_STREAM, uri);
		it.setType("image/*");
		it.putExtra("sms_body", content);
		startActivity(Intent.createChooser(it, Global.R(R.string.home_apps_share_title)));
	}

	/**
	 * Listens for the download-state action and for the two install response actions. Any
	 * registration failure is printed, not thrown.
	 */
	private void registerDownloadProgressReceiver() {
		try {
			if (null == mProgressReceiver) {
				mProgressReceiver = new ThemeDownloadStateReceiver();
			}
			IntentFilter filter = new IntentFilter(LauncherDownloadBroadcastExtra.ACTION_DOWNLOAD_STATE);
			filter.addAction("nd.pandahome.response.theme.apt.install");
			filter.addAction("nd.pandahome.response.theme.apt.install.fail");
			registerReceiver(mProgressReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only unregisters a receiver that exists; any exception, such as a receiver that was never
	 * registered, is printed.
	 */
	private void unregisterDownloadProgressReceiver() {
		try {
			if (mProgressReceiver != null) {
				unregisterReceiver(mProgressReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns each broadcast into a state code, then changes the button only if the broadcast's
	 * server id equals the loaded detail's id.
	 */
	class ThemeDownloadStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null) {
				String themeid = null;
				// Defaults to 6, which none of the branches below handles, so a broadcast without
				// "state" changes nothing.
				int state = intent.getIntExtra("state", 6);

				String serverThemeId = null;
				// An install failure is ignored if the button already reads "apply"; otherwise it
				// becomes state 7 and a toast is shown.
				if ("nd.pandahome.response.theme.apt.install.fail".equals(intent.getAction())) {
					if (getString(R.string.theme_shop_theme_apply).equals(downprocessBn.getText())) {
						return;
					}
					serverThemeId = intent.getStringExtra("serverThemeID");
					themeid = intent.getStringExtra("themeid");

					state = 7;
					ShopNetTool.toastShowSpacTime(mContext, R.string.theme_shop_v6_theme_install_fail);
				} else if ("nd.pandahome.response.theme.apt.install".equals(intent.getAction())) {
					serverThemeId = intent.getStringExtra("serverThemeID");
					themeid = intent.getStringExtra("themeid");

					state = 3;
				} else {
					// Download broadcasts carry the id under "identification". A download state of
					// 3 is turned into 0, so only an install response reaches the 3 branch. For
					// example, state 3 with progress 40 shows 40%.
					serverThemeId = intent.getStringExtra("identification");
					if (state == 3) {
						state = 0;
					}
				}
				// Before the detail has loaded, mThemeDetail is null, so every broadcast is
				// ignored.
				if (!StringUtil.isEmpty(serverThemeId) && mThemeDetail != null
						&& serverThemeId.equals(mThemeDetail.getId())) {
					if (state == 3) {
						// Stores the installed theme's local id, then shows the apply button.
						mThemeId = themeid;
						setDownBtn(100);
					} else if (state == 0) {
						int progress = intent.getIntExtra("progress", 0);
						setDownBtn(progress);
					} else if (state == 7) {
						// State 7 puts the button layout back, with the downloading label and the
						// apply background.
						downloadBnLayout.setVisibility(View.VISIBLE);
						downloadProgressLayout.setVisibility(View.GONE);
						downprocessBn.setText(getString(R.string.theme_shop_theme_downloading));
						downprocessBn.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.theme_shop_v6_theme_applybtn_selector));
					} else if (state == 4) {
						// State 4 updates the progress display the same way as state 0.
						int progress = intent.getIntExtra("progress", 0);
						setDownBtn(progress);
					} else if (state == 2) {
						// State 2 puts the button layout back and hides delete.
						downloadBnLayout.setVisibility(View.VISIBLE);
						downloadProgressLayout.setVisibility(View.GONE);
						deleteImg.setVisibility(View.INVISIBLE);
						downprocessBn.setText(getString(R.string.theme_shop_theme_downloading));
					}

				}
			}
		}
	}

	/**
	 * 设置下载按钮的状态
	 * 
	 * @param progress
	 */
	private void setDownBtn(int progress) {
		// Progress 100 shows the apply button and delete. Any other value shows the progress
		// layout, which is redrawn only after UPDATE_GAP; for example, progress 55 with
		// lastUpdatedTime 0 shows "55%".
		if (progress == 100) {
			downloadBnLayout.setVisibility(View.VISIBLE);
			downloadProgressLayout.setVisibility(View.GONE);
			downprocessBn.setText(getString(R.string.theme_shop_theme_apply));
			downprocessBn.setBackgroundResource(R.drawable.theme_shop_v6_theme_applybtn_selector);
			deleteImg.setVisibility(View.VISIBLE);
		} else {
			downloadBnLayout.setVisibility(View.GONE);
			downloadProgressLayout.setVisibility(View.VISIBLE);
			if (((System.currentTimeMillis() - lastUpdatedTime) >= UPDATE_GAP) || progress == 100) {
				progressSize.setText(progress + "%");
				downloading_progressBar.setProgress(progress);
			}
		}
	}

	/**
	 * 设置下载按钮 状态
	 * 
	 * @param downInfo
	 */
	private void setDownBtn(BaseDownloadInfo downInfo) {
		// Complete only if progress is 100 and the file exists. If the record says 100 but the
		// file is gone, the else branch shows the progress layout with "100%".
		if (downInfo.progress == 100 && FileUtil.isFileExits(downInfo.getFilePath())) {
			downloadBnLayout.setVisibility(View.VISIBLE);
			downloadProgressLayout.setVisibility(View.GONE);
			downprocessBn.setText(getString(R.string.theme_shop_theme_apply));
			downprocessBn.setBackgroundResource(R.drawable.theme_shop_v6_theme_applybtn_selector);
			deleteImg.setVisibility(View.VISIBLE);
		} else {
			if (downInfo.getState() != 0) {
				downInfo.getState();
			}
			downloadBnLayout.setVisibility(View.GONE);
			downloadProgressLayout.setVisibility(View.VISIBLE);
			if (((System.currentTimeMillis() - lastUpdatedTime) >= UPDATE_GAP)
					|| downInfo.progress == 100) {
				progressSize.setText(downInfo.progress + "%");
				downloading_progressBar.setProgress(downInfo.progress);
			}
		}
	}

	private void initPrice(ThemeDetail themeDetail) {

		// Runs when the detail arrives and resets to the button layout, replacing any progress
		// layout the background lookup may have shown.
		downloadBnLayout.setVisibility(View.VISIBLE);
		downloadProgressLayout.setVisibility(View.GONE);
	}

	/**
	 * 收藏
	 */
	private void collect() {

	}

	private void hiddenPopWin() {
		try {
			// If a popup exists, it is dismissed and the detail-page tip preference is saved as
			// false; failures are printed.
			if (this.popupWindow != null) {
				this.popupWindow.dismiss();
				ThemeShopV6PreferencesUtils.setTipForThemeDetailMain(getApplicationContext(), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 消息处理 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Created as a field while the activity is built, so messages are handled on the main
			// thread.
			switch (msg.what) {
				case MESSAGE_THEME_DETAIL_UPDATE : {
					ThemeDetail themeDetail = (ThemeDetail) msg.obj;
					// A null detail shows the local icon and title when the page was opened from
					// the local list, and an error toast otherwise. It returns before
					// isLoadThemeDetailFinish is set.
					if (themeDetail == null) {
						if (isFromLocal) {
							Bitmap icon = null;
							// A null icon path skips decoding, so the placeholder drawable is
							// shown.
							if (iconPath != null) {
								icon = getIcon(iconPath);
							}

							if (myScrollView != null)
								myScrollView.setVisibility(View.GONE);
							local_imgTheme_layout.setVisibility(View.VISIBLE);
							if (icon == null) {
								local_imgTheme
										.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
							} else {
								local_imgTheme.setImageBitmap(icon);
							}
							mHeaderView.setTitle(localtitle);
						} else {
							ShopNetTool.toastShowSpacTime(mContext, R.string.theme_shop_v6_gettheme_error);
						}

						return;
					}
					mThemeDetail = themeDetail;
					// From here on, lookups and broadcast matching use the id carried by the
					// detail.
					serThemeId = mThemeDetail.getId();
					mHeaderView.setTitle(SUtil.checkString(themeDetail.getName()));
					// The adapter leaves placeholder mode, and notifyDataSetChanged rebinds the
					// gallery with the real previews.
					ThemeLargeImageAdapter adapter = (ThemeLargeImageAdapter) mGalleryLarge.getAdapter();
					adapter.setThemeDetail(mThemeDetail);
					adapter.notifyDataSetChanged();
					// 下载状态 转化下载状态主题id
					mThemeId = LocalAccessor.getInstance(mContext).getThemeIdById(mThemeDetail.getId());

					// 设置价格按钮
					initPrice(themeDetail);

					// 保存详情图片的本地地址
					String scaleUrl = themeDetail.getPreviewurl() == null ? "" : themeDetail.getPreviewurl();
					// Maps the preview URL, or "" when there is none, to a path under the market
					// cache folder.
					mThemeScalePath = Global.url2path(scaleUrl, Global.CACHES_HOME_MARKET);

					themeDetailView.initView(mThemeDetail);
					themeDetailView.setVisibility(View.VISIBLE);

					mRelateView.load(mThemeDetail, false);
					// Set only here, after every view has been filled from the detail.
					isLoadThemeDetailFinish = true;
					break;
				}
			}
		}
	};

	public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {

	}

	/**
	 * A "drawable:" path is looked up by name among the app's drawables; an unknown name gives id
	 * 0 and a null bitmap. Any other path is decoded as a file, and a null path returns null.
	 */
	protected Bitmap getIcon(String path) {
		Bitmap bitmap = null;
		if (path != null) {
			if (path.startsWith("drawable:")) {
				Resources res = getResources();
				// Keeps only the text after the last colon, so "drawable:a:b" looks up "b".
				path = path.substring(path.lastIndexOf(":") + 1);
				int id = res.getIdentifier(path, "drawable", getPackageName());
				if (id != 0) {
					bitmap = BitmapFactory.decodeResource(res, id);
				}
			} else {
				// decodeFile returns null when the file is missing or cannot be decoded, and the
				// caller then shows the placeholder.
				bitmap = BitmapFactory.decodeFile(path);
			}
		}
		return bitmap;
	}

}
