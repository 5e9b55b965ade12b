/*
 * Shows one theme-shop theme's detail screen and lets the user download, apply, share or delete
 * that theme. onCreate registers a download and install broadcast receiver, reads the theme id
 * from the launching Intent, and wires the header, a preview Gallery with up to six page
 * indicators, a tab view and the download controls. A detail fetch result arrives at the
 * main-thread handler, which fills the gallery adapter and tab view, or falls back to a local icon
 * and title when the screen was opened for a local theme. A background check of any earlier
 * download, and the broadcasts from the download and install paths, drive setDownBtn, which
 * switches between the apply button and a throttled progress bar.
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
import android.util.Log;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.hilauncherdev.framework.view.commonview.HeaderView;
import com.nd.hilauncherdev.framework.view.dialog.CommonDialog;
import com.nd.hilauncherdev.kitset.Analytics.AnalyticsConstant;
import com.nd.hilauncherdev.kitset.Analytics.HiAnalytics;
import com.nd.hilauncherdev.kitset.util.FileUtil;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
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
import com.nd.hilauncherdev.shop.shop3.customview.switchview.ScrollPreviewImgActivity;
import com.nd.hilauncherdev.shop.shop3.db.DowningTaskItem;
import com.nd.hilauncherdev.shop.shop3.db.LocalAccessor;
import com.nd.hilauncherdev.shop.shop3.down.ThemeShopV2DownloadManager;
import com.nd.hilauncherdev.shop.util.ButtonUtils;
import com.nd.hilauncherdev.shop.util.SUtil;
import com.nd.hilauncherdev.shop.util.ShopNetTool;
import com.nd.hilauncherdev.shop.util.ThemeShopV6PreferencesUtils;
import com.nd.hilauncherdev.thirdapi.BdLauncherExThemeApi;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.widget.LauncherDownloadBroadcastExtra;

import java.util.ArrayList;
import java.util.List;

/**
 * 新主题商店详细界面
 **/
public class ThemeShopV6DetailActivity2 extends Activity implements View.OnClickListener, IOnScrollListener {

    /**
     * 缩放预览图
     */
    private Gallery mGalleryLarge;

    /**
     * Index of the indicator currently shown as selected (disabled); kept within 0..mViewCount-1
     * by the gallery selection listener.
     */
    private int mCurSel;
    private RelativeLayout downloadBnLayout;
    private RelativeLayout downloadProgressLayout;
    private Context mContext;

    private ImageView shareBn;

    /**
     * Placement id from the launching Intent, -1 when absent; copied onto the detail in
     * startDownloadTheme before a download starts.
     */
    private int placeId = -1;

    /**
     * Static, so it is shared by every instance of this screen; onDestroy dismisses it and sets it
     * back to null.
     */
    public static SplashWindow splashWindow;

    private Button downprocessBn;

    /**
     * 缩放预览图下标
     */
    private ImageView[] mImageViews;
    /**
     * 更新界面
     */
    private static final int MESSAGE_THEME_DETAIL_UPDATE = 1;
    /**
     * Null until the handler receives a non-null detail; share, startDownloadThemeR and the
     * receiver's id match all depend on it.
     */
    private ThemeDetail mThemeDetail;
    private ThemeShopV6DetailTabView tabview;

    /**
     * Local theme id looked up from the server id; startDownloadTheme takes its apply branch when
     * this is non-null, and an install broadcast replaces it.
     */
    private String mThemeId;
    private ThemePercentBarView downloading_progressBar;

