/*
 * Shows theme tags from the server in a two-column grid, with a waiting panel, a bottom waiting
 * panel and a network-error panel that has a refresh button. initView starts a background thread
 * that fetches the tag collection and hands the result back to the handler's thread. On a network
 * problem that thread shows the error panel on a first load, or otherwise only hides the bottom
 * panel. Any other result goes through the handler into the adapter, which drops tags whose id is
 * already in themeIDMap. Scrolling to the last item starts another fetch while mRecordCount says
 * more records exist, and tapping a tag icon opens the theme list for that tag.
 */
package com.nd.hilauncherdev.shop.shop6.themelist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataEnum;
import com.nd.hilauncherdev.shop.api6.model.ThemeTagItem;
import com.nd.hilauncherdev.shop.api6.net.ServerResult;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.shop3.AsyncImageLoader;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6ViewParaObj;
import com.nd.hilauncherdev.shop.util.ShopNetTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主题标签列表
 */
public class ThemeShopV6TagList extends LinearLayout {

    /**
     * The what code that carries a fetched tag list from the loading thread to the handler.
     */
    private static final int MESSAGE_THEME_LIST_UPDATE = 1;

    private Context ctx;
    /**
     * Handed back to initView when the refresh button is pressed.
     */
    private HashMap<String, Object> paraMap = new HashMap<String, Object>();

    /**
     * True while content still needs loading: initView clears it, and a network problem on the
     * first load sets it again.
     */
    private boolean bInitFlag = true;

    private LinearLayout neterror_layout;
    private View refreshView;
    private LinearLayout wait_layout;
    private LinearLayout wait_layout2;
    private GridView mGridViewTheme;

    private int mPageSize;
    /**
     * Ids already in the grid across all fetches, used as a set because key and value are the same
     * id.
     */
    private HashMap<String, String> themeIDMap = new HashMap<String, String>();
    /**
     * Chooses how a network error is shown: true shows the full error panel, while false, set by a
     * scroll-triggered load, only hides the bottom waiting panel.
     */
    private boolean bFirstLoad = true;
    /**
     * Advanced by one after each fetch that returns a non-null result without a network problem.
     */
    private int mPageIndex = 1;
    private LayoutInflater mInflater = null;
    /**
     * Record total that the scroll listener compares with the last visible index before fetching
     * more.
     */
    private int mRecordCount = 0;

    public ThemeShopV6TagList(Context context) {
        super(context);
        initLoadingView(context);
    }

