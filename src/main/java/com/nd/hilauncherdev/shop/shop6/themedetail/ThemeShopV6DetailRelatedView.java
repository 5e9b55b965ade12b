/*
 * Shows up to six themes similar to the current one and opens a tapped theme's detail page.
 * initView starts loadSameTheme, which queries the server on a worker thread, keeps at most six
 * items and posts them to the handler. updateView then fills six fixed slots found by resource
 * name and loads the poster images asynchronously. Tapping a poster starts a new detail activity
 * for that theme and finishes the current one when the context is an Activity.
 */
package com.nd.hilauncherdev.shop.shop6.themedetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.analysis.ThemeDownloadPathAnalysis;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.ThemeDetail;
import com.nd.hilauncherdev.shop.api6.model.ThemeItem;
import com.nd.hilauncherdev.shop.api6.net.ServerResult;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.shop3.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 同类主题
 */
public class ThemeShopV6DetailRelatedView extends CommonAppView {

    private AsyncImageLoader mAsyncImageLoader;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ThemeItem> listSameTheme = new ArrayList<ThemeItem>();
    /**
     * Set to true only after the handler has applied a loaded result.
     */
    private boolean initFlag = false;

    public static final int UPDATE_THEME_SHOP_V2_DETAIL = 1;

    public ThemeShopV6DetailRelatedView(Context context) {
        super(context);
        init(context);
    }