    /**
     * 预览图浏览标记
     */
    private boolean bGalleryTouchFlag = false;
    /**
     * Number of indicator dots in the guide layout; gallery items beyond this many get no dot.
     */
    private static final int MAX_VIEW_COUNT = 6;
    /**
     * 滚动图总数
     */
    private int mViewCount;
    /**
     * Container for the fallback icon, shown in place of the scroll view when a local theme's
     * detail cannot be fetched.
     */
    private View local_imgTheme_layout;
    private ImageView local_imgTheme;
    private ThemeDownloadStateReceiver mProgressReceiver;
    private LayoutInflater mInflater;
    /**
     * Server-side theme id from the Intent's "themeid" extra; the handler replaces it with the
     * fetched detail's own id.
     */
    private String serThemeId;
    /**
     * Static reference to the scroll view, set in initView and nulled in onDestroy.
     */
    public static MainScrollView myScrollView;
    private TextView progressSize;
    private HeaderView mHeaderView;
    /**
     * Cache file path of the large poster, derived in the handler; share attaches it as a file
     * URI, so it stays "" until a detail loads.
     */
    private String mThemeScalePath = "";
    private CommonDialog dialog;
    /**
     * 应用信息点弹出窗口
     */
    private PopupWindow popupWindow;
    /**
     * 删除
     */
    private ImageView deleteImg;

    /**
     * Minimum gap in milliseconds between progress text and bar refreshes in both setDownBtn
     * overloads.
     */
    private final int UPDATE_GAP = 2000;
    /**
     * Time of the last progress redraw; 0 at first, so the first progress update is always drawn.
     */
    private long lastUpdatedTime = 0;
    /**
     * Set to true by the handler once a fetched detail has been applied to the views.
     */
    private boolean isLoadThemeDetailFinish = false;
    /**
     * Record of an earlier download for this theme; written by both the background check in
     * initView and startDownloadThemeR.
     */
    private BaseDownloadInfo downInfo = null;

