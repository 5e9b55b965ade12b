/*
 * Shows the locally stored themes as a grid of thumbnails. init registers a receiver for the
 * theme-list refresh broadcast and builds the list on a worker thread. Each build fills a new list
 * and adapter, then posts a message so the handler attaches the adapter to the grid on the UI
 * thread and scrolls to the theme in use. The adapter always draws cell 0 with the built-in
 * default thumbnail and loads the other thumbnails by file path. A long press hands deletable
 * themes to delTheme, and onDestroy unregisters the receiver and releases the preview drawables.
 */
package com.nd.hilauncherdev.shop.shop6;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.launcher.broadcast.HiBroadcastReceiver;
import com.nd.hilauncherdev.shop.shop3.AsyncImageLoader;
import com.nd.hilauncherdev.shop.shop3.customview.SplashWindow;
import com.nd.hilauncherdev.theme.ThemeShopSimpleTheme;
import com.nd.hilauncherdev.theme.data.ThemeGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 本地主题管理模块
 * 
 */
public class ThemeShopLocalThemeManagerViewBak extends CommonAppView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    /**
     * Used for inflating, for resources, and for registering the receiver; onDestroy unregisters
     * through the same context, so both calls pair up.
     */
    private Context mContext;

    private LayoutInflater mInflater;

    // 本地主题缩略图列表-简单版

    private List<ThemeShopSimpleTheme> simpleThemeList = new ArrayList<ThemeShopSimpleTheme>();

    // 等待窗口
    private SplashWindow waitWindow;

    /**
     * The handler only dismisses the wait window when the window's id equals this code, because
     * msg.what is compared against that id.
     */
    private static final int MSG_CODE_LOAD_APT_THEME_FAIL = 1;

    // 主题导入完成
    private static final int MSG_CODE_THEME_IMPORT_COMPLETED = 2;

    /**
     * Assigned in setupViews during construction, so the handler and adapters can use it without a
     * null check after that.
     */
    private GridView mGridviewThemeThumbnail;

    // 当前使用的主题在列表中哪个项
    private int mUsingItem = -1;

    private ThemeShopSimpleTheme delApkTheme = null;

    /**
     * onReceive runs on the main thread, so the rebuild is moved to a worker thread. The
     * synchronized run locks only the Runnable; builds are kept from overlapping because
     * buildThemeGridView is synchronized on the view.
     */
    private BroadcastReceiver mThemeListRefreshReceiver = new HiBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ThreadUtil.executeMore(new Runnable() {
                @Override
                public synchronized void run() {

                    buildThemeGridView();
                }
            });
        }

    };

    /**
     * Created with no looper argument, so it is bound to the thread that constructs the view.
     * Messages sent from worker threads are therefore handled there, which is normally the UI
     * thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_CODE_LOAD_APT_THEME_FAIL:

                    // In this case msg.what is already 1, so the window is dismissed only if its
                    // id is also 1.
                    if (waitWindow != null && waitWindow.isShowing() && msg.what == (int) waitWindow.getId()) {
                        waitWindow.dismiss();
                    }

                    break;
                case MSG_CODE_THEME_IMPORT_COMPLETED:
                    // Runs on the UI thread, after buildThemeGridView has finished filling the
                    // list behind this adapter.
                    mGridviewThemeThumbnail.setAdapter(adapter);
                    mGridviewThemeThumbnail.setSelection(mUsingItem);
                    break;

                default:

                    break;

            }
        }
    };

    /**
     * The layout is inflated and set up before init, so the grid and an empty adapter exist before
     * any build runs.
     */
    public ThemeShopLocalThemeManagerViewBak(Context context) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        View contentView = mInflater.inflate(R.layout.theme_shop_theme_local_manager_view, null);
        addView(contentView);
        setupViews();
    }

    private void setupViews() {

        mGridviewThemeThumbnail = (GridView) findViewById(R.id.local_theme_gridview);
        // The adapter holds the list object this view holds now; a rebuild fills a new list for a
        // new adapter.
        adapter = new ThemeListAdapter(simpleThemeList, mGridviewThemeThumbnail);
        // The first adapter wraps an empty list, so the grid stays blank until the first build
        // posts its message.
        mGridviewThemeThumbnail.setAdapter(adapter);
        // These default listeners point back to this view; the two setter methods below replace
        // them on the grid.
        mGridviewThemeThumbnail.setOnItemClickListener(this);
        mGridviewThemeThumbnail.setOnItemLongClickListener(this);
    }

    /**
     * 设置gridview的view的点击事件
     * 
     * @param listener
     */
    public void setOnGridItemClickListener(AdapterView.OnItemClickListener listener) {
        if (mGridviewThemeThumbnail != null) {
            mGridviewThemeThumbnail.setOnItemClickListener(listener);
        }
    }

    /**
     * 设置gridview的view的长按点击事件
     * 
     * @param listener
     */
    public void setOnGridItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        if (mGridviewThemeThumbnail != null) {
            mGridviewThemeThumbnail.setOnItemLongClickListener(listener);
        }
    }

    /**
     * 得到gridview的数据
     * 
     * @param position
     */
    public ThemeShopSimpleTheme getGridItem(int position) {
        // Returns null when the position is at or beyond the item count, and also after onDestroy
        // has dropped the adapter.
        return adapter != null ? adapter.getItem(position) : null;
    }

    /**
     * 初始化主题列表
     */
    public void init() {
        // Guards against a second registration of the receiver; any call after the first does
        // nothing.
        if(bInitFlag){
            bInitFlag = false;

            //注册主题列表更新广播接收器
            mContext.registerReceiver(mThemeListRefreshReceiver, new IntentFilter(ThemeGlobal.INTENT_THEME_LIST_REFRESH));

            // The first build runs off the UI thread, the same way a refresh broadcast does.
            ThreadUtil.executeMore(new Runnable() {
                @Override
                public synchronized void run() {

                    buildThemeGridView();
                }
            });

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        checkDeleteApkTheme();
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // init must have run before onDestroy.
        super.onDestroy();
        //注销广播
        mContext.unregisterReceiver(mThemeListRefreshReceiver);

        // clear empties the list the adapter shares and detaches the preview drawables. Nulling
        // the adapter makes getGridItem return null from then on.
        if (adapter != null) {
            adapter.clear();
            adapter = null;
            System.gc();
        }
    }

    public void checkDeleteApkTheme(){
    }



    private ThemeListAdapter adapter;

    /**
     * 构造主题缩略图Grid数据列表 -简单版主题
     */
    private synchronized void buildThemeGridView() {
        // A new list is filled before the adapter is built, and the message goes last, so the list
        // behind the adapter still shown is not changed off the UI thread. The grid is only handed
        // the new adapter once the list holds the default theme.
        simpleThemeList = new ArrayList<ThemeShopSimpleTheme>();
        // The default theme is always element 0. getView and onItemLongClick both rely on position
        // 0 being this theme.
        simpleThemeList.add(createDefaultTheme());
        adapter = new ThemeListAdapter(simpleThemeList, mGridviewThemeThumbnail);
        // The message is sent last, so the handler only attaches the adapter once the list is
        // complete.
        handler.sendEmptyMessage(MSG_CODE_THEME_IMPORT_COMPLETED);
    }

    private ThemeShopSimpleTheme createDefaultTheme() {
        ThemeShopSimpleTheme defaultTheme = new ThemeShopSimpleTheme();
        // The default theme gets the fixed id "0".
        defaultTheme.id = "0";
        defaultTheme.name = mContext.getResources().getString(R.string.theme_shop_theme_default_name);
        // The grid shows enName, so both names take the same localized string.
        defaultTheme.enName = mContext.getResources().getString(R.string.theme_shop_theme_default_name);
        return defaultTheme;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    public void delTheme(ThemeShopSimpleTheme simpleTheme){}

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //系统主题，当前使用主题，内置主题无法删除
        if (position != 0 && mUsingItem != position) {
            // Position 0 (the default theme) and the theme in use are never passed on for
            // deletion.
            final ThemeShopSimpleTheme simpleTheme = adapter.getItem(position);
            // Recommended themes are skipped, so only themes that are not recommended reach
            // delTheme.
            if (!simpleTheme.isRecommend) {
                delTheme(simpleTheme);
            }
        }
        // Reports the long press as not consumed.
        return false;
    }

    // 本地主题缩略图加载数据适配器
    private class ThemeListAdapter extends BaseAdapter {

        /**
         * This initial list is replaced in the constructor, so the adapter shares the list object
         * the outer view held when it was built.
         */
        private List<ThemeShopSimpleTheme> simpleThemeList = new ArrayList<ThemeShopSimpleTheme>();

        private GridView mGridView;

        public ThemeListAdapter(List<ThemeShopSimpleTheme> themeList, GridView gridView) {
            this.mGridView = gridView;
            // Each adapter gets its own loader, so every rebuild starts with a fresh loader.
            mAsyncImageLoader = new AsyncImageLoader();
            this.simpleThemeList = themeList;
        }

        @Override
        public int getCount() {
            return simpleThemeList.size();
        }

        // 异步图片加载队列
        private AsyncImageLoader mAsyncImageLoader;

        public void deleteItem(ThemeShopSimpleTheme simpleTheme) {
            // The index is taken before removal so that mUsingItem can be shifted. For example, if
            // the theme in use is at 3 and the item at 1 is removed, mUsingItem becomes 2.
            // Removing the item in use, or an item after it, leaves mUsingItem unchanged.
            int index = simpleThemeList.indexOf(simpleTheme);
            simpleThemeList.remove(simpleTheme);

            if (-1 != index) {
                if (mUsingItem > index) {
                    mUsingItem--;
                }
            }
        }

        public void clear() {
            // Clearing the callbacks unlinks each preview drawable from any view it was drawn in.
            for (int i = 0; i < simpleThemeList.size(); i++) {
                Drawable d = simpleThemeList.get(i).preview;
                if(d != null){
                    d.setCallback(null);
                }
            }
            simpleThemeList.clear();
        }

        @Override
        public ThemeShopSimpleTheme getItem(int position) {
            // An out-of-range position gives null, and getView then leaves the recycled cell as it
            // was.
            if (position >= simpleThemeList.size()) {
                return null;
            }
            return simpleThemeList.get(position);
        }

        @Override
        public long getItemId(int id) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHold hold;
            // A new cell is inflated only when there is no view to recycle; otherwise the cached
            // holder is reused.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.theme_shop_theme_local_grid_item, null);
                hold = new ViewHold();
                hold.themePreview = ((ImageView) convertView.findViewById(R.id.theme_thumb));
                hold.themeUsingMask = ((ImageView) convertView.findViewById(R.id.theme_using));
                hold.themeUpgradeableMask = ((ImageView) convertView.findViewById(R.id.theme_upgradeable));
                hold.themeName = ((TextView) convertView.findViewById(R.id.theme_name));
                convertView.setTag(hold);
            } else {
                hold = (ViewHold) convertView.getTag();
            }

            ThemeShopSimpleTheme simpleTheme = getItem(position);

            if (simpleTheme != null) {
                hold.themeName.setText(simpleTheme.enName);

                // mUsingItem starts at -1, which matches no cell, so no mask is shown until it is
                // set.
                if (mUsingItem == position) {
                    hold.themeUsingMask.setVisibility(View.VISIBLE);
                } else {
                    hold.themeUsingMask.setVisibility(View.INVISIBLE);
                }

                if (position == 0) {
                    // Clearing the tag stops a load that is still pending for this recycled cell
                    // from finding it by its old path.
                    hold.themePreview.setTag(null);
                    hold.themePreview.setImageDrawable(mContext.getResources().getDrawable(
                            R.drawable.theme_shop_theme_default_thumb));
                } else {
                    String previewPath = ThemeGlobal.getThemeThumbPath(simpleTheme.id, simpleTheme.themeType);
                    // The callback looks the ImageView up by this tag. If the cell has since been
                    // recycled with another path, a late image for the old path finds no view and
                    // is dropped.
                    hold.themePreview.setTag(previewPath);
                    // 异步加载效果
                    Drawable cachedImage = mAsyncImageLoader.loadDrawable(previewPath,
                            simpleTheme.id, new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable, String imageUrl) {

                            if(mGridView!=null){
                                ImageView imageViewByTag = (ImageView) mGridView.findViewWithTag(imageUrl);
                                if (imageViewByTag != null && imageDrawable != null) {
                                    imageViewByTag.setImageDrawable(imageDrawable);
                                    // Fades the loaded thumbnail in from 70% to full opacity over
                                    // 1000 ms.
                                    AlphaAnimation aa = new AlphaAnimation(0.7f, 1.0f);
                                    aa.setDuration(1000);
                                    imageViewByTag.startAnimation(aa);
                                }
                            }
                        }
                    });
                    // A placeholder is shown until the callback delivers the image.
                    if (cachedImage == null) {
                        hold.themePreview.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
                    } else {
                        hold.themePreview.setImageDrawable(cachedImage);
                    }

                    // For a recommended theme, an in-memory preview overrides whichever image was
                    // set just above.
                    if (simpleTheme.isRecommend) {
                        if (simpleTheme.preview != null) {
                            hold.themePreview.setImageDrawable(simpleTheme.preview);
                        }
                    }

                }

            }

            return convertView;
        }

    }

    /**
     * Caches the child views of a grid cell on its tag, so recycled cells skip repeated
     * findViewById lookups.
     */
    class ViewHold {
        TextView themeName;
        ImageView themePreview;
        ImageView themeUsingMask;
        ImageView themeUpgradeableMask;
    }

}