    public ThemeShopV6DetailRelatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        addView(R.layout.theme_shop_v6_theme_detail_related_view);
    }

    public void setInitFlag(boolean initFlag) {
        this.initFlag = initFlag;
    }

    public boolean getInitFlag() {
        return this.initFlag;
    }

    /**
     * A null theme is ignored. The request is made from the theme id; the category id is passed on
     * but is not part of the server call.
     */
    public void initView(ThemeDetail themeDetail, Handler handler) {
        if (themeDetail != null) {
            setupViews();
            loadSameTheme(themeDetail.getCid(), themeDetail.getId());
        }
    }

    private void setupViews() {

    }

    /**
     * Bound to the thread that constructs the view. It applies the loaded items and then marks the
     * view as initialized.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ThemeShopV6DetailCommentView.MESSAGE_SAME_THEME_UPDATE:
                    List<ThemeItem> itemList = (List<ThemeItem>) msg.obj;
                    updateView(itemList);
                    initFlag = true;
                    break;
            }
        }
    };

    /**
     * 获取相似同类主题
     *
     * @param cid
     * @param id  加载同类主题部分
     */
    private void loadSameTheme(final String cid, final String id) {
        new Thread() {
            @Override
            public synchronized void run() {
                int iSameGroup;
                // Runs on the worker thread with the theme id and -1 as the last argument.
                ServerResult<ThemeItem> sdr = ThemeNetOptApi.getSameLike_4035(mContext, id, -1);
                /** 只显示6个相似主题 **/
                iSameGroup = 0;
                // Copies at most six items; for example, a server list of 10 yields 6, and a list
                // of 4 yields 4.
                List<ThemeItem> listThemeItem = new ArrayList<ThemeItem>();
                for (ThemeItem themeItem : sdr.itemList) {
                    listThemeItem.add(themeItem);
                    if (++iSameGroup == 6) {
                        break;
                    }
                }
                // The result is copied into a fresh list before it becomes the shared list, so a
                // load running at the same time clears only a list that is no longer read. The
                // list sent to the handler is never the one cleared on the next load.
                if (listSameTheme != null && listSameTheme.size() > 0) {
                    listSameTheme.clear();
                }
                // The field keeps the server's full list, while the capped copy is what goes to
                // the handler.
                listSameTheme = sdr.itemList;
                // 交给主线程更新同类主题列表
                Message msg = handler.obtainMessage(ThemeShopV6DetailCommentView.MESSAGE_SAME_THEME_UPDATE, listThemeItem);
                msg.sendToTarget();
            }
        }.start();
    }

    /**
     * Makes the related section visible when there are items, then fills slot i+1 for each of the
     * first six items. Slots with no item keep their default content.
     */
    private void updateView(List<ThemeItem> listItems) {
        if (listItems != null && listItems.size() > 0) {
            View relatedView = this.findViewById(R.id.related_view);
            if (relatedView != null) relatedView.setVisibility(VISIBLE);
        }
        if (mAsyncImageLoader == null)
            mAsyncImageLoader = new AsyncImageLoader();
        for (int i = 0; i < listItems.size(); i++) {
            // The layout defines only six numbered slots.
            if (i >= 6) {
                break;
            }
            ThemeItem themeItem = listItems.get(i);
            // Each slot's views are found by name with a 1-based suffix, so item 0 fills
            // theme_shop_item_title_1, theme_shop_item_price_1 and imgTheme_1.
            int titleID = this.getResources().getIdentifier("theme_shop_item_title_" + (i + 1), "id", this.getContext().getPackageName());
            TextView theme_shop_item_title = (TextView) this.findViewById(titleID);
            theme_shop_item_title.setText(themeItem.getName());
            int priceID = this.getResources().getIdentifier("theme_shop_item_price_" + (i + 1), "id", this.getContext().getPackageName());
            TextView theme_shop_item_price = (TextView) this.findViewById(priceID);
            String price = themeItem.getPrice();
            // A free price shows the "free" text and colour with the free-price drawable. Any
            // other price shows the raw string with the charge colour.
            if (Global.isFreeForPrice(price)) {
                theme_shop_item_price.setText(R.string.text_for_free);
                Global.setPriceTextViewDrawable(theme_shop_item_price, false);
                theme_shop_item_price.setTextColor(getResources().getColor(R.color.theme_shop_v6_price_free));
            } else {
                theme_shop_item_price.setText(price);
                Global.setPriceTextViewDrawable(theme_shop_item_price, true);
                theme_shop_item_price.setTextColor(getResources().getColor(R.color.theme_shop_v6_price_charge));
            }
            int categoryResID = this.getResources().getIdentifier("imgTheme_" + (i + 1), "id", this.getContext().getPackageName());
            final ImageView shop_theme_hotimg = (ImageView) this.findViewById(categoryResID);
            shop_theme_hotimg.setVisibility(View.VISIBLE);
            shop_theme_hotimg.setTag(themeItem);
            shop_theme_hotimg.setOnClickListener(hotItemSearchListener);
            // loadDrawable returns an image that is already cached, or null. On a later load, the
            // callback sets the image and fades it from 0.7 to full opacity over 1000 ms.
            Drawable cachedImage = mAsyncImageLoader.loadDrawable(themeItem.getLargePostersUrl(), new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    if (shop_theme_hotimg != null && imageDrawable != null) {
                        shop_theme_hotimg.setImageDrawable(imageDrawable);
                        AlphaAnimation aa = new AlphaAnimation(0.7f, 1.0f);
                        aa.setDuration(1000);
                        shop_theme_hotimg.startAnimation(aa);
                    }
                }
            });
            // The placeholder shows until the async callback replaces it.
            if (cachedImage == null) {
                shop_theme_hotimg.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
            } else {
                shop_theme_hotimg.setImageDrawable(cachedImage);
            }
        }
    }

    /******************
     * 同类主题点击监听，打开对应主题详情
     ********************/
    OnClickListener hotItemSearchListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v instanceof ImageView) {
                ThemeItem theme = (ThemeItem) v.getTag();
                Intent it = new Intent().setClass(mContext, ThemeShopV6DetailActivity.class);
                it.putExtra("themesp", ThemeDownloadPathAnalysis.SP_THEME_DETAIL_RELATED);
                it.putExtra("themeid", theme.getId());
                mContext.startActivity(it);
                // Finishing the current activity means opening a related theme replaces this page
                // instead of stacking on top of it.
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    activity.finish();
                }
            }
        }
    };
}