    // 本地主题
    private boolean isFromLocal = false;
    /**
     * Icon source for local themes: a file path or a "drawable:" resource name, as getIcon
     * expects.
     */
    private String iconPath = "";
    private String localtitle = "";
    private AnimationDrawable animationDrawable;
    private SplashWindow splashWindowGetDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_shop_v6_theme_detail_activity);
        // The receiver is registered before any view is wired, so download-state broadcasts that
        // arrive during init are still delivered; it is unregistered in onDestroy.
        registerDownloadProgressReceiver();
        Global.initThemeShopApp(getApplicationContext(), this);
        init();
    }

    /**
     * 从文件路径或"drawable:"资源名加载图标
     */
    protected Bitmap getIcon(String iconPath) {
        Bitmap b = null;
        if (iconPath != null) {
            // For "drawable:xyz" the part after the last colon ("xyz") is resolved as a drawable
            // resource in this package; any other string is treated as a file path.
            if (iconPath.startsWith("drawable:")) {
                Resources r = getResources();
                String name = iconPath.substring(iconPath.lastIndexOf(":") + 1);
                int resid = r.getIdentifier(name, "drawable",
                        getPackageName());
                // getIdentifier returns 0 when no resource has that name, so the method returns
                // null rather than decoding; decodeFile likewise gives null for an unreadable
                // file.
                if (resid != 0) {
                    b = BitmapFactory.decodeResource(r, resid);
                }
            } else {
                b = BitmapFactory.decodeFile(iconPath);
            }
        }
        return b;
    }

    /**
     * Resets the bottom bar to show the download/apply button and hide the progress layout; the
     * theme argument does not affect the result.
     */
    private void initPrice(ThemeDetail theme) {
        downloadBnLayout.setVisibility(View.VISIBLE);
        downloadProgressLayout.setVisibility(View.GONE);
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

    /**
     * initData has to run first because initView's background download check reads serThemeId,
     * which initData sets.
     */
    private void init() {
        initData();
        initView();
    }

    /**
     * Reads the launch extras: "fromlocal" chooses the local-icon fallback in the handler, and
     * "themeid" is the server id used for fetching and for download lookups.
     */
    private void initData() {
        mContext = this;
        mInflater = getLayoutInflater();
        Intent intent = getIntent();
        isFromLocal = intent.getBooleanExtra("fromlocal", false);
        iconPath = intent.getStringExtra("iconpath");
        localtitle = intent.getStringExtra("localtitle");
        serThemeId = intent.getStringExtra("themeid");
        placeId = intent.getIntExtra("placeId", -1);
        // Maps the server id to a local theme id through the database; it may be null, which
        // startDownloadTheme treats as not yet downloaded.
        mThemeId = LocalAccessor.getInstance(mContext).getThemeIdById(serThemeId);
    }

    /**
     * Finds and wires every view, installs the gallery adapter with a single placeholder item,
     * creates the loading window whose retry click fetches the detail, and starts a background
     * look-up of an earlier download.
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

        // The activity is the scroll listener, but its onScrollChanged does nothing.
        myScrollView.setOnScrollListener(this);

        local_imgTheme = (ImageView) findViewById(R.id.local_imgTheme);
        local_imgTheme_layout = findViewById(R.id.local_imgTheme_layout);

        tabview = (ThemeShopV6DetailTabView) findViewById(R.id.tabview);

        downloadBnLayout = (RelativeLayout) findViewById(R.id.downloadBnLayout);
        downloadProgressLayout = (RelativeLayout) findViewById(R.id.downloadProgressLayout);
        downprocessBn = (Button) findViewById(R.id.downprocess_horizontal);
        shareBn = (ImageView) findViewById(R.id.shareBn);
        progressSize = (TextView) findViewById(R.id.progressSize);
        downloading_progressBar = (ThemePercentBarView) findViewById(R.id.downloading_progressBar);
        // A single onClick dispatches on view id for the progress bar, the download button and the
        // share button.
        downloading_progressBar.setOnClickListener(this);
        downprocessBn.setOnClickListener(this);
        shareBn.setOnClickListener(this);
        // The share button starts hidden and the handler shows it once the detail has loaded,
        // because share() reads mThemeDetail.
        shareBn.setVisibility(View.INVISIBLE);
        deleteImg = (ImageView) findViewById(R.id.iv_delete);
        deleteImg.setVisibility(View.INVISIBLE);
        // Deleting always asks for confirmation first; the icon becomes visible only when
        // setDownBtn reports a finished download.
        deleteImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delete();
            }
        });
        mGalleryLarge = (Gallery) findViewById(R.id.theme_shop_theme_detail_image_large);
        // setInitImage puts one "init" entry in the adapter, so the gallery shows one empty item
        // until setThemeDetail replaces the list.
        ThemeLargeImageAdapter adapter = new ThemeLargeImageAdapter(mGalleryLarge);
        adapter.setInitImage();
        mGalleryLarge.setAdapter(adapter);
        mGalleryLarge.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getView tags the item view with the ThemeDetail only after data is loaded, so
                // clicks on the placeholder item fail this check and do nothing.
                Object obj = view.getTag();
                if (obj != null && obj instanceof ThemeDetail) {
                    ThemeDetail tdetail = (ThemeDetail) obj;
                    ArrayList<String> imageUrlList = tdetail.getPreviewList();
                    Intent intent = new Intent(mContext, ScrollPreviewImgActivity.class);
                    intent.putStringArrayListExtra("imageUrlList", imageUrlList);
                    intent.putExtra("curImagePostion", position);
                    mContext.startActivity(intent);
                }
            }
        });
        mGalleryLarge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the indicator count, for example 7 of 9 previews with only 6
                // dots, leave the current dot unchanged.
                if (position >= 0 && position <= mViewCount - 1) {
                    if (mCurSel != position) {
                        // Re-enables the old dot and disables the new one; a disabled dot is what
                        // marks the current page.
                        mImageViews[mCurSel].setEnabled(true);
                        mImageViews[position].setEnabled(false);

                        mCurSel = position;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        splashWindowGetDetail = new SplashWindow(mContext, Global.R(R.string.txt_loading),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // try重试获取数据，成功就显示，不成功就Toast
                        ThemeDetail themeDetail = loadThemeDetailByThemeId(serThemeId);

                        Message msg = handler.obtainMessage(MESSAGE_THEME_DETAIL_UPDATE, themeDetail);
                        msg.sendToTarget();
                    }
                }, true);

        // Looks up a previous download off the main thread; only when one exists is the button
        // state updated, posted back to the main thread because views must be changed there.
        ThreadUtil.executeMore(new Runnable() {
            @Override
            public void run() {
                downInfo = ThemeAppDownUtil.getThemePath(getApplicationContext(), serThemeId);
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
     * Confirms, then cancels the download for serThemeId through ThemeAppDownUtil; a local-origin
     * screen then closes because it has nothing left to show.
     */
    private void delete() {

        dialog = ViewFactory.getAlertDialog(mContext, getString(R.string.tip),
                getString(R.string.theme_shop_delete_theme_msg),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ThemeAppDownUtil.cancel(ThemeShopV6DetailActivity2.this, serThemeId);
                        dialog.dismiss();
                        if (isFromLocal) {
                            finish();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        dialog.show();
    }

    /**
     * Blocking network fetch on the calling thread; the detail item it returns may be null, which
     * the handler treats as a failed fetch.
     */
    private ThemeDetail loadThemeDetailByThemeId(String themeId) {

        ServerDetailResult<ThemeDetail> sdr = ThemeNetOptApi.getMoboThemeDetail_2005(mContext, themeId);

        return sdr.detailItem;
    }

    /**
     * Main-thread handler; its only message type carries a ThemeDetail, or null, in msg.obj.
     */
    private final Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_THEME_DETAIL_UPDATE: {
                    ThemeDetail theme = (ThemeDetail) msg.obj;
                    // With no detail, a store theme only gets a toast, while a local theme hides
                    // the scroll view and shows its icon and title from the Intent extras instead.
                    if (theme == null) {
                        if (!isFromLocal) {
                            // 显示获取主题详细信息失败
                            ShopNetTool.toastShowSpacTime(mContext, R.string.theme_shop_v6_gettheme_error);
                        } else {
                            Bitmap b = null;
                            if (iconPath != null) {
                                b = getIcon(iconPath);
                            }
                            // 显示本地主题图标
                            myScrollView.setVisibility(View.GONE);
                            local_imgTheme_layout.setVisibility(View.VISIBLE);
                            // If the icon path is null or cannot be decoded, a bundled placeholder
                            // image is shown.
                            if (b == null) {
                                local_imgTheme.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
                            } else {
                                local_imgTheme.setImageBitmap(b);
                            }
                            mHeaderView.setTitle(localtitle);
                        }
                    } else {
                        mThemeDetail = theme; //刷新当前的主题
                        // The fetched id replaces the Intent's id, so later download look-ups,
                        // deletes and broadcasts match the server's id.
                        serThemeId = mThemeDetail.getId();
                        mHeaderView.setTitle(SUtil.checkString(theme.getName()));
                        ThemeLargeImageAdapter adapter = (ThemeLargeImageAdapter) mGalleryLarge.getAdapter();
                        // Swapping the adapter's data also rebuilds the indicator dots and resets
                        // the selection to 0.
                        adapter.setThemeDetail(mThemeDetail);
                        adapter.notifyDataSetChanged();
                        // 初始化ApplyBtn的状态
                        mThemeId = LocalAccessor.getInstance(mContext).getThemeIdById(mThemeDetail.getId());
                        initPrice(theme);
                        // A missing poster URL becomes "" so url2path gets a non-null argument;
                        // the resulting path is what share attaches.
                        mThemeScalePath = Global.url2path((theme.getLargePostersUrl() == null ? "" : theme.getLargePostersUrl()), Global.CACHES_HOME_MARKET);
                        tabview.setThemeDetail(mThemeDetail);
                        tabview.setInitTab(ThemeShopV6DetailTabView.initDetailTab);
                        // The tab view and share button become visible only once a detail exists,
                        // because share reads mThemeDetail.
                        tabview.setVisibility(View.VISIBLE);
                        shareBn.setVisibility(View.VISIBLE);
                        isLoadThemeDetailFinish = true;
                    }
                    break;
                }
                default:
                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        // Tear-down runs in this order: tab view, static scroll view reference, receiver,
        // indicator drawables, gallery image cache, both splash windows and the popup.
        super.onDestroy();
        if (tabview != null) {
            tabview.onDestroy();
        }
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
        // Dismissing the popup here also records the detail-screen tip as already seen.
        hiddenPopWin();
        try {
            // Dismissal of the loading window is wrapped in a try, so an exception from it is
            // printed instead of interrupting onDestroy.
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
        // A new Intent delivered to the running screen is passed only to the tab view; the gallery
        // and buttons are not reloaded.
        if (tabview != null) {
            tabview.onNewIntent(intent);
        }
    }

    /**
     * 预释放图片资源
     */
    private void rcImageView() {
        // Detaches each indicator drawable's callback so the drawables stop pointing back at their
        // views, then asks the VM for a collection; skipped before any detail has built the array.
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

    /**
     * 大图预览图片加载适配器
     */
    class ThemeLargeImageAdapter extends BaseAdapter {
        /**
         * Holds preview URLs, or the single "init" placeholder while initState is true.
         */
        private List<String> imgsUrlList = new ArrayList<String>();
        private Gallery mGalleryLarge;
        private ThemeDetail themeDetail;
        /**
         * True while only the placeholder is shown; getView then returns a bare item view without
         * loading any image.
         */
        private boolean initState = true; // 预定义一张渲染图片
        private AsyncImageLoaderDetail mAsyncImageLoader;

        public ThemeLargeImageAdapter(Gallery galleryLarge) {
            this.mGalleryLarge = galleryLarge;
            mAsyncImageLoader = new AsyncImageLoaderDetail();
        }

        public void setInitImage() {
            initState = true;
            imgsUrlList.add("init");
        }

        /**
         * Replaces the placeholder with the detail's preview URLs and sets up the guide dots; must
         * run on the main thread because it changes views and the gallery selection.
         */
        public void setThemeDetail(ThemeDetail theme) {
            initState = false;
            this.themeDetail = theme;
            imgsUrlList.clear();
            imgsUrlList.addAll(themeDetail.getPreviewList());
            LinearLayout guideLinearLayout = (LinearLayout) findViewById(R.id.layout_large_image_guide_LinearLayout);
            // getCount is now the preview count; for example 9 previews give mViewCount 6 and 2
            // previews give 2.
            mViewCount = getCount();
            if (mViewCount > MAX_VIEW_COUNT)
                mViewCount = MAX_VIEW_COUNT;
            if (mViewCount > 0) {
                // When dots already exist from an earlier detail, all are hidden first and the
                // gallery goes back to item 0, so dots from a longer earlier list do not remain
                // visible.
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
                // The first mViewCount children of the guide layout become the dots, each tagged
                // with its index; the layout has to contain at least that many ImageView children.
                for (int i = 0; i < mViewCount; i++) {
                    mImageViews[i] = (ImageView) guideLinearLayout.getChildAt(i);
                    mImageViews[i].setVisibility(View.VISIBLE);
                    mImageViews[i].setEnabled(true);
                    mImageViews[i].setTag(Integer.valueOf(i));
                }
                // Item 0 starts selected, and its disabled dot marks it.
                mCurSel = 0;
                mImageViews[mCurSel].setEnabled(false);
            }
        }

        @Override
        public int getCount() {
            // During placeholder mode the count is 1 ("init"); after data arrives it is the
            // preview count, or 0 if no detail was set.
            if (initState) {
                return imgsUrlList.size();
            } else if (themeDetail == null) {
                return 0;
            }
            return imgsUrlList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("static-access")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ItemCache cache = null;
            ViewGroup.LayoutParams para;
            if (convertView == null) {
                view = mInflater.inflate(R.layout.theme_shop_v6_theme_detail_large_image_item, null);
                cache = new ItemCache(view);
                para = cache.largePreImg.getLayoutParams();
                para.width = ScreenUtil.getCurrentScreenWidth(mContext);
                // Item height is 1.67 times the screen width; a 720-pixel-wide screen gives items
                // 720 by 1202 pixels.
                para.height = (int) (ScreenUtil.getCurrentScreenWidth(mContext) * 1.67);
                cache.largePreImg.setLayoutParams(para);
                view.setTag(cache);
            } else {
                view = convertView;
                cache = (ItemCache) view.getTag();
            }
            // Before data arrives only the bare layout is returned, with no image or click tag.
            if (!initState && themeDetail == null)
                return view; // 未获得数据源之前不处理渲染图片

            if (!initState) {
                String purl = "";
                // A position past the URL list leaves the URL empty, which is still encoded and
                // used as the tag.
                if (position < imgsUrlList.size()) {
                    purl = imgsUrlList.get(position);
                }

                purl = ThemeNetOptApi.encodeImageUrl(purl);
                // The encoded URL tags the ImageView so the asynchronous callback can find the
                // matching view by tag, even if the gallery has recycled views since the request.
                cache.largePreImg.setTag(purl);

                Log.e("overseas", "previewImageUrl" + purl);

                Drawable drawable = null;

                // Only the first preview loads until one image arrives; after that the flag lets
                // every position load.
                if (position == 0 || bGalleryTouchFlag) {
                    drawable = mAsyncImageLoader.loadDrawable(purl, new AsyncImageLoaderDetail.ImageCallback() {

                        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                            if (mGalleryLarge != null) {
                                ImageView imageViewByTag = (ImageView) mGalleryLarge.findViewWithTag(imageUrl);
                                if (imageViewByTag != null && imageDrawable != null) {
                                    imageViewByTag.setImageDrawable(imageDrawable);
                                    AlphaAnimation aa = new AlphaAnimation(0.7f, 1.0f);
                                    aa.setDuration(300);
                                    imageViewByTag.startAnimation(aa);
                                    // The first successful load sets the flag once and refreshes
                                    // the adapter, so the remaining previews request their images
                                    // on the next layout.
                                    if (!bGalleryTouchFlag) {
                                        bGalleryTouchFlag = true;
                                        ThemeLargeImageAdapter adp = (ThemeLargeImageAdapter) mGalleryLarge.getAdapter();
                                        adp.notifyDataSetChanged();//加载完成后通知适配器数据集更新（目的刷新第一张需点击图片GallyLarge动作）
                                    }
                                }
                            }
                        }

                    });
                }
                // A null result means the image is not cached yet and loads in the background, so
                // the placeholder shows until the callback replaces it.
                if (drawable == null) {
                    cache.largePreImg.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
                } else {
                    cache.largePreImg.setImageDrawable(drawable);
                }
                // Tagging the item view with the detail is what enables the click-to-fullscreen
                // listener in initView.
                view.setTag(themeDetail);
            }

            return view;
        }

        /**
         * Called from onDestroy; drops the gallery reference so later image callbacks skip their
         * updates, and releases the loader's cache.
         */
        public void clearRes() {
            mGalleryLarge = null;
            imgsUrlList.clear();
            mAsyncImageLoader.releaseImageCache();
        }

    }

    /**
     * Per-item view holder; only largePreImg is filled in by its constructor.
     */
    private class ItemCache {

        public ImageView largePreImg;

        public ThemeItem themeItem;

        public ItemCache(View view) {
            largePreImg = (ImageView) view.findViewById(R.id.largePreImg);
        }

    }

    /**
     * The collect and progress-bar branches call methods with empty bodies, so those taps have no
     * effect.
     */
    @Override
    public void onClick(View v) {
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
     * Re-queries the download record on each tap; a record at 100% with the file still on disk is
     * applied straight away, anything else starts or resumes a download.
     */
    private void startDownloadThemeR() {
        downInfo = ThemeAppDownUtil.getThemePath(mContext, serThemeId);
        if (downInfo != null && downInfo.progress == 100
                && FileUtil.isFileExits(downInfo.getFilePath())// 如果已经下载完成直接 应用
                ) {
            // Passes the downloaded file path and the server id as a string to the launcher theme
            // API.
            BdLauncherExThemeApi.appPandaTheme(mContext, downInfo.getFilePath(), serThemeId + "");
        } else {
            // Before the detail has loaded there is no download URL, so the tap does nothing.
            if (mThemeDetail != null) {
                ThemeAppDownUtil.startDownThemeR(mContext, mThemeDetail.getId(),
                        mThemeDetail.getDownloadUrl(),
                        mThemeDetail.getName(),
                        mThemeDetail.getLargePostersUrl(),
                        mThemeDetail.getCid());
            }
        }
    }

    /**
     * A known local id means the theme is already present: its downloading task's new id is
     * broadcast to apply it, with any failure printed and ignored; otherwise a download starts.
     */
    private void startDownloadTheme() {
        if (mThemeId != null) {
            try {
                DowningTaskItem task = LocalAccessor.getInstance(mContext).getDowningTaskItem(mThemeDetail.getId());
                ThemeShopV2AppThemeTool.ShopV6SendApplyBroadCast(mContext, task.newThemeID);
                HiAnalytics.submitEvent(mContext, AnalyticsConstant.THEME_SHOP_THEME_DETAIL_PAGE_CLICK, "2");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Double taps are ignored; the bar switches to the progress layout at once, before any
            // progress broadcast arrives.
            if (!ButtonUtils.isFastDoubleClick()) {
                ThemeShopV2DownloadManager downloadManager = new ThemeShopV2DownloadManager();
                downloadBnLayout.setVisibility(View.GONE);
                downloadProgressLayout.setVisibility(View.VISIBLE);
                mThemeDetail.setPlaceId(placeId);
                downloadManager.downloadTheme(mContext, mThemeDetail);
                HiAnalytics.submitEvent(mContext, AnalyticsConstant.THEME_SHOP_THEME_DETAIL_PAGE_CLICK, "1");
            }
        }
    }

    /**
     * Builds a send-chooser with text whose "{0}" placeholder is replaced by the theme's store
     * page address, plus the cached poster as an image stream.
     */
    private void share() {
        String shareMess = Global.R(R.string.txt_share_txt);
        shareMess = shareMess.replace("{0}",
                "http://market.shop.example/theme/ThemeDetail.aspx?id=" + mThemeDetail.getId());

        // The stream is a file URI built from the cached poster path; the share button only
        // becomes visible after the handler sets this path.
        Uri uri = Uri.parse("file://" + mThemeScalePath);
        Intent it = new Intent(Intent.ACTION_SEND);
        String[] tos = { "" };
        it.putExtra(Intent.EXTRA_EMAIL, tos);
        it.putExtra(Intent.EXTRA_TEXT, shareMess);
        it.putExtra(Intent.EXTRA_SUBJECT, Global.R(R.string.txt_share_subject));
        it.putExtra(Intent.EXTRA_STREAM, uri);
        it.setType("image/*");
        it.putExtra("sms_body", shareMess);
        startActivity(Intent.createChooser(it, Global.R(R.string.home_apps_share_title)));
    }

    private void registerDownloadProgressReceiver() {
        try {
            if (mProgressReceiver == null) {
                mProgressReceiver = new ThemeDownloadStateReceiver();
            }
            // Listens for general download-state broadcasts and for the two install result
            // actions, success and failure.
            IntentFilter filter = new IntentFilter(LauncherDownloadBroadcastExtra.ACTION_DOWNLOAD_STATE);
            filter.addAction("nd.pandahome.response.theme.apt.install");
            filter.addAction("nd.pandahome.response.theme.apt.install.fail");
            registerReceiver(mProgressReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions, such as a receiver that was never registered, are printed rather than thrown out
     * of onDestroy.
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
     * Turns three broadcast kinds into one internal state code and updates the bar only when the
     * theme id matches the loaded detail.
     */
    class ThemeDownloadStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state;
            String serverThemeId = "";
            String installId = null;
            int progress;
            if (intent.getAction() != null) {
                // When the extra is absent the state defaults to 6, which matches no branch below,
                // so nothing changes.
                state = intent.getIntExtra("state", 6);
                if ("nd.pandahome.response.theme.apt.install.fail".equals(intent.getAction())) {
                    //判断是否时应用
                    if (getString(R.string.theme_shop_theme_apply).equals(downprocessBn.getText()))
                        return;
                    serverThemeId = intent.getStringExtra("serverThemeID");
                    installId = intent.getStringExtra("themeid");
                    // Install failure is mapped to 7 and install success to 3, the two codes the
                    // branches below treat as install results.
                    state = 7;
                    //显示安装失败
                    ShopNetTool.toastShowSpacTime(mContext, R.string.theme_shop_v6_theme_install_fail);
                } else if ("nd.pandahome.response.theme.apt.install".equals(intent.getAction())) {
                    serverThemeId = intent.getStringExtra("serverThemeID");
                    installId = intent.getStringExtra("themeid");
                    state = 3;
                } else {
                    serverThemeId = intent.getStringExtra("identification");
                    // A download-state 3 becomes 0, so only the install broadcast can trigger the
                    // finished-state branch; a download-state 3 draws progress instead.
                    if (state == 3) {
                        state = 0;
                    }
                }

                // Broadcasts for other themes, broadcasts with no id, and any that arrive before
                // the detail loads are all ignored.
                if (!StringUtil.isEmpty(serverThemeId) && mThemeDetail != null && serverThemeId.equals(mThemeDetail.getId())) {
                    if (state == 3) {
                        // Storing the installed id makes a later startDownloadTheme take its apply
                        // branch.
                        mThemeId = installId;
                        setDownBtn(100);
                    } else if (state == 0) {
                        progress = intent.getIntExtra("progress", 0);
                        setDownBtn(progress);
                    } else if (state == 7) {
                        // On install failure the download button returns with its downloading
                        // label and the apply background.
                        downloadBnLayout.setVisibility(View.VISIBLE);
                        downloadProgressLayout.setVisibility(View.GONE);
                        downprocessBn.setText(getString(R.string.theme_shop_theme_downloading));
                        downprocessBn.setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.theme_shop_v6_theme_applybtn_selector));
                    } else if (state == 4) {
                        progress = intent.getIntExtra("progress", 0);
                        setDownBtn(progress);
                    } else if (state == 2) {
                        // State 2 restores the button, hides the delete icon and sets the
                        // downloading label, without changing the progress bar.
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
     * Progress 100 shows the apply button and the delete icon; any other value shows the progress
     * layout.
     */
    private void setDownBtn(int progress) {
        if (progress == 100) {
            downloadBnLayout.setVisibility(View.VISIBLE);
            downloadProgressLayout.setVisibility(View.GONE);
            downprocessBn.setText(getString(R.string.theme_shop_theme_apply));
            downprocessBn.setBackgroundResource(R.drawable.theme_shop_v6_theme_applybtn_selector);
            deleteImg.setVisibility(View.VISIBLE);
        } else {
            downloadBnLayout.setVisibility(View.GONE);
            downloadProgressLayout.setVisibility(View.VISIBLE);
            // Redraws are throttled: after a redraw at t=0 ms, an update at 1500 ms is skipped and
            // one at 2100 ms is drawn.
            if (System.currentTimeMillis() - lastUpdatedTime >= UPDATE_GAP || progress == 100) {
                progressSize.setText(progress + "%");
                downloading_progressBar.setProgress(progress);
                lastUpdatedTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Same button states as the int overload, but "finished" also requires the downloaded file to
     * still exist, so a record at 100% whose file is gone shows the progress layout.
     */
    private void setDownBtn(BaseDownloadInfo downInfo) {
        if (downInfo.progress == 100
                && FileUtil.isFileExits(downInfo.getFilePath())// 如果已经下载完成直接 应用
                ) {
            downloadBnLayout.setVisibility(View.VISIBLE);
            downloadProgressLayout.setVisibility(View.GONE);
            downprocessBn.setText(getString(R.string.theme_shop_theme_apply));
            downprocessBn.setBackgroundResource(R.drawable.theme_shop_v6_theme_applybtn_selector);
            deleteImg.setVisibility(View.VISIBLE);
        } else {
            downInfo.getState();
            downloadBnLayout.setVisibility(View.GONE);
            downloadProgressLayout.setVisibility(View.VISIBLE);
            // Uses the same 2000 ms throttle and shared timestamp as the int overload.
            if (System.currentTimeMillis() - lastUpdatedTime >= UPDATE_GAP || downInfo.progress == 100) {
                progressSize.setText(downInfo.progress + "%");
                downloading_progressBar.setProgress(downInfo.progress);
                lastUpdatedTime = System.currentTimeMillis();
            }
        }
    }

    private void collect() {
    }

    /**
     * Dismisses the popup if one was created and stores false for the detail-screen tip
     * preference; failures are printed.
     */
    private void hiddenPopWin() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                ThemeShopV6PreferencesUtils.setTipForThemeDetailMain(getApplicationContext(), false);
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
     * Scroll changes are received but not acted upon.
     */
    @Override
    public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {

    }

}
