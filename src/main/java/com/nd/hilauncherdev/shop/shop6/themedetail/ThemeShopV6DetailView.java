/*
 * Shows a theme's title, its author with the package size in MB, and its download count from a
 * ThemeDetail. The constructor only inflates the detail layout. The text views are looked up when
 * initView receives a non-null detail, and that step also links the inner scroll view to the
 * activity's shared outer scroll view when one is set. initFlag is a plain flag read through
 * getInitFlag and set from outside, for example by the tab view's handler.
 */
package com.nd.hilauncherdev.shop.shop6.themedetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.nd.hilauncherdev.shop.api6.model.ThemeDetail;
import com.nd.hilauncherdev.shop.util.SUtil;

import java.math.BigDecimal;

public class ThemeShopV6DetailView extends CommonAppView {

    private TextView mTextViewTitle, mTextViewAuthorAndSize, mTextViewDownNum;
    private SubScrollView subScrollView;
    /**
     * Starts false and changes only through setInitFlag.
     */
    private boolean initFlag = false;

    public void setInitFlag(boolean initFlag) {
        this.initFlag = initFlag;
    }

    @Override
    public boolean getInitFlag() {
        return initFlag;
    }

    public ThemeShopV6DetailView(Context context) {
        super(context);
        init(context);
    }

    public ThemeShopV6DetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private Context ctx;

    private void init(Context context) {
        // ctx must be set before addView, which inflates with it.
        this.ctx = context;
        addView(R.layout.theme_shop_v6_theme_detail_view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Same sizing rule as the tab view: full offered width and the height of the first child,
        // the inflated layout.
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = 0;
        int minMeasureHeight = ScreenUtil.dip2px(getContext(), 180);
        //配置child view 的尺寸
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        measuredHeight = getChildAt(0).getMeasuredHeight();
        setMeasuredDimension(measureWidth, measuredHeight);
    }

    @Override
    public void addView(int layoutId) {
        // Inflating with this view as parent attaches the layout's root views directly to it.
        LayoutInflater.from(ctx).inflate(layoutId, this);
    }

    private void setupViews() {
        mTextViewTitle = (TextView) findViewById(R.id.theme_shop_theme_title);
        mTextViewAuthorAndSize = (TextView) findViewById(R.id.theme_shop_theme_detail_author_and_size);
        mTextViewDownNum = (TextView) findViewById(R.id.theme_shop_theme_detail_downnum);

        subScrollView = (SubScrollView) findViewById(R.id.subScrollView);
        // The outer scroll view is a static field on the activity; when it is null the inner
        // scroll view gets no parent link.
        if (ThemeShopV6DetailActivity.myScrollView != null) {
            ThemeShopV6DetailActivity.myScrollView.setSubScrollWidget(subScrollView);
            setParentScrollView(ThemeShopV6DetailActivity.myScrollView);
        }
    }

    public void setParentScrollView(MainScrollView scrollView) {
        if (subScrollView != null) {
            subScrollView.setParentScrollView(scrollView);
            // Passing false lets ancestors intercept touch events again.
            subScrollView.requestDisallowInterceptTouchEvent(false);
        }
    }

    public void initView(ThemeDetail themeDetail) {
        if (themeDetail != null) {

            // Views are looked up on every call, so initView can be called more than once.
            setupViews();

            mTextViewTitle.setText(themeDetail.getName());

            String text = String.format(ctx.getResources().getString(R.string.theme_shop_v2_theme_detail_author_text), SUtil.checkString(themeDetail.getAuthor()));
            String sSize = SUtil.checkString(themeDetail.getSize());
            // A null or empty size becomes 0.0 and shows as 0.0MB; a non-numeric string makes
            // parseFloat throw NumberFormatException.
            if (sSize == null || "".equals(sSize)) sSize = "0.0";
            // Divides by 1048576; for example 1234567 gives about 1.1774, shown as 1.18MB.
            float fSize = Float.parseFloat(sSize) / (1024 * 1024);
            BigDecimal b = new BigDecimal(fSize);
            // Rounds half up to two decimals, so 1.1774 becomes 1.18.
            fSize = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            mTextViewAuthorAndSize.setText(text + " | " + fSize + "MB");

            // The download count is followed directly by the downloading suffix string, with no
            // separator.
            mTextViewDownNum.setText(themeDetail.getDownloads() + getResources().getString(R.string.theme_shop_theme_downloading));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
