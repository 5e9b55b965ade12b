/*
 * A scrolling list of daily theme recommendations, where each row is one day showing up to six
 * theme posters. initView starts the first page request on a worker thread, and loadDRTheme
 * fetches the page for the fixed starDate and posts every view change through handler. On the main
 * thread, setDataToListView drops days that have no themes, converts the rest into rows and adds
 * them to the adapter, which skips days it already holds and stops paging once 14 rows exist. The
 * adapter's scroll listener asks for the next page when scrolling stops at the last row. The flags
 * isLoading, isLastPage and bFirstLoad and the counter pageindex are written from both the worker
 * threads and the main thread.
 */
package com.nd.hilauncherdev.shop.shop6;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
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
import com.nd.hilauncherdev.analysis.ThemeDownloadPathAnalysis;
import com.nd.hilauncherdev.framework.view.MyPhoneLazyViewPager;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.kitset.util.DateUtil;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.shop.api6.model.ThemeDailyItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeRecomment;
import com.nd.hilauncherdev.shop.api6.net.ServerResult;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.shop3.AsyncImageLoader;
import com.nd.hilauncherdev.shop.shop3.down.DownloadStatHelp;
import com.nd.hilauncherdev.shop.shop6.themedetail.ThemeShopV6DetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新每日推荐
 *
 */
public class ThemeShopNewDailyRecomment extends CommonAppView {

    public static final String TAG = "ThemeShopV2ForDailyRecomment";


    /**
     * The list is declared as a ListView, and its adapter is the ThemeRecommentForListViewAdapter
     * set in setupViews; setDataToListView casts getAdapter() back to that type.
     */
    private ListView mGridViewTheme;
    /**
     * wait_layout is shown for the first load and for a refresh; wait_layout2 is shown during each
     * page request; neterror_layout and infoLayout are swapped by setNeterrorView.
     */
    private LinearLayout wait_layout, wait_layout2, neterror_layout, infoLayout;

    /**
     * Stays true until the first scroll-triggered page load sets it to false, and it decides
     * whether a failure shows the error page or only hides the spinners.
     */
    private boolean bFirstLoad = true;
    /**
     * Cleared when initView starts a load, and set back to true when a first load fails on the
     * network.
     */
    private boolean bInitFlag = true;

    /**
     * Two days are requested per page; with two new days per page, the seventh page brings the
     * adapter to the 14-row cap.
     */
    private int pagesize = 2;
    /**
     * One-based page number: the scroll listener increments it before each load, a network failure
     * on a later page decrements it, and the refresh button resets it to 1.
     */
    private int pageindex = 1;
    /**
     * Set when a later page comes back empty or the adapter reaches DAILY_RECOMMENT_THEME_MAX
     * rows; once set, loadDRTheme sends no request and only hides the spinners.
     */
    private boolean isLastPage = false;
    /**
     * Guards the scroll trigger so that only one page request runs at a time; it is set before a
     * load starts and cleared when results or a failure are posted back.
     */
    private boolean isLoading = false;

    private HashMap<String, String> requestDateMap = new HashMap<String, String>();

    private Context ctx;
    private LayoutInflater mInflater;
    /**
     * Created with the thread that constructs the view, so the Runnables that loadDRTheme posts
     * run on that thread's looper; these posts are the only way the worker threads change views
     * here.
     */
    private Handler handler = new Handler();
    private View refreshView;
    private String rdLastDate;
    /**
     * Set once in init and not reassigned, not even by the refresh button, so every page request
     * is made against the same timestamp.
     */
    private long starDate;// 此参数必须保证在单次查询中是不变的

    public ThemeShopNewDailyRecomment(Context context) {
        super(context);
        init(context);
    }


