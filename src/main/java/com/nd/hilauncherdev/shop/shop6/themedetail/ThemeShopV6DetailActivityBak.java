/*
 * Shows the detail page for one shop theme. The "themeid" extra is looked up locally to learn
 * whether the theme is already installed, and the loading window's callback fetches the full
 * ThemeDetail and posts it to handler. The handler fills the header, the preview gallery, the
 * price button and the tab view, then sets isLoadThemeDetailFinish, which gates the download and
 * share taps. A broadcast receiver, registered in onCreate and unregistered in onDestroy, follows
 * download and install events for this theme and switches between the button layout and the
 * progress layout. The gallery adapter and its guide dots share mViewCount, mCurSel, mImageViews
 * and bGalleryTouchFlag with the activity.
 */
package com.nd.hilauncherdev.shop.shop6.themedetail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.framework.view.commonview.HeaderView;
import com.nd.hilauncherdev.kitset.Analytics.AnalyticsConstant;
import com.nd.hilauncherdev.kitset.Analytics.HiAnalytics;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.nd.hilauncherdev.kitset.util.StringUtil;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.ThemeDetail;
import com.nd.hilauncherdev.shop.api6.model.ThemeItem;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.shop3.AsyncImageLoaderDetail;
import com.nd.hilauncherdev.shop.shop3.ThemeShopV2AppThemeTool;
import com.nd.hilauncherdev.shop.shop3.customview.SplashWindow;
import com.nd.hilauncherdev.shop.shop3.customview.ThemePercentBarView;
import com.nd.hilauncherdev.shop.shop3.customview.switchview.ScrollPreviewImgActivity;
import com.nd.hilauncherdev.shop.shop3.db.DowningTaskItem;
import com.nd.hilauncherdev.shop.shop3.db.LocalAccessor;
import com.nd.hilauncherdev.shop.shop3.down.ThemeShopV2DownloadManager;
import com.nd.hilauncherdev.shop.shop3.v1class.ProtocolController;
import com.nd.hilauncherdev.shop.util.ButtonUtils;
import com.nd.hilauncherdev.shop.util.SUtil;
import com.nd.hilauncherdev.shop.util.ShopNetTool;
import com.nd.hilauncherdev.shop.util.ThemeShopV6PreferencesUtils;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.filetype.FileType;
import com.nd.hilauncherdev.webconnect.downloadmanage.widget.LauncherDownloadBroadcastExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the scroll listener of the shared scroll view; its onScrollChanged is empty.
 */
