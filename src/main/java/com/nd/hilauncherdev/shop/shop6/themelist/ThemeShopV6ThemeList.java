/*
 * Shows a paged grid of themes for one list category, fetched page by page from the shop's network
 * APIs. initView resets paging and runs the first load on a worker thread. Scrolling to the last
 * loaded cell starts the next page on a new thread. Each loader passes its result to a
 * sendThemeListUpdateMessage overload, which either posts an error display or sends the items and
 * page info through the handler. On the UI thread, initPageData removes duplicate theme ids and
 * appends the rest to the adapter. A broadcast receiver, active only outside three-column mode,
 * updates download progress and state on matching grid items.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.analysis.ThemeDownloadPathAnalysis;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.kitset.util.StringUtil;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.ThemeItem;
import com.nd.hilauncherdev.shop.api6.net.PageInfo;
import com.nd.hilauncherdev.shop.api6.net.ServerResult;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.api6.net.ThemeShopNetApi;
import com.nd.hilauncherdev.shop.shop3.AsyncImageLoader;
import com.nd.hilauncherdev.shop.shop3.customview.NetNoDataAndSettingView;
import com.nd.hilauncherdev.shop.shop3.db.LocalAccessor;
import com.nd.hilauncherdev.shop.shop3.down.DownloadStatHelp;
import com.nd.hilauncherdev.shop.shop3.down.ThemeShopV2DownloadManager;
import com.nd.hilauncherdev.shop.shop3.v1class.ProtocolController;
import com.nd.hilauncherdev.shop.shop3.v1class.ThemeResult;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6ViewParaObj;
import com.nd.hilauncherdev.shop.shop6.themedetail.ThemeShopV6DetailActivity;
import com.nd.hilauncherdev.shop.util.ShopNetTool;
import com.nd.hilauncherdev.webconnect.downloadmanage.widget.LauncherDownloadBroadcastExtra;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 美化商场V6首页list
 */
public class ThemeShopV6ThemeList extends CommonAppView{

    /**
     * The only message the handler handles; its obj is always an Object array holding the item
     * list and then the PageInfo, either of which may be null.
     */
    private static final int MESSAGE_THEME_LIST_UPDATE = 1;
    private GridView mGridViewTheme=null;        //gridview
    private LinearLayout neterror_layout;
    private LinearLayout wait_layout;
    private LinearLayout wait_layout2;
    private NetNoDataAndSettingView nodata_layout;
    private View refreshView;
    private ThemeGridViewAdapter themeAdapter;
    /**
     * Notified with each applied page's PageInfo once the grid has been updated; stays null until
     * setCallBack is called.
     */
    private Callback resultCallBack=null;  //处理list加载结束的回调


    private Context ctx;
    /**
     * Every theme id ever accepted into the grid, used to drop repeats across pages; only the
     * adapter's clear() empties it.
     */
    private HashMap<String, String> themeIDMap = new HashMap<String, String>(); //防止重复显示
    /**
     * True for the load started by initView and false for scroll-triggered pages; the failure
     * handlers use it to choose between the full-screen error view and just hiding the footer
     * spinner.
     */
    private boolean bFirstLoad=true; //是否是第一次
    private LayoutInflater mInflater = null;
    /**
     * Picks three columns with 15 items a page, or two columns with 10. Outside three-column mode,
     * items are also marked installed and the download receiver is honoured.
     */
    private boolean isThreeModule = true;

    private ThemeShopV6ViewParaObj paraObj;
    /**
     * Passed to the detail screen as "themesp"; stays at the unknown value until setThemeSp is
     * called.
     */
    private int mThemeSp=ThemeDownloadPathAnalysis.SP_UNKNOWN;

    /**
     * Created lazily on first registration and reused on later refreshes.
     */
    private ThemeDownloadStateReceiver mProgressReceiver;

    /**
     * Receives download-state and theme-install broadcasts and pushes their progress and state
     * into the matching grid item.
     */
    class ThemeDownloadStateReceiver extends BroadcastReceiver {
        public ThemeDownloadStateReceiver(){
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // In three-column mode, every broadcast is ignored.
            if (intent.getAction() == null || isThreeModule) {
                return;
            }
            // A missing "state" extra defaults to 6 and a missing "progress" extra to 0; the
            // adapter stores both on the item as-is.
            int state = intent.getIntExtra("state", 6);
            int progress = intent.getIntExtra("progress", 0);
            String themeId = intent.getStringExtra("identification");
            if (themeAdapter != null) {
                themeAdapter.updateDownTaskProcess(themeId, progress, state, "");
            }
        }
    }

