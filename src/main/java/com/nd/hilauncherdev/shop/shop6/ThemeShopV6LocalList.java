/*
 * Shows the user's finished theme downloads as a list with three themes per row, each opening the
 * theme detail screen. Data comes from the download service: initView binds to it, and once the
 * bind succeeds loadDownloadList reads the tasks on a worker thread, keeps only finished ones in
 * mDownloadedData and posts refreshAllTabs to mHandler to rebuild the adapter. A broadcast
 * receiver registered in the constructor triggers the same reload when a download changes state,
 * but nothing loads until the service is bound. onDestroy unbinds, unregisters the receiver and
 * empties the adapter.
 */
package com.nd.hilauncherdev.shop.shop6;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.analysis.ThemeDownloadPathAnalysis;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.shop.api6.net.PageInfo;
import com.nd.hilauncherdev.shop.shop3.customview.NetNoDataAndSettingView;
import com.nd.hilauncherdev.shop.shop6.themedetail.ThemeShopV6DetailActivity;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.CommonCallBack;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadServerServiceConnection;
import com.nd.hilauncherdev.webconnect.downloadmanage.widget.LauncherDownloadBroadcastExtra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThemeShopV6LocalList extends CommonAppView{
    private View refreshView;

    private ListView mGridViewTheme;

    private LinearLayout neterror_layout;
    private NetNoDataAndSettingView nodata_layout;
    private LinearLayout wait_layout;
    private LinearLayout wait_layout2;

    /**
     * Identification values already shown; filterTheme uses it to drop duplicates, and the
     * adapter's clear resets it.
     */
    private HashMap<String, String> themeIDMap = new HashMap<String, String>();
    private LayoutInflater mInflater = null;

    private Context ctx;
    private ThemeDownloadStateReceiver mProgressReceiver; //下载进度广播更新广播
    protected DownloadServerServiceConnection mDownloadService = null; //下载服务

    private Handler mHandler = new Handler();
    private ArrayList<BaseDownloadInfo> mDownloadedData = new ArrayList<BaseDownloadInfo>();//已下载的

    /**
     * The receiver is registered before any layout exists; broadcasts arriving before initView are
     * ignored because loadDownloadList requires a bound service.
     */
    public ThemeShopV6LocalList(Context context) {
        super(context);
        this.ctx = context;
        registerDownloadProgressReceiver();
        addView(R.layout.theme_shop_local_list);
        mInflater = LayoutInflater.from(ctx);
        setupViews();
    }

    @Override
    public void addView(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        inflater.inflate(layoutId, this);
    }

    /**
     * Shows the loading view and starts the service bind; the list fills only later, from the bind
     * callback on mHandler.
     */
    public void initView() {
        bInitFlag = false;

        wait_layout.setVisibility(View.VISIBLE);
        neterror_layout.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.GONE);

        this.initServiceAndReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Throws if initView was never called, since mDownloadService is still null; the empty
            // catch keeps the rest of the cleanup running.
            mDownloadService.unBindDownloadService();
        } catch (Exception e) {
        }
        unregisterDownloadProgressReceiver();
        themeAdapter.getItems().clear();
        System.gc();
    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        mGridViewTheme = (ListView) findViewById(R.id.theme_shop_theme_list_grid);

        nodata_layout = (NetNoDataAndSettingView) findViewById(R.id.nodata_layout);
        
        wait_layout = (LinearLayout) findViewById(R.id.loadingmid);
        wait_layout2 = (LinearLayout) findViewById(R.id.wait_layout2);
        wait_layout.setVisibility(View.VISIBLE);
        neterror_layout = (LinearLayout) findViewById(R.id.neterror_layout);

        // Created here so themeAdapter is non-null from construction on, which onDestroy and
        // refreshAllTabs depend on.
        themeAdapter = new ThemeGridViewAdapter();
        mGridViewTheme.setAdapter(themeAdapter);
    }

    private ThemeGridViewAdapter themeAdapter;

    public void clearData() {
        if (themeAdapter != null) {
            themeAdapter.clear();
        }
    }

    /**
     * Each adapter row holds up to three themes, so row positions and theme indexes differ: row r
     * covers themes 3r, 3r+1 and 3r+2.
     */
    private class ThemeGridViewAdapter extends BaseAdapter {
        private final ArrayList<String> mlistThemeIDs = new ArrayList<String>();
        private List<BaseDownloadInfo> mListTheme = new ArrayList<BaseDownloadInfo>();

        public ThemeGridViewAdapter() {
        }

        public void addThemeItems(List<BaseDownloadInfo> listTheme) {
            // Only themes whose identification has not been seen are appended, keeping mListTheme
            // and mlistThemeIDs the same length and order.
            List<BaseDownloadInfo> resultList = filterTheme(listTheme);
            mListTheme.addAll(resultList);

            for (int i = 0; i < resultList.size(); i++) {
                String themeID = resultList.get(i).getIdentification();
                mlistThemeIDs.add(themeID);
            }
        }

        /**
         * Keeps the first item for each identification across all calls until clear; for inputs
         * with IDs a, b, a the result holds a and b, and a later call containing b adds nothing.
         */
        private List<BaseDownloadInfo> filterTheme(List<BaseDownloadInfo> listTheme) {
            List<BaseDownloadInfo> resultList = new ArrayList<BaseDownloadInfo>();
            for (int i = 0; i < listTheme.size(); i++) {
                BaseDownloadInfo themeItem = listTheme.get(i);
                String themeID = themeItem.getIdentification();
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
            // Clearing themeIDMap too is what lets refreshAllTabs re-add the same themes after
            // each reload.
            themeIDMap.clear();
        }

        public List<BaseDownloadInfo> getItems() {
            return mListTheme;
        }

        @Override
        public int getCount() {
            // Rounds the theme count up to whole rows: 7 themes give (7 + 2) / 3 = 3 rows, 6 give
            // 2, and 0 give 0.
            return (mListTheme.size() + 2) / 3;
        }

        @Override
        public Object getItem(int position) {
            return mListTheme.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        public class GridItemCache {
            public View[] itemViews = new View[3];

            public GridItemCache(View view) {
                itemViews[0] = view.findViewById(R.id.grid_item_one);
                itemViews[1] = view.findViewById(R.id.grid_item_two);
                itemViews[2] = view.findViewById(R.id.grid_item_three);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ThemeGridViewAdapter.GridItemCache gridCache;
            if (view == null) {
                // The three-slot row layout is inflated once per recycled view; GridItemCache in
                // the tag avoids repeating the three lookups.
                view = mInflater.inflate(R.layout.theme_shop_v6_local_grid_items_three, null);
                gridCache = new ThemeGridViewAdapter.GridItemCache(view);
                view.setTag(gridCache);
            } else {
                gridCache = (ThemeGridViewAdapter.GridItemCache) view.getTag();
            }

            for (int i = 0; i < 3; i++) {
                View itemView = gridCache.itemViews[i];
                // Slot i of row position maps to theme position * 3 + i; on the last row, slots
                // past the list end are hidden so a recycled row shows no stale themes.
                if (position * 3 + i < mListTheme.size()) {
                    itemView.setVisibility(View.VISIBLE);
                    // A new ItemCache is built on every bind, so its view lookups run each time a
                    // slot is shown.
                    ItemCache cache = new ItemCache(itemView);
                    final BaseDownloadInfo downloadInfo = mListTheme.get(position*3+i);
                    cache.themeItem = downloadInfo;

                    Bitmap icon = null;
                    if (downloadInfo.getIconPath() != null) {
                        icon = getIcon(downloadInfo.getIconPath());
                    }
                    // A missing path or an icon that cannot be decoded both fall back to the
                    // placeholder image.
                    if (icon == null) {
                        cache.imgIcon.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
                    } else {
                        cache.imgIcon.setImageBitmap(icon);
                    }
                    final String curThemeid = cache.themeItem.getIdentification();
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent().setClass(ctx, ThemeShopV6DetailActivity.class);
                            it.putExtra("themesp", ThemeDownloadPathAnalysis.SP_LOCAL);
                            it.putExtra("fromlocal", true);
                            it.putExtra("themeid", curThemeid);
                            it.putExtra("iconpath", downloadInfo.getIconPath());
                            it.putExtra("localtitle", downloadInfo.getTitle());
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when ctx is not an
                            // Activity context.
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ctx.startActivity(it);
                        }
                    });
                    cache.tvwTitle.setText(downloadInfo.getTitle());
                } else {
                    itemView.setVisibility(View.GONE);
                }
            }
            return view;
        }
    }

    /**
     * 主题item
     */
    private class ItemCache {
        public BaseDownloadInfo themeItem;
        public ImageView imgIcon;
        public TextView tvwTitle;

        public ItemCache(View view) {
            imgIcon = (ImageView) view.findViewById(R.id.bdl_imgTheme);
            tvwTitle = (TextView) view.findViewById(R.id.bdl_theme_shop_item_title);
        }
    }

    /**
     * 填充已下载完成的数据源
     * @param srcMap
     */
    private void copyDonwloadInfo(Map<String, BaseDownloadInfo> srcMap) {
        if (srcMap != null) {
            // Locks on the view itself, the same monitor used by refreshAllTabs and the
            // synchronized loadDownloadList, so the list is not rebuilt while the worker thread
            // refills it.
            synchronized (this) {
                if (mDownloadedData == null) {
                    mDownloadedData = new ArrayList<BaseDownloadInfo>();
                }
                // The list is refilled from scratch on each call; a null map leaves the previous
                // contents untouched.
                mDownloadedData.clear();
                Set<Map.Entry<String, BaseDownloadInfo>> entrySet = srcMap.entrySet();
                for (Map.Entry<String, BaseDownloadInfo> entry : entrySet) {
                    BaseDownloadInfo newInfo = entry.getValue();
                    // 3 = 下载完成
                    if (newInfo.getState() == BaseDownloadInfo.STATE_FINISHED) {
                        mDownloadedData.add(newInfo);
                    }
                }
            }
        }
    }
    
    /**
     * 刷新下载管理界面的ui
     */
    private void refreshAllTabs() {
        // Runs on mHandler's thread after a worker thread has filled mDownloadedData; the
        // clear-then-add pair makes the adapter mirror exactly the current finished downloads.
        synchronized (this) {
            themeAdapter.clear();
            themeAdapter.addThemeItems(mDownloadedData);
            themeAdapter.notifyDataSetChanged();

            wait_layout.setVisibility(View.GONE);
            wait_layout2.setVisibility(View.GONE);
            // An empty result swaps the list for the no-data message instead of leaving a blank
            // screen.
            if(mDownloadedData.size() == 0){
                nodata_layout.setNoDataInfo(R.drawable.theme_shop_v6_theme_nodata, ctx.getString(R.string.theme_shop_no_data_tip));
                nodata_layout.setVisibility(View.VISIBLE);
            }else{
                nodata_layout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 添加服务连接
     */
    private void initServiceAndReceiver() {
        // Each call creates and binds a new connection and replaces the previous reference.
        mDownloadService = new DownloadServerServiceConnection(ctx);
        mDownloadService.bindDownloadService(new DownloadServiceBindCallBack());
    }

    private class DownloadServiceBindCallBack implements
            CommonCallBack<Boolean> {
        @Override
        public void invoke(final Boolean... arg) {
            // The callback may arrive off the UI thread, so the result is handed to mHandler
            // before loading.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    boolean bindSuccess = false;
                    // A missing or empty argument counts as a failed bind, and nothing loads.
                    if(arg!=null&&arg.length>0){
                        bindSuccess = arg[0];
                    }

                    if (bindSuccess) {
                        loadDownloadList();
                    }

                }
            });

        }

    }

    /**
     * Paths starting with "drawable:" name a drawable in this app's package: "drawable:icon_a"
     * looks up "icon_a", and an unknown name (resource ID 0) returns null. Any other path is
     * decoded as a file, and a decode failure also returns null.
     */
    protected Bitmap getIcon(String iconPath) {
        Bitmap bm = null;
        if (iconPath != null) {
            if (iconPath.startsWith("drawable:")) {
                Resources res = ctx.getResources();
                String name = iconPath.substring(iconPath.lastIndexOf(":") + 1);
                int resID = res.getIdentifier(name, "drawable",
                        ctx.getPackageName());
                if (resID != 0)
                    bm = BitmapFactory.decodeResource(res, resID);
            } else {
                bm = BitmapFactory.decodeFile(iconPath);
            }
        }
        return bm;
    }

    private void registerDownloadProgressReceiver() {
        try {
            if (mProgressReceiver == null) {
                mProgressReceiver = new ThemeDownloadStateReceiver();
            }
            IntentFilter filter = new IntentFilter(
                    LauncherDownloadBroadcastExtra.ACTION_DOWNLOAD_STATE);
            // Registered against ctx; it must be unregistered through onDestroy, or ctx keeps a
            // reference to the receiver.
            ctx.registerReceiver(mProgressReceiver, filter);
        } catch (Exception ex) {
            ex.printStackTrace();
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
     * 下载广播接收
     */
    class ThemeDownloadStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "state" reads as 6 and is ignored; STATE_FINISHED and 2 both
            // trigger a full reload of the finished list.
            if (intent.getAction() != null) {
                int state = intent
                        .getIntExtra(
                                "state",
                                6);
                switch (state) {
                case BaseDownloadInfo.STATE_FINISHED:
                    loadDownloadList();
                    break;
                case 2:
                    loadDownloadList();
                    break;
                default:
                    break;
                }
            }
        }
    }



    private synchronized void loadDownloadList() {


        // Does nothing until initView has started the bind and the service is bound. Tasks are
        // read on a worker thread, and the adapter is then updated back on mHandler.
        if (mDownloadService != null && mDownloadService.isBind()) {
            ThreadUtil.executeMore(new Runnable() {

                @Override
                public void run() {
                    // Runs off the UI thread; only the copy into mDownloadedData happens here, and
                    // all view changes wait for the posted refreshAllTabs.
                    copyDonwloadInfo(mDownloadService.getDownloadTasks());
                    
                    mHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            refreshAllTabs();       
                        }
                    });
                }
            });

        }
    }
    public interface Callback {
        void onFinished(PageInfo pageInfo);

        void onStarting();
    }
}