    public ThemeShopNewDailyRecomment(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shows either the error panel or the content panel, never both; true hides the content.
     */
    private void setNeterrorView(boolean isShow) {
        if (isShow) {
            neterror_layout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
        } else {
            neterror_layout.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Inflates the layout into this view, then loads the month and day name arrays before
     * setupViews looks up the children and attaches the adapter. No data is requested here; a
     * caller must call initView to fetch the first page.
     */
    private void init(Context context) {
        starDate = System.currentTimeMillis();
        this.ctx = context;
        mInflater = LayoutInflater.from(ctx);
        LayoutInflater.from(ctx).inflate(R.layout.theme_shop_new_theme_daily_recommended, this);
        // Field initialisers run after the super constructor and before init, so these assignments
        // replace the null values declared on the fields.
        mMonthArray = ctx.getResources().getStringArray(R.array.date_month);
        mDayArray = ctx.getResources().getStringArray(R.array.date_day);
        this.setupViews(null);

    }

    /**
     * Shows the full-page spinner and runs loadDRTheme on ThreadUtil's executor, because the
     * request blocks. bFirstLoad is still true at this point, so a failure shows the error page.
     */
    public void initView() {
        rdLastDate = DateUtil.getStringDateShort();

        bInitFlag = false;
        wait_layout.setVisibility(View.VISIBLE);
        neterror_layout.setVisibility(View.GONE);
        ThreadUtil.executeMore(new Runnable() {
            @Override
            public void run() {
                loadDRTheme();
            }
        });
    }

    /**
     * Day and month labels indexed by number minus one in ListItemCache.setRdDatetime; for
     * example, day 7 reads mDayArray[6].
     */
    String[] mMonthArray = null;
    String[] mDayArray = null;


    /**
     * Must run off the main thread, since it makes blocking network calls; each view change is
     * posted to handler. It is called from initView, from the refresh button and from the scroll
     * listener.
     */
    public void loadDRTheme() {
        try {
            isLoading = true;
            if (!isLastPage) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        wait_layout2.setVisibility(View.VISIBLE);
                    }
                });
                // Requests page pageindex of pagesize days, counted from starDate.
                final ServerResult<ThemeDailyItem> result = ThemeNetOptApi.getThemeDailyRecomment_2010(getContext(), starDate, pageindex, pagesize);
                if (result != null) {
                    // On a network problem the first load shows the error page and sets bInitFlag
                    // back to true. Later loads hide the spinners and step the page index back, so
                    // the next scroll asks for the failed page again.
                    if (result.getCsResult().isbNetworkProblem()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                isLoading = false;
                                if (bFirstLoad) {
                                    bInitFlag = true;
                                    wait_layout.setVisibility(View.GONE);
                                    setNeterrorView(true);
                                } else {
                                    pageindex--;
                                    wait_layout.setVisibility(View.GONE);
                                    wait_layout2.setVisibility(View.GONE);
                                }
                            }
                        });
                    } else {
                        // A page with at least one day is handed to setDataToListView on the main
                        // thread, which also clears isLoading on this path.
                        if (result.itemList != null && result.itemList.size() > 0) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    wait_layout.setVisibility(View.GONE);
                                    wait_layout2.setVisibility(View.GONE);
                                    setNeterrorView(false);
                                    setDataToListView(result.itemList);
                                }
                            });

                        } else {
                            // An empty answer on the first load is retried once with the same
                            // starDate and page. Only if the retry is also empty is the error view
                            // shown. On later pages an empty answer marks the last page and hides
                            // the spinners.
                            if (bFirstLoad) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        wait_layout.setVisibility(View.VISIBLE);
                                        neterror_layout.setVisibility(View.GONE);
                                    }
                                });
                                // Blocks this worker thread a second time, while the spinner
                                // posted just above stays visible.
                                final ServerResult<ThemeDailyItem> result2 = ThemeNetOptApi.getThemeDailyRecomment_2010(getContext(), starDate, pageindex, pagesize);

                                if (result2.itemList != null && result2.itemList.size() > 0) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            wait_layout.setVisibility(View.GONE);
                                            wait_layout2.setVisibility(View.GONE);
                                            setNeterrorView(false);
                                            setDataToListView(result2.itemList);
                                        }
                                    });
                                } else {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            wait_layout.setVisibility(View.GONE);
                                            setNeterrorView(true);
                                        }
                                    });
                                }
                            } else {
                                // Unlike the network-failure path, pageindex is not decremented
                                // here; the block below then hides the spinners.
                                isLastPage = true;
                            }
                        }
                    }
                }
            }
            if (isLastPage) {
                // The last page is shown, or this load found it: only the spinners are hidden.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoading = false;
                        wait_layout.setVisibility(View.GONE);
                        wait_layout2.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception ex) {
            // Any exception, whether from either request or from reading the result, shows the
            // error page whatever bFirstLoad is.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isLoading = false;
                    wait_layout.setVisibility(View.GONE);
                    setNeterrorView(true);
                }
            });
        }
    }


    /**
     * Runs on the main thread through handler posts. The list is filtered in place, so afterwards
     * the caller's list holds only days that have themes.
     */
    public void setDataToListView(ArrayList<ThemeDailyItem> listThemeDaily) {
        if (listThemeDaily != null && listThemeDaily.size() > 0) {
            ArrayList<ThemeDailyItem> temp = cleanData(listThemeDaily);
            listThemeDaily.clear();
            listThemeDaily.addAll(temp);

            // This cast relies on setupViews having set this adapter type on the list.
            ThemeRecommentForListViewAdapter adapter = (ThemeRecommentForListViewAdapter) mGridViewTheme.getAdapter();

            for (int i = 0; i < listThemeDaily.size(); i++) {
                ThemeRecommentListItem rdListItem = new ThemeRecommentListItem();
                ThemeDailyItem dailyItem = listThemeDaily.get(i);
                if (dailyItem != null) {
                    rdListItem.drDatatime = dailyItem.day;
                    // Each theme in the day is copied into a ThemeRecomment stamped with that
                    // day's string.
                    rdListItem.mListTheme = converToRecomment(dailyItem.themes, dailyItem.day);
                    // A day already held by the adapter is skipped there, so repeated or
                    // overlapping pages add no duplicate rows.
                    adapter.addRecomentData(rdListItem);
                }
            }

            isLoading = false;
            adapter.notifyDataSetChanged();
            // For example, after seven pages of two new days each the count reaches 14, so no
            // further request is made even if more days exist.
            if (adapter.getCount() >= DAILY_RECOMMENT_THEME_MAX) {
                isLastPage = true;
            }
        }
    }

    private static final int DAILY_RECOMMENT_THEME_MAX = 14;

    /**
     * Returns a new list that keeps, in order, only days whose themes list is non-null and
     * non-empty; null or empty input gives an empty list.
     */
    private ArrayList<ThemeDailyItem> cleanData(ArrayList<ThemeDailyItem> listThemeDaily) {
        ArrayList<ThemeDailyItem> tempThemeDaily = new ArrayList<ThemeDailyItem>();
        if (listThemeDaily != null && listThemeDaily.size() > 0) {
            for (int i = 0; i < listThemeDaily.size(); i++) {
                if (listThemeDaily.get(i).themes != null && listThemeDaily.get(i).themes.size() > 0) {
                    tempThemeDaily.add(listThemeDaily.get(i));
                }
            }
            return tempThemeDaily;
        }
        return tempThemeDaily;
    }


    /**
     * Looks up the child views by id, wires the refresh button and attaches the adapter, whose
     * constructor also registers the paging scroll listener.
     */
    private void setupViews(MyPhoneLazyViewPager rootLayout) {
        mGridViewTheme = (ListView) findViewById(R.id.theme_shop_theme_list_daily);
        wait_layout = (LinearLayout) findViewById(R.id.wait_layout);

        wait_layout2 = (LinearLayout) findViewById(R.id.wait_layout2);
        wait_layout2.setVisibility(View.VISIBLE);
        neterror_layout = (LinearLayout) findViewById(R.id.neterror_layout);
        refreshView = findViewById(R.id.framework_viewfactory_refresh_btn);
        infoLayout = (LinearLayout) findViewById(R.id.main);
        // A refresh restarts at page 1 on a new thread without clearing the adapter, so days
        // already listed are skipped as duplicates when they come back.
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wait_layout.setVisibility(View.VISIBLE);
                neterror_layout.setVisibility(View.GONE);
                rdLastDate = DateUtil.getStringDateShort();
                requestDateMap.clear();
                pageindex = 1;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        loadDRTheme();
                    }
                }).start();
            }
        });

        wait_layout.setVisibility(View.VISIBLE);
        ThemeRecommentForListViewAdapter adapter = new ThemeRecommentForListViewAdapter(mGridViewTheme);
        mGridViewTheme.setAdapter(adapter);
    }

    /**
     * Returns null for a null list, and an empty list for an empty one; otherwise there is one
     * ThemeRecomment per ThemeItem, in the same order.
     */
    public ArrayList<ThemeRecomment> converToRecomment(List<ThemeItem> itemList, String sDay) {
            if (itemList != null) {
            ArrayList<ThemeRecomment> trList = new ArrayList<ThemeRecomment>();
            for (int i = 0; i < itemList.size(); i++) {
                ThemeItem themeItem = itemList.get(i);
                ThemeRecomment trItem = new ThemeRecomment();
                trItem.setRecommentDate(sDay);
                trItem.setId(themeItem.getId());
                trItem.setName(themeItem.getName());
                trItem.setRating(themeItem.getRating());
                trItem.setPrice(themeItem.getPrice());
                trItem.setLargePostersUrl(themeItem.getLargePostersUrl());
                trItem.setDownloadUrl(themeItem.getDownloadUrl());
                trList.add(trItem);
            }
            return trList;
        } else {
            return null;
        }
    }

    /**
     * Binds one poster slot: the title, a placeholder, the cached or asynchronously loaded image,
     * and a click that opens the theme's detail screen. position is the row index and only changes
     * the extra sent on click.
     */
    public void setImageViewByPath(boolean isbusy, String postersImgURL, final ImageView imgIcon, final ListView listViewTheme,
                                   AsyncImageLoader mAsyncImageLoader, final ThemeRecomment mThemeItem, TextView titleTV, final int position) {
        if (mThemeItem != null) {
            // The URL tag lets the async callback find the view again with findViewWithTag; a
            // recycled view gets a new tag here, so a late image for its old URL no longer lands
            // in it.
            imgIcon.setTag(postersImgURL);
            // Clears the image left over from the row this view showed before it was recycled,
            // leaving the placeholder background visible until the poster arrives.
            imgIcon.setImageDrawable(null);
            imgIcon.setBackgroundResource(R.drawable.theme_shop_v6_theme_no_find_small);
            Drawable mDrawable = mAsyncImageLoader.loadDrawable(postersImgURL, new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    if (listViewTheme != null) {
                        ImageView imageViewByTag = (ImageView) listViewTheme.findViewWithTag(imageUrl);
                        if (imageViewByTag != null && imageDrawable != null) {
                            imageViewByTag.setImageDrawable(imageDrawable);
                        }
                    }
                }
            });
            // A non-null return means the loader already had the drawable, so it is set right away
            // instead of waiting for the callback.
            if (mDrawable != null) {
                imgIcon.setImageDrawable(mDrawable);
            }
            final String title = mThemeItem.getName();
            final String themeId = mThemeItem.getId();

            imgIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent().setClass(ctx, ThemeShopV6DetailActivity.class);
                    // Row 0 is the one labelled as newest by setNewestDay, so its themes report a
                    // different source extra than older days.
                    if (position == 0) {
                        it.putExtra("themesp", ThemeDownloadPathAnalysis.SP_RECOMMENT_NEWEST);
                    } else {
                        it.putExtra("themesp", ThemeDownloadPathAnalysis.SP_RECOMMENT);
                    }
                    it.putExtra("themeid", themeId);
                    it.putExtra("placeId", DownloadStatHelp.PLACEID_DAILY_RECOMMENT);
                    it.putExtra("fromDR", true);

                    ctx.startActivity(it);
                }
            });
            titleTV.setText(title);
        }
    }

    /**
     * Width of one of three columns across the screen less 32dp, scaled by 1.647619. For example,
     * with a 1080px screen and 32dp equal to 96px, iconWidth = (1080 - 96) / 3 = 328 and the
     * height is (int)(328 * 1.647619) = 540.
     */
    public static int getThreeItemViewHeight(Context context) {
        float rate = 1.647619f;

        int iconWidth = (ScreenUtil.getCurrentScreenWidth(context) - ScreenUtil.dip2px(context, 32.0f)) / 3;
        return (int) (iconWidth * rate);
    }


    /**
     * View holder for one day row: it caches the date labels, the two header layouts and six slots
     * of layout, image and title, and is stored as the row view's tag so recycled rows skip the
     * lookups.
     */
    class ListItemCache {
        public TextView time_month, date_month, date_day;
        public LinearLayout firstThemeHead, secondThemeHead;

        public LinearLayout themeLayout_1;
        public ImageView imgTheme_1;
        public TextView theme_shop_item_title_1;

        public LinearLayout themeLayout_2;
        public ImageView imgTheme_2;
        public TextView theme_shop_item_title_2;

        public LinearLayout themeLayout_3;
        public ImageView imgTheme_3;
        public TextView theme_shop_item_title_3;

        public LinearLayout themeLayout_4;
        public ImageView imgTheme_4;
        public TextView theme_shop_item_title_4;

        public LinearLayout themeLayout_5;
        public ImageView imgTheme_5;
        public TextView theme_shop_item_title_5;

        public LinearLayout themeLayout_6;
        public ImageView imgTheme_6;
        public TextView theme_shop_item_title_6;

        public ListItemCache(View base) {

            time_month = (TextView) base.findViewById(R.id.time_month);
            date_month = (TextView) base.findViewById(R.id.date_month);
            date_day = (TextView) base.findViewById(R.id.date_day);

            firstThemeHead = (LinearLayout) base.findViewById(R.id.dailyTop);
            secondThemeHead = (LinearLayout) base.findViewById(R.id.dailyBottom);

            themeLayout_1 = (LinearLayout) base.findViewById(R.id.theme_layout_1);
            imgTheme_1 = (ImageView) base.findViewById(R.id.imgTheme_1);
            theme_shop_item_title_1 = (TextView) base.findViewById(R.id.theme_shop_item_title_1);

            themeLayout_2 = (LinearLayout) base.findViewById(R.id.theme_layout_2);
            imgTheme_2 = (ImageView) base.findViewById(R.id.imgTheme_2);
            theme_shop_item_title_2 = (TextView) base.findViewById(R.id.theme_shop_item_title_2);

            themeLayout_3 = (LinearLayout) base.findViewById(R.id.theme_layout_3);
            imgTheme_3 = (ImageView) base.findViewById(R.id.imgTheme_3);
            theme_shop_item_title_3 = (TextView) base.findViewById(R.id.theme_shop_item_title_3);

            themeLayout_4 = (LinearLayout) base.findViewById(R.id.theme_layout_4);
            imgTheme_4 = (ImageView) base.findViewById(R.id.imgTheme_4);
            theme_shop_item_title_4 = (TextView) base.findViewById(R.id.theme_shop_item_title_4);

            themeLayout_5 = (LinearLayout) base.findViewById(R.id.theme_layout_5);
            imgTheme_5 = (ImageView) base.findViewById(R.id.imgTheme_5);
            theme_shop_item_title_5 = (TextView) base.findViewById(R.id.theme_shop_item_title_5);

            themeLayout_6 = (LinearLayout) base.findViewById(R.id.theme_layout_6);
            imgTheme_6 = (ImageView) base.findViewById(R.id.imgTheme_6);
            theme_shop_item_title_6 = (TextView) base.findViewById(R.id.theme_shop_item_title_6);
        }

        private String rdDatetime;

        public String getRdDatetime() {
            return rdDatetime;
        }

        /**
         * Used for row 0 in place of a date: it shows a fixed string and empties both month
         * labels.
         */
        public void setNewestDay() {
            date_day.setText(getContext().getString(R.string.theme_shop_theme_recommmend_newest));
            time_month.setText("");
            date_month.setText("");
        }

        /**
         * Expects three dash-separated parts, with the month in the second part and the day in the
         * third. Any other shape leaves the labels as they were, which on a recycled view means
         * the previous row's text. A number that does not parse, or one outside the arrays, falls
         * to the placeholder texts.
         */
        public void setRdDatetime(String rdDatetime) {
            this.rdDatetime = rdDatetime;
            String dateParts[] = rdDatetime.split("-");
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
     * Holds one ThemeRecommentListItem per day and renders each as a row with up to six poster
     * slots; its scroll listener drives paging for the outer view.
     */
    public class ThemeRecommentForListViewAdapter extends BaseAdapter {

        /**
         * Index of the last visible row, updated on every scroll callback and compared with the
         * last row index when scrolling stops.
         */
        private int mVisibleLastIndex = 0;
        private boolean mBusy = false;

        /**
         * Poster height in pixels, computed once from getThreeItemViewHeight when the first row is
         * accepted, and applied to each newly inflated row.
         */
        private int mItemHeight = 0;

        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging fires only when scrolling stops, no load is running and the last visible
                // row has reached the last loaded row. The loading flag is set here, before the
                // load runs on a fresh thread, so a second stop cannot start another one. Clearing
                // bFirstLoad there means a later failure only hides the footer spinner instead of
                // showing the error page.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading) {
                    int itemsLastIndex = ThemeRecommentForListViewAdapter.this.getCount() - 1; //数据集最后一项的索引
                    //如果最后显示数据共用的索引 大于等于 容器中项的最大索引，则请求第下一页的数据
                    if (mVisibleLastIndex >= itemsLastIndex) {
                        isLoading = true;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                bFirstLoad = false;
                                pageindex++;
                                loadDRTheme();
                            }
                        }).start();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, firstVisibleItem 3 and visibleItemCount 4 give 6; with 7 rows, the
                // last index is also 6, so the next stop triggers a load.
                mVisibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        };

        private AsyncImageLoader mAsyncImageLoader;
        private ListView mListViewTheme;

        public ThemeRecommentForListViewAdapter(ListView listViewTheme) {
            this.mListViewTheme = listViewTheme;
            mAsyncImageLoader = new AsyncImageLoader();
            mListViewTheme.setOnScrollListener(onScrollListener);
        }

        /**
         * Linear scan that compares day strings, so it is O(n) per added row; rows already stored
         * must have a non-null day.
         */
        private boolean isExists(ThemeRecommentListItem recomentData) {
            boolean result = false;
            for (int i = 0; i < mRecomentData.size(); i++) {
                if (mRecomentData.get(i).drDatatime.equals(recomentData.drDatatime)) {
                    result = true;
                    break;
                }
            }
            return result;
        }

        /**
         * Rejected duplicates leave the list and mItemHeight untouched.
         */
        public void addRecomentData(ThemeRecommentListItem recomentData) {
            if (!isExists(recomentData)) {
                mRecomentData.add(recomentData);

                if (mItemHeight == 0) {
                    mItemHeight = getThreeItemViewHeight(ctx);
                }
            }
        }

        /**
         * Appends the whole list without the day check that the single-row overload makes.
         */
        public void addRecomentData(List<ThemeRecommentListItem> recomentListData) {
            mRecomentData.addAll(recomentListData);
        }

        /**
         * Sets all six poster images to mItemHeight; the iconHeight argument is not read. It is
         * called only when a row is inflated, because recycled rows keep these layout params.
         */
        private void resetImageViewHeight(ListItemCache holder, int iconHeight) {
            ViewGroup.LayoutParams params = holder.imgTheme_1.getLayoutParams();
            params.height = mItemHeight;
            holder.imgTheme_1.setLayoutParams(params);

            params = holder.imgTheme_2.getLayoutParams();
            params.height = mItemHeight;
            holder.imgTheme_2.setLayoutParams(params);

            params = holder.imgTheme_3.getLayoutParams();
            params.height = mItemHeight;
            holder.imgTheme_3.setLayoutParams(params);

            params = holder.imgTheme_4.getLayoutParams();
            params.height = mItemHeight;
            holder.imgTheme_4.setLayoutParams(params);

            params = holder.imgTheme_5.getLayoutParams();
            params.height = mItemHeight;
            holder.imgTheme_5.setLayoutParams(params);

            params = holder.imgTheme_6.getLayoutParams();
            params.height = mItemHeight;
            holder.imgTheme_6.setLayoutParams(params);
        }

        private List<ThemeRecommentListItem> mRecomentData = new ArrayList<ThemeRecommentListItem>();

        @Override
        public int getCount() {
            return mRecomentData.size();
        }

        @Override
        public Object getItem(int position) {
            return mRecomentData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds the day label and six poster slots from the row's theme list. Slots past the list
         * size become INVISIBLE so that they keep their space, and themes past the sixth are not
         * shown.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ListItemCache holder;
            if (convertView == null) {
                view = mInflater.inflate(R.layout.theme_shop_v2_theme_daily_recommended_item_overseas2, null);
                holder = new ListItemCache(view);
                // Rows are inflated only once the adapter holds data, and the first accepted row
                // has already set mItemHeight, so the height applied here is not 0.
                resetImageViewHeight(holder, mItemHeight);

                view.setTag(holder);
            } else {
                holder = (ListItemCache) view.getTag();
            }

            ThemeRecommentListItem themeRecommentListItem = mRecomentData.get(position);
            if (position == 0) {
                holder.setNewestDay();
            } else {
                holder.setRdDatetime(themeRecommentListItem.drDatatime);
            }

            if (themeRecommentListItem.mListTheme.size() > 0) {
                ThemeRecomment mThemeItem_0 = themeRecommentListItem.mListTheme.get(0);
                setImageViewByPath(mBusy, mThemeItem_0.getLargePostersUrl(), holder.imgTheme_1, mListViewTheme, mAsyncImageLoader,
                        mThemeItem_0, holder.theme_shop_item_title_1, position);
                holder.themeLayout_1.setVisibility(View.VISIBLE);
            } else {
                holder.themeLayout_1.setVisibility(View.INVISIBLE);
            }

            if (themeRecommentListItem.mListTheme.size() > 1) {
                ThemeRecomment mThemeItem_1 = themeRecommentListItem.mListTheme.get(1);
                setImageViewByPath(mBusy, mThemeItem_1.getLargePostersUrl(), holder.imgTheme_2, mListViewTheme, mAsyncImageLoader,
                        mThemeItem_1, holder.theme_shop_item_title_2, position);
                holder.themeLayout_2.setVisibility(View.VISIBLE);
            } else {
                holder.themeLayout_2.setVisibility(View.INVISIBLE);
            }

            if (themeRecommentListItem.mListTheme.size() > 2) {
                ThemeRecomment mThemeItem_2 = themeRecommentListItem.mListTheme.get(2);
                setImageViewByPath(mBusy, mThemeItem_2.getLargePostersUrl(), holder.imgTheme_3, mListViewTheme, mAsyncImageLoader,
                        mThemeItem_2, holder.theme_shop_item_title_3, position);
                holder.themeLayout_3.setVisibility(View.VISIBLE);
            } else {
                holder.themeLayout_3.setVisibility(View.INVISIBLE);
            }

            if (themeRecommentListItem.mListTheme.size() > 3) {
                ThemeRecomment mThemeItem_3 = themeRecommentListItem.mListTheme.get(3);
                setImageViewByPath(mBusy, mThemeItem_3.getLargePostersUrl(), holder.imgTheme_4, mListViewTheme, mAsyncImageLoader,
                        mThemeItem_3, holder.theme_shop_item_title_4, position);
                holder.themeLayout_4.setVisibility(View.VISIBLE);

                // The second header line is shown only when the day has four or more themes, and
                // it is GONE otherwise.
                holder.secondThemeHead.setVisibility(View.VISIBLE);
            } else {
                holder.themeLayout_4.setVisibility(View.INVISIBLE);
                holder.secondThemeHead.setVisibility(View.GONE);
            }

            if (themeRecommentListItem.mListTheme.size() > 4) {
                ThemeRecomment mThemeItem_4 = themeRecommentListItem.mListTheme.get(4);
                setImageViewByPath(mBusy, mThemeItem_4.getLargePostersUrl(), holder.imgTheme_5, mListViewTheme, mAsyncImageLoader,
                        mThemeItem_4, holder.theme_shop_item_title_5, position);
                holder.themeLayout_5.setVisibility(View.VISIBLE);
            } else {
                holder.themeLayout_5.setVisibility(View.INVISIBLE);
            }

            if (themeRecommentListItem.mListTheme.size() > 5) {
                ThemeRecomment mThemeItem_5 = themeRecommentListItem.mListTheme.get(5);
                setImageViewByPath(mBusy, mThemeItem_5.getLargePostersUrl(), holder.imgTheme_6, mListViewTheme, mAsyncImageLoader,
                        mThemeItem_5, holder.theme_shop_item_title_6, position);
                holder.themeLayout_6.setVisibility(View.VISIBLE);
            } else {
                holder.themeLayout_6.setVisibility(View.INVISIBLE);
            }

            return view;
        }
    }

    /**
     * One day of recommendations: its day string, which is also the duplicate key in the adapter,
     * and the converted themes for that day.
     */
    class ThemeRecommentListItem {
        private String drDatatime;

        private List<ThemeRecomment> mListTheme = new ArrayList<ThemeRecomment>();

        public List<ThemeRecomment> getmListTheme() {
            return mListTheme;
        }

        public void setmListTheme(List<ThemeRecomment> mListTheme) {
            this.mListTheme = mListTheme;
        }
    }
}