    /**
     * Inflates the layout into this view before setupViews, because setupViews looks up the child
     * views it creates.
     */
    public ThemeShopV6ThemeList( Context context) {
        super(context);
        ctx=context;
        addView(R.layout.theme_shop_v6_theme_list);
        mInflater = LayoutInflater.from(ctx);
        setupViews();
    }


    /**
     * Inflates the given layout with this view as its parent, so the layout's views become
     * children of this view.
     */
    public void addView(int layoutId){
        LayoutInflater factory = LayoutInflater.from(ctx);
        factory.inflate(layoutId, this);
    }

    /**
     * Starts a fresh load for the given parameters: shows the full-screen spinner, hides the error
     * and empty views, then fetches page 1 off the UI thread. Also wired to the refresh button, so
     * a retry goes through the same path.
     */
    @SuppressWarnings("unchecked")
    public void initView(ThemeShopV6ViewParaObj pObj){
        paraObj=pObj;
        bInitFlag=false;
        wait_layout.setVisibility(View.VISIBLE);
        neterror_layout.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.GONE);
        // The network call blocks, so it runs on a worker thread; results come back through the
        // handler.
        ThreadUtil.executeMore(new Runnable() {
            public void run() {
                // Marks this as a first load so that a failure shows the full-screen error, and
                // restarts paging at page 1.
                bFirstLoad=true;
                mPageIndex=1;
                loadThemes(mPageIndex, mPageSize);
            }
        });