public class ThemeShopV6DetailActivityBak extends Activity implements
		OnClickListener, IOnScrollListener {
	private Context mContext;
	private LayoutInflater mInflater;
	private ThemeDownloadStateReceiver mProgressReceiver;
	/**
	 * Null means no local copy was found. startDownloadTheme and initPrice branch on it, and an
	 * install broadcast replaces it with the local id.
	 */
	private String mThemeId; // 这个值主要用来判断是否有缓存可以应用
	/**
	 * Cache path derived from the large poster URL once details load; share() attaches it as a
	 * file URI, and it stays empty before that.
	 */
	private String mThemeScalePath = "";
	/**
	 * Placement id from the launching intent, -1 when absent; it is copied onto the ThemeDetail
	 * just before a download starts.
	 */
	private int placeId = -1;

	// download
	private Button downprocessBn;
	private ImageView collectBn, shareBn;
	private PopupWindow popupWindow;

	/**
	 * Server-side theme id: it starts as the intent extra and is replaced by the loaded detail's
	 * own id.
	 */
	private String serThemeId;

	private ThemePercentBarView downloading_progressBar;
	private TextView progressSize;

	private ThemeDetail mThemeDetail;
	private ThemeShopV6DetailTabView tabview;

	// gallery
	private Gallery mGalleryLarge;
	/**
	 * Number of guide dots in use: the preview count capped at MAX_VIEW_COUNT.
	 */
	private int mViewCount;
	/**
	 * Index of the current guide dot; that dot is disabled to mark it as selected, all others are
	 * enabled.
	 */
	private int mCurSel;
	/**
	 * Guide dots taken from the guide layout's children; allocated once with MAX_VIEW_COUNT slots
	 * and reused when details load again.
	 */
	private ImageView[] mImageViews;
	private static final int MAX_VIEW_COUNT = 6;
	/**
	 * Stays false until the first preview image arrives. Until then getView starts a load only for
	 * position 0; after it, every position loads.
	 */
	private boolean bGalleryTouchFlag = false;

	private final static int MESSAGE_THEME_DETAIL_UPDATE = 1;

	private SplashWindow splashWindowGetDetail;
	/**
	 * Static, so it outlives this instance; onDestroy dismisses it if showing and clears it.
	 */
	public static SplashWindow splashWindow;

	private RelativeLayout downloadBnLayout, downloadProgressLayout;
	private HeaderView mHeaderView;

	/**
	 * Static handle to this activity's scroll view, set in initView and cleared in onDestroy.
	 */
	public static MainScrollView myScrollView;

	/**
	 * Minimum milliseconds between progress text updates; a 100 percent report bypasses it.
	 */
	private final int UPDATE_GAP = 2000;
	private long lastUpdatedTime = 0;

	// 价格
	private String sPrice = "";

	// 是否加载详情成功
	private boolean isLoadThemeDetailFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.theme_shop_v6_theme_detail_activity);

		// Registered before init(); events that arrive before details load are dropped in
		// onReceive because mThemeDetail is still null.
		registerDownloadProgressReceiver();
		Global.initThemeShopApp(getApplicationContext(), this);

		// 获得数据，初始化各项view
		init();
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

	private void init() {
		// initData must run first, since the splash callback built in initView reads serThemeId.
		initData();
		initView();
	}

	private void initData() {
		mContext = this;
		mInflater = getLayoutInflater();
		Intent intent = getIntent();
		this.serThemeId = intent.getStringExtra("themeid");
		placeId = intent.getIntExtra("placeId", -1);
		// Maps the server id to a local theme id; a non-null result is treated as already
		// installed.
		mThemeId = LocalAccessor.getInstance(mContext).getThemeIdById(
				serThemeId);
	}

	private void initView() {
		mHeaderView = (HeaderView) findViewById(R.id.headerView);
		mHeaderView.setGoBackListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				ThemeShopV6DetailActivityBak.this.finish();
			}
		});

		ThemeShopV6DetailActivityBak.myScrollView = (MainScrollView) this
				.findViewById(R.id.detailScrollView);
		ThemeShopV6DetailActivityBak.myScrollView.setOnScrollListener(this);

		tabview = (ThemeShopV6DetailTabView) findViewById(R.id.tabview);

		downloadBnLayout = (RelativeLayout) findViewById(R.id.downloadBnLayout);
		downloadProgressLayout = (RelativeLayout) findViewById(R.id.downloadProgressLayout);
		downprocessBn = (Button) findViewById(R.id.downprocess_horizontal);

		collectBn = (ImageView) findViewById(R.id.collectBn);
		shareBn = (ImageView) findViewById(R.id.shareBn);

		// The collect button is hidden; once details load only its selected state is updated.
		collectBn.setVisibility(View.INVISIBLE);

		progressSize = (TextView) findViewById(R.id.progressSize);
		downloading_progressBar = (ThemePercentBarView) findViewById(R.id.downloading_progressBar);

		downloading_progressBar.setOnClickListener(this);
		downprocessBn.setOnClickListener(this);
		shareBn.setOnClickListener(this);

		// 初始化大图预览
		mGalleryLarge = (Gallery) findViewById(R.id.theme_shop_theme_detail_image_large);
		// The adapter starts with a single "init" placeholder, so the gallery shows one blank item
		// until details arrive.
		ThemeLargeImageAdapter adapter = new ThemeLargeImageAdapter(
				mGalleryLarge);
		adapter.setInitImage();
		mGalleryLarge.setAdapter(adapter);
		mGalleryLarge
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Loaded item views are tagged with the ThemeDetail in getView; the
						// placeholder item keeps its ItemCache as tag, so tapping it opens
						// nothing.
						Object themeDetailObj = view.getTag();
						if (themeDetailObj != null
								&& themeDetailObj instanceof ThemeDetail) {
							ThemeDetail themeDetail = (ThemeDetail) themeDetailObj;
							ArrayList<String> imageUrlList = themeDetail
									.getPreviewList();
							Intent intent = new Intent(
									ThemeShopV6DetailActivityBak.this.mContext,
									ScrollPreviewImgActivity.class);
							intent.putStringArrayListExtra("imageUrlList",
									imageUrlList);
							// The tapped position lets the preview screen open at the same image.
							intent.putExtra("curImagePostion", position);
							ThemeShopV6DetailActivityBak.this.mContext
									.startActivity(intent);
						}
					}
				});
		mGalleryLarge
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Positions past the capped dot count leave the dots unchanged: with 6
						// dots, position 6 fails the check against mViewCount - 1 = 5.
						if (position >= 0 && position <= mViewCount - 1
								&& mCurSel != position) {
							mImageViews[mCurSel].setEnabled(true);
							mImageViews[position].setEnabled(false);
							mCurSel = position;
						}
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// The callback fetches the detail and posts it to handler, which applies it on the main
		// thread; a null result ends in an error toast instead.
		splashWindowGetDetail = new SplashWindow(mContext,
				Global.R(R.string.txt_loading), new OnClickListener() {
					public void onClick(View v) {
						ThemeDetail themeDetail = loadThemeDetailByThemeId(serThemeId);
						Message msg = handler.obtainMessage(
								MESSAGE_THEME_DETAIL_UPDATE, themeDetail);
						msg.sendToTarget();
					}
				}, true);
	}

	private ThemeDetail loadThemeDetailByThemeId(String themeId) {
		return ProtocolController.getThemeDetailByThemeId(themeId, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tabview != null) {
			tabview.onDestroy();
		}
		// The static field would otherwise keep holding this activity's view after it is
		// destroyed.
		if (myScrollView != null)
			myScrollView = null;

		// 注销消息服务
		unregisterDownloadProgressReceiver();

		// Detaches the guide dots' drawables before the adapter's image cache is released below.
		rcImageView();

		ThemeLargeImageAdapter themeLargeImageAdapter = (ThemeLargeImageAdapter) mGalleryLarge
				.getAdapter();
		if (themeLargeImageAdapter != null)
			themeLargeImageAdapter.clearRes();

		// 等待窗口
		if (splashWindow != null) {
			if (splashWindow.isShowing()) {
				splashWindow.dismiss();
			}
			splashWindow = null;
		}

		hiddenPopWin();

		// Dismissing during teardown can throw; the catch only logs so onDestroy finishes.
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
		if (tabview != null) {
			tabview.onNewIntent(intent);
		}
	}

	/**
	 * Detaches each guide dot's drawable from its view so the drawable no longer references it,
	 * then requests a collection; does nothing before the dots are first created.
	 */
	private void rcImageView() {
		if (mImageViews != null) {
			for (int i = 0; i < mImageViews.length; i++) {
				ImageView imgView = mImageViews[i];
				if (imgView != null) {
					Drawable drawable = imgView.getDrawable();
					if (drawable != null) {
						drawable.setCallback(null);
					}
				}
			}
			System.gc();
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		// Taps before details load are ignored, since startDownloadTheme reads mThemeDetail.
		if (id == R.id.downprocess_horizontal) {
			if (isLoadThemeDetailFinish) {
				startDownloadTheme();
			}
		} else if (id == R.id.collectBn) {
			collect();
		} else if (id == R.id.shareBn) {
			// share() reads mThemeDetail too.
			if (isLoadThemeDetailFinish) {
				share();
			}
		} else if (id == R.id.downloading_progressBar) {
			goDownTask();
		}
	}

	// 进入下载管理的正在下载
	private void goDownTask() {
		try {
			Intent intent = new Intent(
					LauncherDownloadBroadcastExtra.ACTION_SHOW);
			// Opens the download manager filtered to theme files; a failure to start it is only
			// logged.
			intent.putExtra("SHOW_TYPE", FileType.FILE_THEME.getId());
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 开始下载
	private void startDownloadTheme() {
		// A local theme id means the theme is installed, so the tap sends an apply broadcast
		// instead of downloading. The analytics event sends "2" on this branch and "1" on the
		// download branch.
		if (mThemeId != null) {
			try {
				// Looks up the download task by server id to get its newThemeID; any exception
				// here, including from a missing task, is caught and logged and nothing is
				// applied.
				DowningTaskItem newDowningTaskItem = LocalAccessor.getInstance(
						mContext).getDowningTaskItem(mThemeDetail.getId());
				ThemeShopV2AppThemeTool.ShopV6SendApplyBroadCast(mContext,
						newDowningTaskItem.newThemeID);
				HiAnalytics.submitEvent(mContext, AnalyticsConstant.THEME_SHOP_THEME_DETAIL_PAGE_CLICK, "2");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else { // 没有安装，开始下载
			// Rapid repeat taps are filtered so one click starts one download.
			if (!ButtonUtils.isFastDoubleClick()) {
				ThemeShopV2DownloadManager manager = new ThemeShopV2DownloadManager();
				// Only free themes switch to the progress layout at once; for others the button
				// stays until a progress broadcast shows the progress layout.
				if (sPrice.equals(getString(R.string.text_for_free))) { // 免费主题
					downloadBnLayout.setVisibility(View.GONE);
					downloadProgressLayout.setVisibility(View.VISIBLE);
				}
				// placeId is copied onto the detail right before it is handed to the download
				// manager.
				mThemeDetail.setPlaceId(placeId);
				manager.downloadTheme(mContext, mThemeDetail);
				HiAnalytics.submitEvent(mContext, AnalyticsConstant.THEME_SHOP_THEME_DETAIL_PAGE_CLICK, "1");
			}
		}
	}

	// 分享
	private void share() {

		// 分享内容
		String content = Global.R(R.string.txt_share_txt);
		// The share text comes from a string resource whose {0} placeholder is replaced with the
		// theme's web detail link.
		String themeDetailURL = "http://market.shop.example/theme/ThemeDetail.aspx?id="
				+ mThemeDetail.getId();
		content = content.replace("{0}", themeDetailURL);

		// 分享预览图
		Uri uri = Uri.parse("file://" + mThemeScalePath);// 这里的path是存储上述文件的路径

		// 构造分享事件
		Intent it = new Intent(Intent.ACTION_SEND);
		String[] tos = { "" };
		// The same content goes into both EXTRA_TEXT and the "sms_body" extra, and the cached
		// poster file is attached as the stream.
		it.putExtra(Intent.EXTRA_EMAIL, tos);
		it.putExtra(Intent.EXTRA_TEXT, content);// 短信内容
		it.putExtra(Intent.EXTRA_SUBJECT, Global.R(R.string.txt_share_subject));
		it.putExtra(Intent.EXTRA_STREAM, uri);
		it.setType("image/*");
		it.putExtra("sms_body", content);
		startActivity(Intent.createChooser(it,
				Global.R(R.string.home_apps_share_title)));
	}

	/**
	 * 1. 注册接收下载进度广播
	 */
	private void registerDownloadProgressReceiver() {
		// Listens for the download-state action plus the two install result actions; any
		// registration error is only logged.
		try {
			if (mProgressReceiver == null) {
				mProgressReceiver = new ThemeDownloadStateReceiver();
			}
			// 注册接收下载广播
			IntentFilter filter = new IntentFilter(
					LauncherDownloadBroadcastExtra.ACTION_DOWNLOAD_STATE);

			// 安装提示
			filter.addAction("nd.pandahome.response.theme.apt.install");
			filter.addAction("nd.pandahome.response.theme.apt.install.fail");
			registerReceiver(mProgressReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterDownloadProgressReceiver() {
		try {
			// unregisterReceiver throws if the receiver was never registered; the catch keeps
			// onDestroy going.
			if (mProgressReceiver != null) {
				unregisterReceiver(mProgressReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏
	 */
	private void collect() {
	}

	private void hiddenPopWin() {
		try {
			// Dismissing the pop-up also stores false for the detail-page tip preference.
			if (popupWindow != null) {
				popupWindow.dismiss();
				ThemeShopV6PreferencesUtils.setTipForThemeDetailMain(
						getApplicationContext(), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Resets to the button layout, then chooses button text and background from price, purchase
	 * status and whether a local copy exists. An empty price becomes "0" and then the free label,
	 * so later checks compare against that label. Example: price "" gives "0" and then free; with
	 * mThemeId null the button shows the downloading text on blue. A paid theme with getResStatus
	 * 0 shows its price on yellow.
	 */
	private void initPrice(ThemeDetail detail) {
		downloadBnLayout.setVisibility(View.VISIBLE);
		downloadProgressLayout.setVisibility(View.GONE);
		sPrice = SUtil.checkString(detail.getPrice());
		if (sPrice.equals(""))
			sPrice = "0";
		if (sPrice.equals("0")) {
			sPrice = getString(R.string.text_for_free);
			if (mThemeId != null) { // 免费的，而且已经下载了
				downprocessBn.setText(getString(R.string.theme_shop_theme_apply));
				downprocessBn
						.setBackgroundResource(R.drawable.theme_shop_v6_theme_applybtn_selector);
			} else {
				downprocessBn
						.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.theme_shop_v6_theme_downloadbtn_blue_selector));
				downprocessBn.setText(getString(R.string.theme_shop_theme_downloading));
			}
		} else {
			if (mThemeDetail.getResStatus() == 0) { // 未购买
				downprocessBn.setText(sPrice);
				downprocessBn
						.setBackgroundResource(R.drawable.theme_shop_v6_theme_downloadbtn_yellow_selector);
			} else {
				if (mThemeId != null) { // 付费的，已经购买了
					downprocessBn.setText(getString(R.string.theme_shop_theme_apply));
					downprocessBn
							.setBackgroundResource(R.drawable.theme_shop_v6_theme_applybtn_selector);
				} else {
					downprocessBn.setText(getString(R.string.theme_shop_theme_downloading));
					downprocessBn
							.setBackgroundResource(R.drawable.theme_shop_v6_theme_downloadbtn_blue_selector);
				}
			}
		}
	}

	/**
	 * Indeterminate animation started at 100 percent progress; stopped when the install broadcast
	 * reports completion.
	 */
	private AnimationDrawable animationDrawable;

	// 下载，安装，应用完成后，更新界面显示
	class ThemeDownloadStateReceiver extends BroadcastReceiver {
		/**
		 * Turns the three actions into one state code: install failure becomes 7 and install
		 * success 3, while a plain download-state event reporting 3 becomes 0, so a finished
		 * download keeps the progress display until installation is confirmed. Events with no id,
		 * for another theme, or arriving before details load are dropped.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() == null) {
				return;
			}
			// Defaults to 6 when the extra is missing; 6 matches none of the branches below, so
			// such events change nothing.
			int state = intent.getIntExtra("state", 6);
			String serverThemeId = null;
			String localThemeId = null;
			// If the button already shows the apply label, an install failure returns early and
			// the apply state is kept.
			if ("nd.pandahome.response.theme.apt.install.fail".equals(intent
					.getAction())) {
				// 安装失败
				if (getString(R.string.theme_shop_theme_apply).equals(
						ThemeShopV6DetailActivityBak.this.downprocessBn
								.getText())) {
					return;
				}
				serverThemeId = intent.getStringExtra("serverThemeID");
				localThemeId = intent.getStringExtra("themeid");
				state = 7;
				ShopNetTool.toastShowSpacTime(ThemeShopV6DetailActivityBak.this.mContext,
						R.string.theme_shop_v6_theme_install_fail);
			} else if ("nd.pandahome.response.theme.apt.install".equals(intent
					.getAction())) {
				serverThemeId = intent.getStringExtra("serverThemeID");
				localThemeId = intent.getStringExtra("themeid");
				state = 3;
			} else {
				// Download-state events carry the server id under "identification" and no local
				// id, so localThemeId stays null on this path.
				serverThemeId = intent.getStringExtra("identification");
				if (state == 3) {
					state = 0;
				}
			}

			if (!StringUtil.isEmpty(serverThemeId)
					&& ThemeShopV6DetailActivityBak.this.mThemeDetail != null) {
				if (!serverThemeId.equals(ThemeShopV6DetailActivityBak.this.mThemeDetail
						.getId())) {
					return;
				}
			} else {
				return;
			}

			if (state == 3) {// 下载完成
				downloadBnLayout.setVisibility(View.VISIBLE);
				downloadProgressLayout.setVisibility(View.GONE);
				downprocessBn.setText(getString(R.string.theme_shop_theme_apply));
				downprocessBn
						.setBackgroundResource(R.drawable.theme_shop_v6_theme_applybtn_selector);
				// Adopts the local id sent with the install event, so a later tap applies instead
				// of downloading.
				ThemeShopV6DetailActivityBak.this.mThemeId = localThemeId;
				if (animationDrawable != null)
					animationDrawable.stop();
			} else if (state == 0) { // 正在下载
				if (!sPrice.equals("0")) {
					downloadBnLayout.setVisibility(View.GONE);
					downloadProgressLayout.setVisibility(View.VISIBLE);
				}
				int progress = intent.getIntExtra("progress", 0);
				long curntTime = System.currentTimeMillis();
				// Example: with UPDATE_GAP at 2000, a report of 40% at t=0 is shown, one of 45% at
				// t=1500 is skipped, and the next report from t=2000 on is shown; 100% is always
				// shown.
				if (curntTime - lastUpdatedTime >= UPDATE_GAP
						|| progress == 100) {
					// 更新下载进度
					progressSize.setText(progress + "%");

					downloading_progressBar.setProgress(progress);
					lastUpdatedTime = curntTime;
					if (progress == 100) {// 达到100%也显示动画完成
						// At 100% the bar's colours become transparent and its background becomes
						// the indeterminate animation, which is restarted by stopping and then
						// starting it.
						downloading_progressBar
								.setBackground(R.color.transparent);
						downloading_progressBar
								.setForeground(R.color.transparent);
						downloading_progressBar
								.setBackgroundResource(R.drawable.theme_shop_v6_progressbar_indeterminate);
						downloading_progressBar.setProgress(progress);
						animationDrawable = (AnimationDrawable) downloading_progressBar
								.getBackground();
						animationDrawable.stop();
						animationDrawable.start();
					}
				}
			} else if (state == 7 || state == 1) { // 下载错误
				// 更新下载状态
				downloadBnLayout.setVisibility(View.VISIBLE);
				downloadProgressLayout.setVisibility(View.GONE);
				downprocessBn.setText(getString(R.string.theme_shop_theme_downloading));
				downprocessBn
						.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.theme_shop_v6_theme_downloadbtn_blue_selector));
			}
		}
	}

	// 大图数据适配器
	class ThemeLargeImageAdapter extends BaseAdapter {
		private ThemeDetail themeDetail;
		private List<String> imgsUrlList;
		private AsyncImageLoaderDetail mAsyncImageLoader;
		/**
		 * True while only the placeholder is shown; setThemeDetail clears it and getView then
		 * loads real previews.
		 */
		private boolean initState = true;
		/**
		 * Separate from the activity's field of the same name; clearRes nulls only this one, so
		 * late image callbacks find no gallery.
		 */
		private Gallery mGalleryLarge;

		public ThemeLargeImageAdapter(Gallery galleryLarge) {
			imgsUrlList = new ArrayList<String>();
			mGalleryLarge = galleryLarge;
			mAsyncImageLoader = new AsyncImageLoaderDetail();
		}

		public void setInitImage() {
			initState = true;
			imgsUrlList.add("init");
		}

		/**
		 * Replaces the placeholder with the preview URLs and rebuilds the guide dots. It hides
		 * every dot used before, resets the gallery to the first image, shows one dot per preview
		 * up to six, and disables dot 0. With 9 previews 6 dots show; with none the dots are left
		 * as they were.
		 */
		public void setThemeDetail(ThemeDetail theme) {
			initState = false;
			themeDetail = theme;
			imgsUrlList.clear();
			imgsUrlList.addAll(themeDetail.getPreviewList());

			LinearLayout guideLinearLayout = (LinearLayout) findViewById(R.id.layout_large_image_guide_LinearLayout);
			mViewCount = getCount();
			if (mViewCount > MAX_VIEW_COUNT) {
				mViewCount = MAX_VIEW_COUNT;
			}
			if (mViewCount > 0) {
				if (mImageViews != null) {
					for (int i = 0; i < mImageViews.length; i++) {
						if (mImageViews[i] != null) {
							mImageViews[i].setVisibility(View.INVISIBLE);
						}
					}
					mGalleryLarge.setSelection(0);
				} else {
					mImageViews = new ImageView[MAX_VIEW_COUNT];
				}
				for (int i = 0; i < mViewCount; i++) {
					// Child i of the guide layout becomes dot i, so the layout must hold at least
					// mViewCount children.
					mImageViews[i] = (ImageView) guideLinearLayout
							.getChildAt(i);
					mImageViews[i].setVisibility(View.VISIBLE);
					mImageViews[i].setEnabled(true);
					mImageViews[i].setTag(i);
				}
				mCurSel = 0;
				mImageViews[mCurSel].setEnabled(false);
			}
		}

		/**
		 * In both the placeholder and loaded states this is the list size: one for the
		 * placeholder, otherwise the number of previews.
		 */
		public int getCount() {
			if (initState || themeDetail != null) {
				return imgsUrlList.size();
			}
			return 0;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Sizes each new item to the screen width and 1.67 times that height, so 720 px wide gives
		 * 1202 px high. Placeholder items stay blank. Loaded items tag their image view with the
		 * encoded URL so the async callback can find it with findViewWithTag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ItemCache cache;

			if (view == null) {
				// 构建Holder
				view = mInflater
						.inflate(
								R.layout.theme_shop_v6_theme_detail_large_image_item,
								null);
				cache = new ItemCache(view);
				// 加载控件属性
				ViewGroup.LayoutParams para = cache.largePreImg.getLayoutParams();
				para.width = ScreenUtil
						.getCurrentScreenWidth(ThemeShopV6DetailActivityBak.this.mContext);
				para.height = (int) (ScreenUtil
						.getCurrentScreenWidth(ThemeShopV6DetailActivityBak.this.mContext) * 1.67);
				cache.largePreImg.setLayoutParams(para);

				view.setTag(cache);
			} else {
				cache = (ItemCache) view.getTag();
			}

			if (initState || themeDetail != null) {
				if (!initState) {
					String previewImageUrl = "";
					// A position beyond the list leaves the URL empty before encoding.
					if (position < imgsUrlList.size()) {
						previewImageUrl = imgsUrlList.get(position);
					}

					previewImageUrl = ThemeNetOptApi
							.encodeImageUrl(previewImageUrl);
					cache.largePreImg.setTag(previewImageUrl);
					Log.e("overseas", "previewImageUrl" + previewImageUrl);
					Drawable cachedImage = null;
					// Before the first image arrives only position 0 starts a load and the others
					// show the fallback image. The first successful callback sets
					// bGalleryTouchFlag and refreshes the adapter, so every position loads from
					// then on.
					if (position == 0
							|| ThemeShopV6DetailActivityBak.this.bGalleryTouchFlag) {
						cachedImage = mAsyncImageLoader
								.loadDrawable(
										previewImageUrl,
										new AsyncImageLoaderDetail.ImageCallback() {
											public void imageLoaded(
													Drawable imageDrawable,
													String imageUrl) {
												// After clearRes the gallery is null and late
												// callbacks do nothing. A recycled view whose tag
												// now holds another URL is not found, so an image
												// never lands on the wrong item.
												if (mGalleryLarge != null) {
													ImageView imageViewByTag = (ImageView) mGalleryLarge
															.findViewWithTag(imageUrl);
													if (imageViewByTag != null
															&& imageDrawable != null) {
														imageViewByTag
																.setImageDrawable(imageDrawable);
														AlphaAnimation aa = new AlphaAnimation(
																0.7f, 1f);
														aa.setDuration(300);
														imageViewByTag
																.startAnimation(aa);

														if (!ThemeShopV6DetailActivityBak.this.bGalleryTouchFlag) {
															ThemeShopV6DetailActivityBak.this.bGalleryTouchFlag = true;
															ThemeLargeImageAdapter adp = (ThemeLargeImageAdapter) mGalleryLarge
																	.getAdapter();
															adp.notifyDataSetChanged();
														}
													}
												}
											}
										});
					}

					// A non-null return is shown at once; otherwise the fallback image stays until
					// the callback replaces it.
					if (cachedImage == null) {
						cache.largePreImg
								.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
					} else {
						cache.largePreImg.setImageDrawable(cachedImage);
					}

					// 供点击时打开预览使用
					view.setTag(themeDetail);
				}
			}

			return view;
		}

		/**
		 * Called from onDestroy; drops the gallery reference and the URL list and releases the
		 * loader's image cache.
		 */
		public void clearRes() {
			mGalleryLarge = null;
			imgsUrlList.clear();
			this.mAsyncImageLoader.releaseImageCache();
		}

	}

	// 大图数据适配器的Holder
	private class ItemCache {
		public ThemeItem themeItem;
		public ImageView largePreImg;

		public ItemCache(View view) {
			this.largePreImg = (ImageView) view.findViewById(R.id.largePreImg);
		}

	}

	/**
	 * Created during field setup on the main thread, so it applies the loaded detail there. The
	 * detail is stored before the adapter, mThemeId and initPrice use it, and
	 * isLoadThemeDetailFinish is set last, which lets download and share taps through.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_THEME_DETAIL_UPDATE:
				ThemeDetail themeDetail = (ThemeDetail) msg.obj;
				if (themeDetail == null) {
					ShopNetTool.toastShowSpacTime(mContext,
							R.string.theme_shop_v6_gettheme_error);
				} else {
					mThemeDetail = themeDetail;
					serThemeId = mThemeDetail.getId();
					mHeaderView.setTitle(SUtil.checkString(themeDetail
							.getName()));
					ThemeLargeImageAdapter adapter = (ThemeLargeImageAdapter) mGalleryLarge
							.getAdapter();
					adapter.setThemeDetail(mThemeDetail);
					adapter.notifyDataSetChanged();

					// Looks up the local copy again, this time by the detail's own id.
					mThemeId = LocalAccessor.getInstance(mContext)
							.getThemeIdById(mThemeDetail.getId());

					initPrice(themeDetail);

					String largeImageUrl = "";
					if (themeDetail.getLargePostersUrl() == null) {
						largeImageUrl = "";
					} else {
						largeImageUrl = themeDetail.getLargePostersUrl();
					}

					// A missing poster URL becomes "", which is what url2path then receives.
					mThemeScalePath = Global.url2path(largeImageUrl,
							Global.CACHES_HOME_MARKET);

					// The collect button is marked selected only when getIsCollect returns 1.
					collectBn.setSelected(mThemeDetail.getIsCollect() == 1);

					tabview.setThemeDetail(mThemeDetail);
					// The tab view gets the detail and its first tab before it is made visible.
					tabview.setInitTab(ThemeShopV6DetailTabView.initDetailTab);
					tabview.setVisibility(View.VISIBLE);
					isLoadThemeDetailFinish = true;
				}
				break;
			}
		}

	};
	@Override
	public void onScrollChanged(ScrollView scrollView, int x, int y, int oldX,
			int oldY) {
	}

}