    public ThemeShopV6TagList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLoadingView(context);
    }

    private void initLoadingView(Context context) {
        ctx = context;
        addView(R.layout.theme_shop_v6_tag_list);
        // Set before setupViews builds the adapter, whose getView inflates grid items with it.
        mInflater = LayoutInflater.from(ctx);
        setupViews();
    }

    private void addView(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Attaches the tag list layout's root views directly to this LinearLayout.
        inflater.inflate(layoutId, this);
    }

    private void setupViews() {
        mGridViewTheme = (GridView) findViewById(R.id.theme_shop_theme_list_grid);
        mGridViewTheme.setNumColumns(2);
        mPageSize = 10;
        wait_layout = (LinearLayout) findViewById(R.id.wait_layout);
        wait_layout2 = (LinearLayout) findViewById(R.id.wait_layout2);
        neterror_layout = (LinearLayout) findViewById(R.id.neterror_layout);
        refreshView = findViewById(R.id.framework_viewfactory_refresh_btn);
        // Refresh reruns initView, which hides the error panel and fetches again.
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initView(paraMap);
            }
        });

        // The waiting panel stays visible until the first result or a network error arrives.
        wait_layout.setVisibility(View.VISIBLE);

        // One adapter lasts for the view's lifetime; later fetches append to it instead of
        // replacing it.
        ThemeGridViewAdapter adapter = new ThemeGridViewAdapter(mGridViewTheme);
        mGridViewTheme.setAdapter(adapter);
    }

    public boolean getInitFlag() {
        return bInitFlag;
    }

    public void initView(HashMap<String, Object> initParaMap) {

        bInitFlag = false;
        wait_layout.setVisibility(View.VISIBLE);
        neterror_layout.setVisibility(View.GONE);
        // The network fetch runs off the UI thread; results come back through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadThemes(mPageIndex, mPageSize);
            }
        }).start();
    }

    /**
     * Bound to the thread that built this view, so panel and adapter changes made here happen on
     * that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_THEME_LIST_UPDATE: {
                    wait_layout.setVisibility(View.GONE);
                    wait_layout2.setVisibility(View.GONE);
                    neterror_layout.setVisibility(View.GONE);
                    // When the result was null the array holds a null list; the panels are still
                    // cleared and nothing is added.
                    Object[] objs = (Object[]) msg.obj;
                    if (objs != null) {
                        List<ThemeTagItem> listTheme = (List<ThemeTagItem>) objs[0];
                        initPageData(listTheme);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    private void initPageData(List<ThemeTagItem> listTheme) {

        List<ThemeTagItem> filterThemeList;
        if (listTheme == null) {
            filterThemeList = new ArrayList<ThemeTagItem>();
        } else {
            filterThemeList = listTheme;
        }

        // Appends only tags not already shown and then refreshes the grid; an empty list leaves
        // the grid unchanged.
        ThemeGridViewAdapter adapter = (ThemeGridViewAdapter) mGridViewTheme.getAdapter();
        adapter.addThemeItems(filterThemeList);
        adapter.notifyDataSetChanged();
    }

    private void loadThemes(int page, int size) {
        // Requests the tag collection with fixed arguments, then reports the result.
        ServerResult<ThemeTagItem> themeTagListResult = ThemeNetOptApi.getThemeCollection_4004(ctx, 0, "50000120"); //获取标签列表接口
        sendThemeListUpdateMessage(themeTagListResult);
    }

    private void sendThemeListUpdateMessage(final ServerResult<ThemeTagItem> result) {

        ArrayList<ThemeTagItem> listTheme = null;

        if (result != null) {
            // A network problem is reported by posting to the handler's thread, and the method
            // returns without sending a list message or advancing mPageIndex.
            if (result.getCsResult().isbNetworkProblem()) {
                // 网络问题
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bFirstLoad) {
                            // Marks the list as not yet loaded again.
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
            }
            // The page index moves on for any non-null result without a network problem, even when
            // its list is empty.
            mPageIndex += 1;
            listTheme = result.itemList;
        }

        // The list travels wrapped in an Object array in msg.obj.
        Message msg = handler.obtainMessage(MESSAGE_THEME_LIST_UPDATE, new Object[]{listTheme});
        msg.sendToTarget();
    }

    /**
     * Holder stored as the item view's tag, so a recycled view skips the findViewById calls.
     */
    private class ItemCache {
        public ItemCache(View v) {
            imgIcon = (ImageView) v.findViewById(R.id.imgTheme);
            tvwTitle = (TextView) v.findViewById(R.id.theme_shop_item_title);
        }

        public ImageView imgIcon;
        public TextView tvwTitle;
        public ThemeTagItem themeTagItem;
    }

    private class ThemeGridViewAdapter extends BaseAdapter {

        private GridView mGridView;

        private AsyncImageLoader mAsyncImageLoader = null;
        private List<ThemeTagItem> mListTheme = null;

        /**
         * Index of the last visible item, refreshed by onScroll and read when the scroll state
         * changes.
         */
        private int mVisibleLastIndex = 0;
        /**
         * Ids of the tags added through addThemeItems, in the order they were added.
         */
        private final ArrayList<String> mlistThemeIDs = new ArrayList<String>();

        public ThemeGridViewAdapter(GridView gridView) {
            mGridView = gridView;
            mAsyncImageLoader = new AsyncImageLoader();
            mListTheme = new ArrayList<ThemeTagItem>();
            mGridView.setOnScrollListener(onScrollListener);
        }

        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // For example, with 10 items and the last one on screen, mVisibleLastIndex is 9
                // and equals this value; a fetch then starts only if mRecordCount is above 10.
                int itemsLastIndex = ThemeGridViewAdapter.this.getCount() - 1; //数据集最后一项的索引
                if (mVisibleLastIndex == itemsLastIndex && mVisibleLastIndex < (mRecordCount - 1)) {
                    //滑到了最底部,并且有数据没有加载进来
                    wait_layout2.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Later network errors then count as not first-load and only hide the
                            // bottom waiting panel.
                            bFirstLoad = false;
                            loadThemes(mPageIndex + 1, mPageSize);
                        }
                    }).start();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first visible 4 with 6 items visible gives 9.
                mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        };

        public void addThemeItems(List<ThemeTagItem> _listTheme) {

            // Filtering also records each new id in themeIDMap, so a tag returned twice, on one
            // page or across pages, appears once.
            List<ThemeTagItem> resultList = filterTheme(_listTheme); //当前GridView适配器可能已经存在某些主题项, 而这些主题是不用再添加的
            mListTheme.addAll(resultList);
            for (int i = 0; i < resultList.size(); i++) {
                mlistThemeIDs.add(resultList.get(i).tagId + "");
            }
        }

        private List<ThemeTagItem> filterTheme(List<ThemeTagItem> _listTheme) {

            List<ThemeTagItem> resultList = new ArrayList<ThemeTagItem>();

            // A null list would throw here; initPageData replaces null with an empty list before
            // calling this.
            for (int i = 0; i < _listTheme.size(); i++) {
                ThemeTagItem item = _listTheme.get(i);
                String themeID = item.tagId + "";
                // Only presence in the map matters.
                if (themeIDMap.get(themeID) == null) {
                    themeIDMap.put(themeID, themeID);
                    resultList.add(item);
                }
            }

            return resultList;
        }

        @Override
        public int getCount() {
            return mListTheme.size();
        }

        @Override
        public Object getItem(int position) {
            return mListTheme.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id; items here are only appended, never removed or
            // reordered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            ItemCache itemCache;

            // A new view is inflated without a parent and gets a fresh holder; a recycled view
            // reuses its holder.
            if (v == null) {
                v = mInflater.inflate(R.layout.theme_shop_v6_theme_ranking_list_grid_item_two, null);
                itemCache = new ItemCache(v);
                v.setTag(itemCache);
            } else {
                itemCache = (ItemCache) v.getTag();
            }

            final ThemeTagItem theme = mListTheme.get(position);

            itemCache.themeTagItem = theme;
            // Because views are recycled while scrolling, the URL tag lets the load callback find
            // the icon that still shows this URL.
            itemCache.imgIcon.setTag(theme.iconUrl); //设置图片的标示, 对于调用execute()(异步下载), 该标示的作用在于更换下载下来的图片
            itemCache.tvwTitle.setText(theme.tagName);

            //下面这句代码用来解决list刷新后产生的问题: 图片跳跃, 跳跃到屏幕边界图片所指示的位置
            Drawable cachedImage = mAsyncImageLoader.loadDrawable(theme.iconUrl, new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    if (mGridView != null) {
                        //由于在快速滑动时, list item不停地变化, 通过setTag()设置的item image的标示能够保证item image对应着正确的资源文件
                        ImageView imageViewByTag = (ImageView) mGridView.findViewWithTag(imageUrl); //mListView.findViewWithTag(imageUrl)返回的是对应某项,而这项处于可见范围内
                        if (imageViewByTag != null && imageDrawable != null) {
                            imageViewByTag.setImageDrawable(imageDrawable);
                            AlphaAnimation aa = new AlphaAnimation(0.7f, 1.0f);
                            aa.setDuration(1000);
                            imageViewByTag.startAnimation(aa);
                        }
                    }
                }
            });

            // The placeholder stays until the callback fills in the icon.
            if (cachedImage == null) {
                //异步下载出错或者没下载
                itemCache.imgIcon.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small); // 当下载过程出现异常, 图片用此资源进行显示
            } else {
                itemCache.imgIcon.setImageDrawable(cachedImage); //正确显示图片
            }

            // A new listener on each bind captures this position's tag, so recycled views open the
            // correct tag.
            itemCache.imgIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    ThemeShopV6ViewParaObj paraObj = new ThemeShopV6ViewParaObj();
                    paraObj.title = theme.tagName;
                    paraObj.themeCataEnum = ThemeCataEnum.THEME_TAG;
                    paraObj.rid = theme.tagId;
                    // Tag name, the THEME_TAG category and tag id go in one parameter object under
                    // the activity_para_obj key, which ThemeShopV6ThemeListActivity reads back.
                    Intent i = new Intent(ctx, ThemeShopV6ThemeListActivity.class);
                    i.putExtra("activity_para_obj", paraObj);
                    ctx.startActivity(i);
                }
            });

            return v;
        }
    }
}