        // Registers the download receiver with the context; onDestroy unregisters it.
        registerDownloadProgressReceiver();
    }

    /**
     * Passed to the detail screen as "placeId"; -1 until set. Search loads overwrite it with the
     * search place id.
     */
    private int placeId = -1;
    public void setPlaceId(int placeId){
        this.placeId = placeId;
    }

    /**
     * Unregisters the receiver and drops cached images and the loaded items. It relies on
     * setupViews having created themeAdapter.
     */
    public void onDestroy() {
        super.onDestroy();

        unregisterDownloadProgressReceiver();
        themeAdapter.mAsyncImageLoader.releaseImageCache();
        themeAdapter.getItems().clear();
        System.gc();
    }

    /**
     * Runs on the UI thread from the handler. A null list or page info becomes empty, so a null
     * server result still reaches this point safely.
     */
    private void initPageData(List<ThemeItem> listTheme, PageInfo pageInfo) {

        if (pageInfo == null) {
            pageInfo = new PageInfo();
        }

        if (listTheme == null) {
            listTheme = new ArrayList<>();
        }

        // An empty page shows the no-data view only when the grid has nothing yet; an empty later
        // page leaves the existing items visible.
        if (listTheme.size() == 0) {
            if (themeAdapter.getItems().size()<1){
                nodata_layout.setNoDataInfo(R.drawable.theme_shop_v6_theme_nodata,
                        ctx.getString(R.string.theme_shop_v2_theme_nodata_desc));
                nodata_layout.setVisibility(View.VISIBLE);
            }
        } else
            nodata_layout.setVisibility(View.GONE);

        // Stores the server's total record count, which the scroll listener compares against to
        // decide whether more pages exist.
        setGlobalPageInfo(pageInfo);
        themeAdapter.addThemeItems(listTheme);
        themeAdapter.notifyDataSetChanged();
    }

    /** 初始化视图 **/
    private void setupViews() {

        // Both column choices give five rows per page: 3 × 5 = 15 and 2 × 5 = 10.
        mGridViewTheme=(GridView)findViewById(R.id.theme_shop_theme_list_grid);
        if( isThreeModule ) {
            mGridViewTheme.setNumColumns(3);
            mPageSize=15;
        }else {
            mGridViewTheme.setNumColumns(2);
            mPageSize=10;
        }
        nodata_layout = (NetNoDataAndSettingView)findViewById(R.id.nodata_layout);

        wait_layout=(LinearLayout)findViewById(R.id.wait_layout);
        wait_layout2=(LinearLayout)findViewById(R.id.wait_layout2);
        neterror_layout=(LinearLayout)findViewById(R.id.neterror_layout);

        // The refresh button on the error view reruns initView with the last parameters.
        refreshView=findViewById(R.id.framework_viewfactory_refresh_btn);
        refreshView.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                initView(paraObj);
            }
        });

        //设置
        wait_layout.setVisibility(View.VISIBLE);
        // The adapter constructor also installs the scroll listener that drives paging.
        themeAdapter=new ThemeGridViewAdapter(mGridViewTheme);
        mGridViewTheme.setAdapter(themeAdapter);
    }

    /**
    * 按分类加载一页主题
    */
    private  void loadThemes(int _PageIndex, int _PageSize){
        // Runs on a worker thread. Each branch makes one blocking request for the given page and
        // reports through sendThemeListUpdateMessage.
        switch (paraObj.themeCataEnum) {
            case NEW_THEME: //4008
                newtheme(_PageIndex, _PageSize);
                break;
            case RANKING_BOUGHT:  //购买排行
                bought(_PageIndex, _PageSize);
                break;
            case RANKING_FREE:  //免费排行
                free(_PageIndex, _PageSize);
                break;
            case THEMECATAGORY:
                catagory(_PageIndex, _PageSize);
                break;
            case THEME_TAG:  //4005  接口
               bytag(_PageIndex, _PageSize);
               break;
            case THEME_TAGIDS:
               loadCatagoryThemes(_PageIndex, _PageSize);
               break;
             case SEARCH:   //搜索接口
                // Records the search place id before the search request so that detail screens
                // opened from these results carry it.
                setPlaceId(DownloadStatHelp.PLACEID_SEARCH);
                search(_PageIndex, _PageSize);
                 break;
             case EVENTPLAN:
                eventPlan(_PageIndex, _PageSize);
               break;
        }

    }

    /**
     * Reads the request URL from paraMap under "evenPlanPostUrl" and adds "&iv=4" before
     * requesting the page. The result is a ThemeResult, so the ThemeResult overload handles it.
     */
    private  void eventPlan(int _PageIndex, int _PageSize){
        String eventPlanPostUrl = (String)paraObj.paraMap.get("evenPlanPostUrl");
        ThemeResult result = ThemeShopNetApi.getTagThemeItemListForUser(eventPlanPostUrl + "&iv=4", _PageIndex, _PageSize);
        sendThemeListUpdateMessage(result);
    }

    /**
     * Handles ThemeResult responses. A network problem posts the error display to the UI thread
     * and sends no list message. Otherwise it advances the page counter and sends the list and
     * page info to the handler.
     */
    private void sendThemeListUpdateMessage(ThemeResult _result ) {
        PageInfo recPageInfo = null;
        ArrayList<ThemeItem> listTheme = null;
        if (_result != null) {
            // The early return leaves mPageIndex unchanged, so a retry requests the same page
            // again.
            if (_result.isbNetworkProblem()) {
               handler.post(new Runnable() {

                   public void run() {
                       // On a first load the full-screen error replaces the spinner. On a later
                       // page only the footer spinner is hidden, so the loaded items stay on
                       // screen.
                       if (bFirstLoad) {
                           bInitFlag = true;
                           wait_layout.setVisibility(View.GONE);
                           neterror_layout.setVisibility(View.VISIBLE);//设置出错
                       }else
                           wait_layout2.setVisibility(View.GONE);
                       ShopNetTool.toastShowSpacTime(ctx, R.string.txt_network_problem);
                   }
               });
                   return;
            }
            // Advanced on the worker thread after a successful response. For example, initView
            // sets 1, the first success makes it 2, and the next scroll load requests page 2.
            mPageIndex = mPageIndex + 1;
            recPageInfo = _result.getPageInfo();
            listTheme = _result.getListTheme();
        }

        // A null result skips the branch above and sends nulls, which initPageData turns into an
        // empty page.
        Message msg = handler.obtainMessage(
                MESSAGE_THEME_LIST_UPDATE,
                new Object[]{listTheme,
                        recPageInfo});
        msg.sendToTarget();

    }

    /**
     * Loads the page for the tag id held in paraObj.rid.
     */
    private void bytag(int _PageIndex, int _PageSize){
        int tagId =paraObj.rid;
        ServerResult<ThemeItem> sResult = ThemeNetOptApi.getThemeByTagId_4005(ctx.getApplicationContext(),
                tagId, _PageIndex, _PageSize);
        sendThemeListUpdateMessage(sResult);

    }


    /**
     * Loads a page for the tag ids held in paraObj.localKey, passing -1 as the third argument.
     */
    private void bytagids(int _PageIndex, int _PageSize){
        String tagIds = paraObj.localKey;
        ServerResult<ThemeItem> sResult = ThemeNetOptApi.getThemeListByTagIds_4032(ctx.getApplicationContext(),
                tagIds, -1, _PageIndex, _PageSize);
        sendThemeListUpdateMessage(sResult);

    }


    /**
     * Loads a page of the category whose id is held in paraObj.localKey.
     */
    private void loadCatagoryThemes(int _PageIndex, int _PageSize){
        String sCatagoryId = paraObj.localKey;
        ServerResult<ThemeItem> sResult= ProtocolController.getCatagoryThemeList(sCatagoryId, _PageIndex, _PageSize);
        sendThemeListUpdateMessage(sResult);
    }

    /** 4003 */
    private void bought(int _PageIndex, int _PageSize) {
        ServerResult<ThemeItem> sResult = ThemeNetOptApi.getThemeRanking_4003(ctx.getApplicationContext(),
                1, 9, 0,
                _PageIndex, _PageSize);
        sendThemeListUpdateMessage(sResult);
    }

    /** 4003 */
    private void free(int _PageIndex, int _PageSize) {
        ServerResult<ThemeItem> sResult = ThemeNetOptApi.getThemeRanking_4003(ctx.getApplicationContext(),
                2, 9, 0,
                _PageIndex, _PageSize);
        sendThemeListUpdateMessage(sResult);
    }


    /** 4008 */
    private void newtheme(int _PageIndex, int _PageSize) {
        ServerResult<ThemeItem> sResult=ThemeNetOptApi.getThemeNew_4008(ctx.getApplicationContext(), _PageIndex, _PageSize);
        sendThemeListUpdateMessage(sResult);
    }

    private void catagory(int _PageIndex, int _PageSize){

    }



    /**
     * 搜 索
    */
    private void search(int _PageIndex, int _PageSize){
        // The keyword comes from paraMap under "search_key".
        String key = (String)paraObj.paraMap.get("search_key");
        // With no keyword, no request is made and no list message is sent. The spinners and error
        // view are just hidden on the UI thread, so the no-data view is not shown either.
        if(StringUtil.isEmpty(key)){
            handler.post(new Runnable() {

                public void run() {
                    wait_layout.setVisibility(GONE);
                    wait_layout2.setVisibility(GONE);
                    neterror_layout.setVisibility(GONE);
                }
            });

        }else{
            ServerResult<ThemeItem> sResult = ThemeNetOptApi.getThemeBySearch_2002(ctx.getApplicationContext(), key, _PageIndex, _PageSize);
            sendThemeListUpdateMessage(sResult);

        }

    }


    /**
     * ServerResult counterpart of the ThemeResult overload: a failed request posts the error
     * display and returns early without advancing the page. Success sends the list and page info
     * to the handler.
     */
    private void sendThemeListUpdateMessage(ServerResult<ThemeItem> _result ) {
        PageInfo recPageInfo = null;
        ArrayList<ThemeItem> recList = null;
        if (_result != null) {
            if (!_result.getCsResult().isRequestOK()) {
                handler.post(new Runnable() {

                    public void run() {
                        if (bFirstLoad) {
                            bInitFlag = true;
                            wait_layout.setVisibility(View.GONE);
                            neterror_layout.setVisibility(View.VISIBLE);//设置出错
                        }else
                            wait_layout2.setVisibility(View.GONE);
                        ShopNetTool.toastShowSpacTime(ctx, R.string.txt_network_problem);
                    }
                });
                return;
            }
            // Same page advance as the ThemeResult overload; it happens only after a successful
            // request.
            mPageIndex = mPageIndex + 1;
            Log.e("CommonAppView","sendThemeListUpdateMessage ServerResult mPageIndex="+mPageIndex);
            recPageInfo = _result.getPageInfo();
            recList = _result.itemList;
            // Outside three-column mode, each item is checked against the local database before
            // being shown. This query runs here on the worker thread, before the list reaches the
            // UI.
            if( !isThreeModule){
                // 标记主题状态
                setThemeState( recList );
            }
        }
        Message msg = handler.obtainMessage(
                MESSAGE_THEME_LIST_UPDATE,
                new Object[]{recList,
                        recPageInfo});
        msg.sendToTarget();
    }


