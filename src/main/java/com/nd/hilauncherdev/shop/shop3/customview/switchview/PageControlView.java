/*
 * A row of dot images, one per page: the dot at the current index uses the selected drawable and
 * the rest use the normal one. Callers set the count, then call generatePageControl to rebuild the
 * dots, then call callback on each page change to move the highlight. callback relies on child i
 * being dot i. That holds because generatePageControl removes every child before adding the dots.
 */
package com.nd.hilauncherdev.shop.shop3.customview.switchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;

/**
 * 小图三切换的页数显示控件
 * 
 */
public class PageControlView extends LinearLayout {

	private int currentIndex; // 当前页
	private int count;
	private Context context;

	public void setCount(int count) {
		this.count = count;
	}

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PageControlView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
	}

	public void callback(int curIndex) {
		if (curIndex != currentIndex) {
			int oldPosition = currentIndex;
			currentIndex = curIndex;
			// Both indices are range-checked against count, so an out-of-range index only updates
			// currentIndex. Example: with count 5 and dot 1 selected, callback(3) resets child 1
			// and highlights child 3.
			if (oldPosition >= 0 && oldPosition < count) {
				View oldView = getChildAt(oldPosition);
				if (oldView instanceof ImageView) {
					((ImageView) oldView).setImageResource(R.drawable.theme_shop_screen_choose_app_lightbar_normal);
				}
			}
			if (curIndex >= 0 && curIndex < count) {
				View view = getChildAt(curIndex);
				if (view instanceof ImageView) {
					((ImageView) view).setImageResource(R.drawable.theme_shop_screen_choose_app_lightbar_selected);
				}
			}
		}
	}

	/**
	 * 产生对应的 页数显示的小白点标记
	 * 
	 * @param curIndex
	 *            默认选中位置
	 */
	public void generatePageControl(int curIndex) {
 		currentIndex = curIndex;
		removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(context);
			if (currentIndex == i) {
				imageView.setImageResource(R.drawable.theme_shop_screen_choose_app_lightbar_selected);
			} else {
				imageView.setImageResource(R.drawable.theme_shop_screen_choose_app_lightbar_normal);
			}
			imageView.setPadding(ScreenUtil.dip2px(context, 6), ScreenUtil.dip2px(context, 6), ScreenUtil.dip2px(
					context, 6), ScreenUtil.dip2px(context, 6));
			addView(imageView);
		}
	}

}
