/*
 * Shows daily theme recommendations as a list with one row per day, newest first, and pages back
 * one day at a time as the user scrolls to the end. initView builds the layout and calls
 * loadFirstData, which runs loadDRTheme on a worker thread. loadDRTheme fetches a day's themes
 * over the network, converts them to ThemeRecomment objects and posts them with their date key to
 * the handler on the view's thread. The handler either appends a row through setDataToListView, or
 * shows the error layout and frees the date key for another try. The adapter's scroll listener
 * starts each further page, and the worker threads and the handler share bFirstLoad,
 * bReqLoadFinish, rdLastDate and requestDateMap.
 */
package com.nd.hilauncherdev.shop.shop6;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.framework.view.MyPhoneLazyViewPager;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.shop.api6.model.ThemeDailyItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeRecomment;
import com.nd.hilauncherdev.shop.api6.net.ServerResult;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.shop3.AsyncImageLoader;
import com.nd.hilauncherdev.shop.shop3.down.DownloadStatHelp;
import com.nd.hilauncherdev.shop.shop6.themedetail.ThemeShopV6DetailActivity;
import com.nd.hilauncherdev.shop.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ThemeShopV6ForDailyRecomment extends CommonAppView {
    public static final String TAG = "ThemeShopV2ForDailyRecomment";
    /**
     * Stays true until the first paging scroll sets it false. While it is true, a failed load
     * shows the error layout and a successful one does not move rdLastDate.
     */
    private boolean bFirstLoad = true;
    /**
     * False while a paging request is running. The scroll listener starts a new one only when it
     * is true, and the handler sets it back to true after every result.
     */
    private boolean bReqLoadFinish = true;
    private static final int GALLERY_THEME_RECOMMENT_LOADED = 1;
    private LinearLayout wait_layout;
    private LinearLayout wait_layout2;
    private LinearLayout neterror_layout;

    private ListView mGridViewTheme;
    public ThemeRecommentForListViewAdapter themeRecomAdapter;

    private LayoutInflater mInflater;
    /**
     * A time whose previous calendar day is the next one paging asks for. It starts at the current
     * time, and the handler moves it back one day after each successful paged load, so the row
     * keys run today, yesterday, two days ago and so on.
     */
    private long rdLastDate;
    private ArrayList<ThemeItem> newResultList;
    private Context ctx;
    /**
     * Caps paging: the scroll listener stops loading once the last visible position reaches
     * mRecordCount - 1. With 14, paging ends when position 13 is on screen, so paging yields at
     * most 14 rows.
     */
    private int mRecordCount = 14;

    /**
     * Used as a set of date keys already requested or in flight, so loadDRTheme drops repeats. The
     * handler removes a key when its load fails.
     */
    private HashMap<String, String> requestDateMap = new HashMap<String, String>();

    private View refreshView;

    /**
     * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that constructs this view. The worker threads hand their results back through it, so the
     * view changes happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GALLERY_THEME_RECOMMENT_LOADED:
                    Object[] objs = (Object[]) msg.obj;

                    ArrayList<ThemeRecomment> listThemeRecomment = (ArrayList<ThemeRecomment>) objs[0];
                    // A message arrives for every request; a failed or empty one carries a null
                    // or empty list.
                    if (listThemeRecomment != null
                            && listThemeRecomment.size() > 0) {
                        // During paging, the row just loaded is the day before rdLastDate, so
                        // moving rdLastDate back one day makes the next scroll ask for the day
                        // before that. The first load used today's key and leaves rdLastDate at
                        // the current time.
                        if (!bFirstLoad) {
                            rdLastDate = getPreTime(rdLastDate);

                        }

                        String tmpStrSelectDate = (String) objs[1];

                        setDataToListView(listThemeRecomment, tmpStrSelectDate);

                    } else {
                        // Only the first load switches to the error layout. A failed paging load
                        // hides the footer spinner and frees its date key so the same day can be
                        // asked for again.
                        if (bFirstLoad) {
                            //加载失败
                            bInitFlag = true;
                            wait_layout.setVisibility(View.GONE);
                            neterror_layout.setVisibility(View.VISIBLE);
                        }
                        wait_layout2.setVisibility(View.GONE);
                        // 删除请求时间记录，再次加载
                        String tmpStrSelectDate = (String) objs[1];
                        requestDateMap.remove(tmpStrSelectDate);
                    }
                    // 标记刷新结束
                    bReqLoadFinish = true;
                    break;
            }
        }
    };

    public ThemeShopV6ForDailyRecomment(Context context) {
        super(context);
        ctx = context;
    }

    public void initView(HashMap<String, Object> initParaMap, MyPhoneLazyViewPager viewPager) {
        mInflater = LayoutInflater.from(ctx);
        LayoutInflater.from(ctx).inflate(
                R.layout.theme_shop_v2_theme_daily_recommended, this);
        // Starting from now makes the first paged request use yesterday's key, one day behind the
        // first row's key.
        rdLastDate = System.currentTimeMillis();

        // These label arrays must be loaded before any row is bound, because
        // ListItemCache.setRdDatetime indexes them.
        mMonthArray = ctx.getResources().getStringArray(
                R.array.date_month);
        mDayArray = ctx.getResources().getStringArray(
                R.array.date_day);
        setupViews(viewPager);

        // This must run after setupViews, because loadFirstData uses wait_layout and
        // neterror_layout.
        loadFirstData();
    }


    /**
     * Shows the same state as a failed first load: the spinner is hidden, the error layout is
     * shown and bInitFlag is set. The request map is not touched.
     */
    public void setNetworkErrorFlag() {
        wait_layout.setVisibility(View.GONE);
        neterror_layout.setVisibility(View.VISIBLE);
        bInitFlag = true;
    }

    /**
     * Shows the full-page spinner and fetches today's key from DateUtil.getStringDateShort() on a
     * ThreadUtil worker. The refresh button calls this again, but the retry reaches the network
     * only if the handler removed today's key after a failure, because loadDRTheme returns at once
     * for a key it has already seen.
     */
    public void loadFirstData() {
        wait_layout.setVisibility(View.VISIBLE);
        neterror_layout.setVisibility(View.GONE);

        ThreadUtil.executeMore(new Runnable() {
            public void run() {
                loadDRTheme(DateUtil.getStringDateShort());
            }
        });
    }

    /**
     * Runs on the handler's thread. It builds the adapter the first time data arrives, appends one
     * row for the given date key and hides every loading and error layout. Rows are only appended,
     * so they keep the order in which loads succeed.
     */
    public synchronized void setDataToListView(ArrayList<ThemeRecomment> listThemeRecomment, String tmpStrSelectDate) {
        bInitFlag = false;
        if (themeRecomAdapter == null) {
            themeRecomAdapter = new ThemeRecommentForListViewAdapter(mGridViewTheme);
            mGridViewTheme.setAdapter(themeRecomAdapter);
        }

        ThemeRecommentListItem rdListItem = new ThemeRecommentListItem();
        rdListItem.drDatatime = tmpStrSelectDate;
        rdListItem.mListTheme = listThemeRecomment;

        themeRecomAdapter.addRecomentData(rdListItem);

        themeRecomAdapter.notifyDataSetChanged();

        wait_layout.setVisibility(View.GONE);
        wait_layout2.setVisibility(View.GONE);
        neterror_layout.setVisibility(View.GONE);
    }

    /**
     * Looks up the list, the full-page spinner, the footer spinner shown while paging, the error
     * layout and its refresh button. All of them must exist before loadFirstData or the handler
     * touches them.
     */
    private void setupViews(MyPhoneLazyViewPager viewPager) {
        mGridViewTheme = (ListView) findViewById(R.id.theme_shop_theme_list_daily);

        wait_layout = (LinearLayout) findViewById(R.id.wait_layout);
        wait_layout2 = (LinearLayout) findViewById(R.id.wait_layout2);
        neterror_layout = (LinearLayout) findViewById(R.id.neterror_layout);
        refreshView = findViewById(R.id.framework_viewfactory_refresh_btn);
        refreshView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadFirstData();
            }
        });
        wait_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on a worker thread and blocks on the network. The date key labels the row, but the
     * server is asked for the day before it through getPreDateTime(reqDateTime, 1). Only the first
     * ThemeDailyItem of the result is used. If its themes convert to nothing, a second request for
     * a fixed day fills the row, which is still labelled with reqDateTime. Being synchronized
     * makes the map check and put atomic and runs the calls one at a time.
     */
    public synchronized void loadDRTheme(String reqDateTime) {
        // 校验请求时间是否已之前已经请求过
        if (requestDateMap.get(reqDateTime) == null) {
            requestDateMap.put(reqDateTime, reqDateTime);
        } else {
            return;
        }

        ServerResult<ThemeDailyItem> srResult = ThemeNetOptApi.getThemeDailyRecomment_2010(getContext(),
                getPreDateTime(reqDateTime, 1));

        ArrayList<ThemeRecomment> listThemeRecomment = null;
        // A null result or an empty item list leaves the list null, which the handler treats as a
        // failure.
        if (srResult != null && srResult.itemList.size() > 0) {

            listThemeRecomment = converToRecomment(
                    srResult.itemList.get(0).themes, reqDateTime);
            if (listThemeRecomment == null || listThemeRecomment.size() == 0) {
                ServerResult<ThemeDailyItem> fixedDay = ThemeNetOptApi.getThemeDailyRecomment_2010(
                        getContext(), "2016-05-01");
                if (fixedDay.itemList.size() > 0) {
                    listThemeRecomment = converToRecomment(fixedDay.itemList.get(0).themes, reqDateTime);
                }
            }
        }
        // objs[0] is the converted list, null or empty when nothing came, and objs[1] is the
        // request date key. The handler reads them in that order.
        Message message = handler.obtainMessage(GALLERY_THEME_RECOMMENT_LOADED);
        message.obj = new Object[]{listThemeRecomment, reqDateTime};
        handler.sendMessage(message);
    }

    /**
     * Parses a yyyy-MM-dd key and steps back by whole 24-hour spans. Because days * 24L widens to
     * long first, days = 1 subtracts 86,400,000 ms with no int overflow. The result is formatted
     * as yyyy-MM-dd in the default time zone.
     */
    public String getPreDateTime(String currentDate, int days) {
        Date curDate = DateUtil.strToDate(currentDate);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(new Date(curDate.getTime() - days * 24L * 60L * 60L * 1000L));
    }

    /**
     * Copies the listed ThemeItem fields, in order, into new ThemeRecomment objects and stamps
     * each with sDay. A null list gives null and an empty list gives an empty list; loadDRTheme
     * treats both as no data.
     */
    public ArrayList<ThemeRecomment> converToRecomment(ArrayList<ThemeItem> itemList, String sDay) {
        ArrayList<ThemeRecomment> trList = null;
        if (itemList == null) {
            return null;
        } else {
            trList = new ArrayList<ThemeRecomment>();
        }
        ThemeRecomment trItem;
        for (int i = 0; i < itemList.size(); i++) {
            ThemeItem themeItem = itemList.get(i);
            trItem = new ThemeRecomment();
            trItem.setRecommentDate(sDay);
            trItem.setId(themeItem.getId());
            trItem.setName(themeItem.getName());
            trItem.setHots(themeItem.getHots());
            trItem.setRating(themeItem.getRating());
            trItem.setIsFree(themeItem.getIsFree());
            trItem.setPrice(themeItem.getPrice());
            trItem.setPromationPrice(themeItem.getPromationPrice());
            trItem.setLargePostersUrl(themeItem.getLargePostersUrl());
            trItem.setDescript(themeItem.getDescript());
            trItem.setDownloadUrl(themeItem.getDownloadUrl());
            trList.add(trItem);
        }
        return trList;
    }


    /**
     * Formats the calendar day 24 hours before a millisecond time. The scroll listener uses it on
     * rdLastDate to get the next paging key.
     */
    public String getPreDateTime(long currentDate) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(new Date(currentDate - 24L * 60L * 60L * 1000L));
    }

    /**
     * Takes the same 24-hour step as getPreDateTime(long) but keeps milliseconds, so the handler's
     * update to rdLastDate and the next paging key stay one day apart.
     */
    public long getPreTime(long currentDate) {
        return currentDate - 24L * 60L * 60L * 1000L;
    }

    /**
     * The one-day form of getPreDateTime(String, int); it gives the same result as passing 1.
     */
    public String getPreDateTime(String currentDate) {
        Date curDate = DateUtil.strToDate(currentDate);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.format(new Date(curDate.getTime() - 24L * 60L * 60L * 1000L));
    }

    /**
     * Fills one slot of a row. The ImageView is tagged with the poster URL so the loader's
     * callback can use findViewWithTag to find the view that still wants this URL. If the row has
     * been recycled for another day, the tag has changed and the late image is dropped. Making the
     * slot layout visible undoes the INVISIBLE that getView sets on slots a shorter day left
     * empty.
     */
    public void setImageViewByPath(String postersImgURL, ImageView imgIcon, ListView listViewTheme, AsyncImageLoader mAsyncImageLoader, ThemeRecomment mThemeItem, TextView titleTV, LinearLayout layout) {
        imgIcon.setTag(postersImgURL);
        layout.setVisibility(View.VISIBLE);
        // loadDrawable returns a drawable at once when it has one; otherwise it returns null and
        // calls back later, so the placeholder below shows until then.
        Drawable cachedImage = mAsyncImageLoader.loadDrawable(
                postersImgURL, new AsyncImageLoader.ImageCallback() {

                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        if (listViewTheme != null) {
                            ImageView imageViewByTag = (ImageView) listViewTheme.findViewWithTag(imageUrl);
                            if (imageViewByTag != null && imageDrawable != null) {
                                imageViewByTag.setImageDrawable(imageDrawable);
                            }
                        }
                    }
                });

        if (cachedImage == null) {
            imgIcon.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
        } else {
            imgIcon.setImageDrawable(cachedImage);
        }

        String title = mThemeItem.getName();
        final String themeId = mThemeItem.getId();

        // Clicking the poster opens the detail screen for this theme, passing the daily-recommend
        // place id and the fromDR flag as extras.
        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent().setClass(ctx, ThemeShopV6DetailActivity.class);
                it.putExtra("themeid", themeId);
                it.putExtra("placeId", DownloadStatHelp.PLACEID_DAILY_RECOMMENT);
                it.putExtra("fromDR", true);
                ctx.startActivity(it);
            }
        });
        titleTV.setText(title);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * View holder kept in each row's tag, so getView reaches the date labels and the six slot
     * views without searching the layout again.
     */
    class ListItemCache {
        public String mThemeId;

        public ListItemCache(View view) {
            dailyBottom = (LinearLayout) view.findViewById(R.id.dailyBottom);
            time_month = (TextView) view.findViewById(R.id.time_month);
            date_month = (TextView) view.findViewById(R.id.date_month);
            date_day = (TextView) view.findViewById(R.id.date_day);

            layout_1 = (LinearLayout) view.findViewById(R.id.theme_layout_1);
            imgTheme_1 = (ImageView) view.findViewById(R.id.imgTheme_1);
            theme_shop_item_title_1 = (TextView) view.findViewById(R.id.theme_shop_item_title_1);

            layout_2 = (LinearLayout) view.findViewById(R.id.theme_layout_2);
            imgTheme_2 = (ImageView) view.findViewById(R.id.imgTheme_2);
            theme_shop_item_title_2 = (TextView) view.findViewById(R.id.theme_shop_item_title_2);

            layout_3 = (LinearLayout) view.findViewById(R.id.theme_layout_3);
            imgTheme_3 = (ImageView) view.findViewById(R.id.imgTheme_3);
            theme_shop_item_title_3 = (TextView) view.findViewById(R.id.theme_shop_item_title_3);

            layout_4 = (LinearLayout) view.findViewById(R.id.theme_layout_4);
            imgTheme_4 = (ImageView) view.findViewById(R.id.imgTheme_4);
            theme_shop_item_title_4 = (TextView) view.findViewById(R.id.theme_shop_item_title_4);

            layout_5 = (LinearLayout) view.findViewById(R.id.theme_layout_5);
            imgTheme_5 = (ImageView) view.findViewById(R.id.imgTheme_5);
            theme_shop_item_title_5 = (TextView) view.findViewById(R.id.theme_shop_item_title_5);

            layout_6 = (LinearLayout) view.findViewById(R.id.theme_layout_6);
            imgTheme_6 = (ImageView) view.findViewById(R.id.imgTheme_6);
            theme_shop_item_title_6 = (TextView) view.findViewById(R.id.theme_shop_item_title_6);
        }

        private String rdDatetime;
        public TextView time_month;
        public TextView date_month;
        public TextView date_day;
        public LinearLayout dailyBottom;

        public LinearLayout layout_1;
        public ImageView imgTheme_1;
        public TextView theme_shop_item_title_1;

        public LinearLayout layout_2;
        public ImageView imgTheme_2;
        public TextView theme_shop_item_title_2;

        public LinearLayout layout_3;
        public ImageView imgTheme_3;
        public TextView theme_shop_item_title_3;

        public LinearLayout layout_4;
        public ImageView imgTheme_4;
        public TextView theme_shop_item_title_4;

        public LinearLayout layout_5;
        public ImageView imgTheme_5;
        public TextView theme_shop_item_title_5;

        public LinearLayout layout_6;
        public ImageView imgTheme_6;
        public TextView theme_shop_item_title_6;

        public ThemeRecomment themeItem_1;
        public ThemeRecomment themeItem_2;
        public ThemeRecomment themeItem_3;
        public ThemeRecomment themeItem_4;
        public ThemeRecomment themeItem_5;
        public ThemeRecomment themeItem_6;

        public String getRdDatetime() {
            return rdDatetime;
        }

        /**
         * Splits a yyyy-MM-dd key and fills the date labels from mDayArray and mMonthArray. For a
         * month part of 3 and a day part of 7, date_day shows mDayArray[6], time_month shows
         * mDayArray[6] + "/3" and date_month shows "/" followed by mMonthArray[2]. A non-numeric
         * part or an index outside either array falls into the catch, which shows bare slashes. A
         * key without three parts leaves the labels as they were.
         */
        public void setRdDatetime(String rdDatetime) {
            this.rdDatetime = rdDatetime;
            String[] dateParts = rdDatetime.split("-");
            if (dateParts.length == 3) {
                try {
                    int dayInt = Integer.valueOf(dateParts[2]);
                    int monthInt = Integer.valueOf(dateParts[1]);
                    time_month.setText(mDayArray[dayInt - 1] + "/" + monthInt);
                    date_day.setText(mDayArray[dayInt - 1]);
                    date_month.setText("/" + mMonthArray[monthInt - 1]);
                } catch (Exception e) {
                    time_month.setText("/");
                    date_day.setText("");
                    date_month.setText("/");
                }
            }
        }
    }

    /**
     * Holds one ThemeRecommentListItem per loaded day and binds each one to a row of up to six
     * theme posters. Its scroll listener drives paging.
     */
    public class ThemeRecommentForListViewAdapter extends BaseAdapter {
        private int mVisibleLastIndex = 0;
        private List<ThemeRecommentListItem> mRecomentData = new ArrayList<ThemeRecommentListItem>();
        /**
         * Collects the theme ids of each row added through the single-row addRecomentData.
         */
        private final ArrayList<String> mlistThemeIDs = new ArrayList<String>();

        private AsyncImageLoader mAsyncImageLoader;
        private ListView mListViewTheme;

        public ThemeRecommentForListViewAdapter(ListView listViewTheme) {
            mListViewTheme = listViewTheme;

            // One image loader is shared by all rows of this adapter.
            mAsyncImageLoader = new AsyncImageLoader();
            /**
             * 监听ListView滚动到最后一个item显示加载项，达到分页查询的目的
             */

            mListViewTheme.setOnScrollListener(onScrollListener);
        }

        /**
         * Overwrites the date key and themes of an existing row in place and clears its downing
         * flag. A null item or a position past the end is ignored. It notifies through the outer
         * themeRecomAdapter field, which is this adapter once setDataToListView has built it.
         */
        public void updateSelectListItem(ThemeRecommentListItem recomentData, int position) {
            if (recomentData == null || position > mRecomentData.size() - 1) {
                return;
            }
            ThemeRecommentListItem rdlistItem = mRecomentData.get(position);
            rdlistItem.downing = false;
            rdlistItem.drDatatime = recomentData.drDatatime;
            rdlistItem.mListTheme = recomentData.mListTheme;
            themeRecomAdapter.notifyDataSetChanged();
        }

        public void addRecomentData(ThemeRecommentListItem recomentData) {
            mRecomentData.add(recomentData);
            for (int i = 0; i < recomentData.mListTheme.size(); i++) {
                mlistThemeIDs.add(recomentData.mListTheme.get(i).getId());
            }
        }

        /**
         * Unlike the single-row overload, this one does not add the themes' ids to mlistThemeIDs.
         */
        public void addRecomentData(List<ThemeRecommentListItem> recomentListData) {
            mRecomentData.addAll(recomentListData);
        }

        public int getCount() {
            return mRecomentData.size();
        }

        public Object getItem(int position) {
            return mRecomentData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

            // Starts a paging load when the scroll state changes while the last row is visible.
            // Example: with 5 rows and positions 2 to 4 on screen, visibleLast is 4 and equals
            // itemsLastIndex 4. Since 4 is below 13 and no request is running, the footer spinner
            // shows and a new thread asks for the day before rdLastDate.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = getCount() - 1;
                int visibleLast = mVisibleLastIndex;
                if (newResultList != null) {
                    visibleLast -= 1;
                }
                if (visibleLast == itemsLastIndex && mVisibleLastIndex < mRecordCount - 1
                        && bReqLoadFinish == true) {
                    wait_layout2.setVisibility(View.VISIBLE);
                    // The thread makes any later failure count as a paging failure, and it blocks
                    // further paging until the handler resets bReqLoadFinish.
                    new Thread(new Runnable() {
                        public void run() {
                            bFirstLoad = false;
                            bReqLoadFinish = false;
                            loadDRTheme(getPreDateTime(rdLastDate));
                        }
                    }).start();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The last position on screen; for firstVisibleItem 3 and visibleItemCount 4 it is
                // 6. onScrollStateChanged compares it with the last row.
                mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;

            }
        };


        /**
         * Reuses the row view and its holder when the list passes one back, sets the date labels,
         * then fills slots 1 to 6 from the day's themes in order. A day with more than six themes
         * shows only the first six.
         */
        public View getView(int position, final View convertView, ViewGroup parent) {
        	View view = convertView;

            ListItemCache cache = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.theme_shop_v2_theme_daily_recommended_item_overseas, null);
                cache = new ListItemCache(view);
                view.setTag(cache);
            } else {
                cache = (ListItemCache) view.getTag();
            }
            ThemeRecommentListItem themeRecommentListItem = mRecomentData.get(position);
            cache.setRdDatetime(themeRecommentListItem.drDatatime);

            {
                // once a slot is missing, it and the remaining slots are hidden, so a recycled row
                // shows nothing of the day it showed before
                boolean bBreakReturn = false;
                if(!bBreakReturn && themeRecommentListItem.mListTheme.size() > 0){
                    ThemeRecomment mThemeItem = themeRecommentListItem.mListTheme.get(0);
                    setImageViewByPath(mThemeItem.getLargePostersUrl(), cache.imgTheme_1, mListViewTheme, mAsyncImageLoader, mThemeItem, cache.theme_shop_item_title_1, cache.layout_1);
                    bBreakReturn = false;
                }else{
                    bBreakReturn = true;
                    cache.layout_1.setVisibility(View.INVISIBLE);
                }

                if(!bBreakReturn && themeRecommentListItem.mListTheme.size() > 1){
                    ThemeRecomment mThemeItem = themeRecommentListItem.mListTheme.get(1);
                    setImageViewByPath(mThemeItem.getLargePostersUrl(), cache.imgTheme_2, mListViewTheme, mAsyncImageLoader, mThemeItem, cache.theme_shop_item_title_2, cache.layout_2);
                    bBreakReturn = false;
                }else{
                    bBreakReturn = true;
                    cache.layout_2.setVisibility(View.INVISIBLE);
                }

                if(!bBreakReturn && themeRecommentListItem.mListTheme.size() > 2){
                    ThemeRecomment mThemeItem = themeRecommentListItem.mListTheme.get(2);
                    setImageViewByPath(mThemeItem.getLargePostersUrl(), cache.imgTheme_3, mListViewTheme, mAsyncImageLoader, mThemeItem, cache.theme_shop_item_title_3, cache.layout_3);
                    bBreakReturn = false;
                }else{
                    bBreakReturn = true;
                    cache.layout_3.setVisibility(View.INVISIBLE);
                }

                if(!bBreakReturn && themeRecommentListItem.mListTheme.size() > 3){
                    ThemeRecomment mThemeItem = themeRecommentListItem.mListTheme.get(3);
                    setImageViewByPath(mThemeItem.getLargePostersUrl(), cache.imgTheme_4, mListViewTheme, mAsyncImageLoader, mThemeItem, cache.theme_shop_item_title_4, cache.layout_4);
                    bBreakReturn = false;
                }else{
                    bBreakReturn = true;
                    cache.layout_4.setVisibility(View.INVISIBLE);
                }

                if(!bBreakReturn && themeRecommentListItem.mListTheme.size() > 4){
                    ThemeRecomment mThemeItem = themeRecommentListItem.mListTheme.get(4);
                    setImageViewByPath(mThemeItem.getLargePostersUrl(), cache.imgTheme_5, mListViewTheme, mAsyncImageLoader, mThemeItem, cache.theme_shop_item_title_5, cache.layout_5);
                    bBreakReturn = false;
                }else{
                    bBreakReturn = true;
                    cache.layout_5.setVisibility(View.INVISIBLE);
                }

                if(!bBreakReturn && themeRecommentListItem.mListTheme.size() > 5){
                    ThemeRecomment mThemeItem = themeRecommentListItem.mListTheme.get(5);
                    setImageViewByPath(mThemeItem.getLargePostersUrl(), cache.imgTheme_6, mListViewTheme, mAsyncImageLoader, mThemeItem, cache.theme_shop_item_title_6, cache.layout_6);
                    bBreakReturn = false;
                }else{
                    bBreakReturn = true;
                    cache.layout_6.setVisibility(View.INVISIBLE);
                }
            }
            return view;
        }
    }

    /**
     * Label arrays read from resources in initView. setRdDatetime indexes them by day minus one
     * and by month minus one.
     */
    String[] mMonthArray = null;
    String[] mDayArray = null;

    /**
     * One list row: the date key shown in the row's labels and that day's themes.
     * updateSelectListItem clears downing when it replaces a row's data.
     */
    class ThemeRecommentListItem {
        private String topThemeID;
        private String drDatatime;

        private List<ThemeRecomment> mListTheme = new ArrayList<ThemeRecomment>();

        private boolean downing = false;

        public boolean isDowning() {
            return downing;
        }

        public void setDowning(boolean downing) {
            this.downing = downing;
        }

        public String getTopThemeID() {
            return topThemeID;
        }

        public void setTopThemeID(String topThemeID) {
            this.topThemeID = topThemeID;
        }

        public List<ThemeRecomment> getmListTheme() {
            return mListTheme;
        }

        public void setmListTheme(List<ThemeRecomment> mListTheme) {
            this.mListTheme = mListTheme;
        }

        public String getDrDatatime() {
            return drDatatime;
        }

        public void setDrDatatime(String drDatatime) {
            this.drDatatime = drDatatime;
        }

    }

}