//-----------------------------------------------------------------------------------------
//分页处理 结束

//-----------------------------------------------------------------------------------------
//处理UI   Begin

    private Handler handler = new Handler() {

        // Handler() binds to the looper of the thread that constructs this view, so this code runs
        // on that thread.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MESSAGE_THEME_LIST_UPDATE: {


                    // Any result hides all spinners and the error view before the page is applied.
                    wait_layout.setVisibility(View.GONE);
                    wait_layout2.setVisibility(View.GONE);
                    neterror_layout.setVisibility(View.GONE);

                    // objs is never null for the messages sent here, since both senders always
                    // wrap the data in a new array.
                    Object[] objs = (Object[]) msg.obj;
                    if (objs != null) {
                        List<ThemeItem> listTheme = (List<ThemeItem>)objs[0];
                        PageInfo pageInfo = (PageInfo) objs[1];

                        // The callback runs after the adapter has been updated, and it receives
                        // the page info as sent, which may be null.
                        initPageData(listTheme, pageInfo);

                        if (resultCallBack!=null)
                            resultCallBack.onFinished(pageInfo);
                    }
                    break;
                }
            }

        }
    };

    /**
     * Set by setupViews from the column count; read by both the first load and scroll loads.
     */
    private int mPageSize;
    /**
     * Next page to request; reset to 1 by initView and advanced after each successful response.
     */
    int mPageIndex=1;
    private int mRecordCount=0;         //总的记录数

    /**
     * Keeps only the server's total record count; an empty PageInfo supplies its default value.
     */
    private void setGlobalPageInfo(PageInfo pageInfo){
        mRecordCount = pageInfo.totalRecordNums;
    }

    /**
     * Listener for list loads; only onFinished is invoked here, after each page is applied.
     */
    public static interface Callback {
        public void onStarting();
        public void onFinished(PageInfo pageInfo);
    }


    public void  setCallBack(Callback back){
        resultCallBack=back;
    }



    /**
     * Shows a short toast from any thread by posting it to the handler's thread.
     */
    private void showMessage(final int resid){
        handler.post(new Runnable() {

            public void run() {
                Toast.makeText(ctx, resid, Toast.LENGTH_SHORT).show();
            }
        });

    }

//处理UI End
//-----------------------------------------------------------------------------------------


    //封装成ViewHolder
    private class ItemCache {
        /**
         * downrl and storeImg are null when the inflated item layout lacks those views, which is
         * why getView checks them before use.
         */
        public View downrl;
        public ImageView imgIcon;
        public TextView tvwTitle;
        public TextView tvwPrice;
        public ImageView storeImg;
        public ThemeItem themeItem;

       /**
        * Looks the child views up once per inflated cell, so recycled cells reuse them through the
        * view tag.
        */
       public ItemCache(View view){
            downrl=view.findViewById(R.id.downrl);
            imgIcon=(ImageView)view.findViewById(R.id.imgTheme);
            tvwTitle=(TextView)view.findViewById(R.id.theme_shop_item_title);
            tvwPrice=(TextView)view.findViewById(R.id.theme_shop_item_price);
            storeImg=(ImageView)view.findViewById(R.id.store_img);
        }
    }

    /**
     * ThemeGridViewAdapter
     */
    private class  ThemeGridViewAdapter extends BaseAdapter {

        /**
         * Installing the scroll listener here ties paging to this adapter's item count.
         */
        public ThemeGridViewAdapter(GridView gridView) {
            mGridView = gridView;
            mAsyncImageLoader = new AsyncImageLoader();
            mListTheme  = new ArrayList<ThemeItem>();
            mGridView.setOnScrollListener(onScrollListener);
        }

        /**
         * Set by onScroll to the position of the last visible cell and read when scrolling stops.
         */
        private int mVisibleLastIndex = 0;      //最后可见条目的索引
        private final ArrayList<String> mlistThemeIDs = new ArrayList<String>();  //本列表的所有主题id
        /**
         * True while the user touches or flings the grid; getView then uses only cached images and
         * starts no new downloads.
         */
        private boolean mBusy = false;                        //指定当前状态，缺省为false



        /**
         * Tracks scroll state. When scrolling stops, it refreshes the cells so images skipped
         * during the scroll get loaded, then checks whether to fetch the next page.
         */
        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: //滚动停止
                        mBusy = false;
                        // Rebinding the cells after the scroll stops lets getView start the image
                        // loads it skipped while mBusy was true.
                        notifyDataSetChanged();

                        int itemsLastIndex = getCount() - 1;    //数据集最后一项的索引

                        // Paging rule: load the next page only when the last visible cell is the
                        // last loaded item, the server total says more exist and no page is still
                        // loading (the footer spinner shows until it is applied). Example:
                        // mRecordCount 40, 15 items loaded, last visible index 14, so 14 == 14 and
                        // 14 < 39, and page mPageIndex is requested.
                        if (mVisibleLastIndex== itemsLastIndex  && mVisibleLastIndex < mRecordCount-1
                                && wait_layout2.getVisibility() != View.VISIBLE) { //滚动至最后一条且还有更多记录时加载下一页
                            // Set visible on the UI thread before the thread starts, so a second
                            // idle event arriving before the page lands fails the visibility
                            // check.
                            wait_layout2.setVisibility(View.VISIBLE);
                            Thread thread = new Thread(new Runnable() {
                                public void run() {
                                    // A scroll load is not a first load, so a failure only hides
                                    // this footer spinner.
                                    bFirstLoad=false;
                                    loadThemes(mPageIndex, mPageSize);
                                }
                            });
                            thread.start();
                        }

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://滚动
                        mBusy = true;
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:     //△移动
                        mBusy = true;
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // For example, with cells 9 to 14 on screen, firstVisibleItem is 9 and
                // visibleItemCount is 6, giving 9 + 6 - 1 = 14.
                mVisibleLastIndex = firstVisibleItem + visibleItemCount-1;
            }
        };


        /**
         * Returns the live id list, not a copy; it is handed to the detail screen as
         * "listViewThemeIDs".
         */
        public ArrayList<String> getListThemeIDs(){
            return mlistThemeIDs;
        }

        private GridView mGridView;
        private AsyncImageLoader mAsyncImageLoader;
        private List<ThemeItem> mListTheme;

        /**
         * Appends only themes whose ids were not seen before, keeping mListTheme and mlistThemeIDs
         * in the same order. The caller must call notifyDataSetChanged afterwards.
         */
        public void addThemeItems(List<ThemeItem> _listTheme)
        {
            //对主题id去重
            List<ThemeItem> resultList = filterTheme(_listTheme);
            mListTheme.addAll( resultList );

            for(int i = 0; i < resultList.size(); i++) {
                ThemeItem themeItem = resultList
                        .get(i);
                mlistThemeIDs.add(themeItem.getId());
            }
        }

        //对主题进行去重
        private List<ThemeItem> filterTheme(List<ThemeItem> _listTheme) {
            // Keeps the first occurrence of each id in incoming order. An id repeated within the
            // same page, or seen on an earlier page, is dropped because themeIDMap already holds
            // it.
            List<ThemeItem> resultList = new ArrayList<ThemeItem>();

            for(int i = 0; i < _listTheme.size(); i++) {
                ThemeItem themeItem = _listTheme
                        .get(i);
                String themeID = themeItem.getId();

                if(themeIDMap.get(themeID) == null) {
                    themeIDMap.put(themeID, themeID);
                    resultList.add(themeItem);
                }
            }
            return resultList;
        }

        /**
         * Resets the items, the id list and the shared repeat map together, so a later load can
         * show the same themes again.
         */
        public void clear() {
            mListTheme.clear();
            mlistThemeIDs.clear();
            themeIDMap.clear();
        }

        //根据ThemeId 从数据源索引
        public void removeItemByThemeId(String themeid) {
            // Removes from mListTheme through a throwaway item that carries only the id, then
            // drops id-list entries that match the id case-insensitively.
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

        public List<ThemeItem> getItems()
        {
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
         * Binds one grid cell: reuses the view holder and sets the click actions, the poster
         * image, the status or price text and the title.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            ItemCache cache=null;
            // New cells use the three- or two-column item layout to match the grid, and store
            // their ItemCache as the view tag.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        isThreeModule ? R.layout.theme_shop_v6_theme_module_list_grid_item_three : R.layout.theme_shop_v6_theme_module_list_grid_item_two,
                        null
                );
                cache=new ItemCache(convertView);
                convertView.setTag(cache);
            }else{
                cache=(ItemCache)convertView.getTag();
            }

            final ThemeItem theme = mListTheme.get(position);
            cache.themeItem = theme;

            String imageUrl = theme.getLargePostersUrl();
            // Tagging the image view with its URL lets the async callback find the view that still
            // shows this URL. A recycled cell bound to another theme then does not receive a late
            // image.
            cache.imgIcon.setTag(imageUrl);

            //设置Item监听
            final int curPosition = position;
            final String curThemeid = cache.themeItem.getId();
            // A poster click opens the detail screen with the theme id, its position and the full
            // id list of this grid.
            cache.imgIcon.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    ArrayList<String> mlistThemeIDs = getListThemeIDs();
                    Intent it = new Intent().setClass( ctx, ThemeShopV6DetailActivity.class);
                    it.putExtra("themesp", mThemeSp);
                    it.putExtra("themeid", curThemeid);
                    it.putExtra("placeId", placeId);
                    it.putStringArrayListExtra("listViewThemeIDs", mlistThemeIDs);
                    it.putExtra("curThemePostion", curPosition);
                    ctx.startActivity(it);

                }
            });

            //下载监听
            if( cache.downrl != null ) {
                cache.downrl.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                        ThemeShopV2DownloadManager manager = new ThemeShopV2DownloadManager();
                        manager.downloadTheme(ctx, theme);
                    }
                });
            }
            //收藏
            if( cache.storeImg != null ) {
                // Shows as selected when the item's collect flag equals 1.
                cache.storeImg.setSelected(theme.getIsCollect()==1);
                cache.storeImg.setOnClickListener(new OnClickListener() {

                    public void onClick(View v) {
                    }
                });
            }

            //异步加载图片
            Drawable cachedImage = null;
            // When idle, the loader may return a cached drawable right away; otherwise it loads in
            // the background and calls back later. While scrolling, only the loader's weak cache
            // is checked.
            if (!mBusy) { // 异步
                cachedImage = mAsyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {

                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {

                        // The callback locates the view by URL tag, not through this cell's
                        // holder. It does nothing if no view on screen still carries that URL.
                        if (mGridView != null) {
                            ImageView imageViewByTag = (ImageView) mGridView.findViewWithTag(imageUrl);
                            if (imageViewByTag != null && imageDrawable != null) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                                //渐显动画
                                AlphaAnimation aa =new AlphaAnimation(0.7f, 1.0f);
                                aa.setDuration(1000);
                                imageViewByTag.startAnimation(aa);
                            }
                        }
                    }
                });

            } else if (mAsyncImageLoader.imageCache.containsKey(imageUrl)) { // 缓存
                WeakReference<Drawable> weakReference = mAsyncImageLoader.imageCache.get(imageUrl);
                Drawable drawable = weakReference.get();
                if (drawable != null) {
                    cachedImage = drawable;
                }
            }

            // The placeholder shows until the async image arrives and replaces it.
            if (cachedImage == null) {
                cache.imgIcon.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
            } else{
                cache.imgIcon.setImageDrawable(cachedImage);
            }

            // State 3, set by setThemeState for themes found locally, shows the apply label. Any
            // state other than 1, 2, 3, 6 or 7 shows download progress: 0 gives the wait text, 100
            // gives the installing text, and any other value its percentage, such as 45 giving
            // "45%". States 1, 2, 6 and 7 show the price.
            if( cache.themeItem.themeState == 3 ){
                cache.tvwPrice.setText(R.string.theme_shop_theme_apply);
            } else if (cache.themeItem.themeState != 3
                    && cache.themeItem.themeState != 6
                    && cache.themeItem.themeState != 1
                    && cache.themeItem.themeState != 7
                    && cache.themeItem.themeState != 2) {
                if( cache.themeItem.progress == 0)
                    cache.tvwPrice.setText(R.string.theme_shop_v6_down_wait);
                else if( cache.themeItem.progress == 100)     //安装
                    cache.tvwPrice.setText(R.string.theme_shop_v2_theme_detail_installing_txt);
                else
                    cache.tvwPrice.setText(cache.themeItem.progress+"%");
            } else {
                // A free price shows the free label in the free color; any other price shows its
                // text in the charge color.
                String sThemePriceTitle = "";
                String sPrice=theme.getPrice();
                // A free price shows the free label in the free color. Any other price shows its
                // text in the charge color.
                if (Global.isFreeForPrice(sPrice)){
                    sThemePriceTitle = Global.R(R.string.text_for_free);
                    cache.tvwPrice.setText(sThemePriceTitle);
                    cache.tvwPrice.setTextColor(getResources().getColor(R.color.theme_shop_v6_price_free));
                } else {
                    cache.tvwPrice.setText(sPrice);
                    cache.tvwPrice.setTextColor(getResources().getColor(R.color.theme_shop_v6_price_charge));
                }

            }


            cache.tvwTitle.setText(theme.getName());

            return convertView;
        }

        /**
         * 根据主题ID获取APK Item
         */
        public ThemeItem getItemByThemeId(String themeID){

            // Linear search that compares ids case-insensitively and returns the first match. It
            // returns null when the id is null or no item matches.
            ThemeItem downingTaskItem = null;
            if(themeID != null){
                for(int i=0; i<mListTheme.size(); i++){
                    ThemeItem  tmpDowningTaskItem = mListTheme.get(i);
                    if(themeID.equalsIgnoreCase(tmpDowningTaskItem.getId())){
                        downingTaskItem = tmpDowningTaskItem;
                        break;
                    }
                }
            }else{
                return null;
            }
            return downingTaskItem;
        }

        /**
         * 更新下载任务进度
         */
        public void updateDownTaskProcess(String themeID, int progress, int opType, String newThemeID) {
            // Writes the broadcast's state and progress into the matching item and redraws the
            // grid so getView shows the new status. Unknown or null ids are ignored.
            if(themeID == null ){
                return;
            }
            ThemeItem downingThemeItem = getItemByThemeId(themeID);
            if(downingThemeItem != null){
                // The operation type becomes the item's themeState, which getView uses to choose
                // between the apply label, progress text and price.
                downingThemeItem.themeState = opType;
                downingThemeItem.progress = progress;
                switch (opType) {

                    default:
                        notifyDataSetChanged();  //更新本列表
                        break;
                }
            }

        }

    }




    /**
     * Listens for the download-state action and the theme-install action on the context.
     * Registration errors are printed and otherwise ignored, so the grid still works without
     * progress updates.
     */
    private void registerDownloadProgressReceiver() {
        try {
            if( mProgressReceiver == null ) {
                mProgressReceiver = new ThemeDownloadStateReceiver();
            }
            IntentFilter filter = new IntentFilter( LauncherDownloadBroadcastExtra.ACTION_DOWNLOAD_STATE );
            filter.addAction( "nd.pandahome.response.theme.apt.install" );
            ctx.registerReceiver( mProgressReceiver, filter );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters only when a receiver was created; an error such as the receiver not being
     * registered is printed and swallowed.
     */
    private void unregisterDownloadProgressReceiver() {
        try {
            if( mProgressReceiver != null ) {
                ctx.unregisterReceiver( mProgressReceiver );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }

    /**
     * Marks as state 3 each item whose id the local database maps to a stored theme id, which
     * makes getView show the apply label. It runs one database query per item on the calling
     * worker thread.
     */
    private void setThemeState(ArrayList<ThemeItem> listTheme ){
        if( listTheme != null ) {
            for( int i = 0 ; i < listTheme.size(); i++ ) {
                String mInstallThemeId = LocalAccessor.getInstance( ctx ).getThemeIdById(listTheme.get( i ).getId());
                if( mInstallThemeId != null ) {
                    listTheme.get( i ).themeState = 3;
                }
            }
        }
    }


    /**
     * Empties the adapter's items and repeat map without calling notifyDataSetChanged; the grid
     * updates on its next refresh.
     */
    public void clearData() {
        if( themeAdapter != null ) {
            this.themeAdapter.clear();
        }
    }

    /**
     * The value is read when a poster is clicked, so setting it after binding still affects later
     * detail screens.
     */
    public void setThemeSp(int themeSp) {
        this.mThemeSp = themeSp;
    }

}
