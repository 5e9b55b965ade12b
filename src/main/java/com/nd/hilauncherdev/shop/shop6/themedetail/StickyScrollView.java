/*
 * A ScrollView with a check for whether its single child has been scrolled to the end.
 */
package com.nd.hilauncherdev.shop.shop6.themedetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 详情页子滚动控件的基类（SubScrollView），可判断是否已滚到底部。
 */
public class StickyScrollView extends ScrollView {

	public StickyScrollView(Context context) {
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 内容高度不超过可见高度加滚动距离时即到底部（需有一个子视图） */
	public boolean isScrollToBottom() {
		// For example, a child 1500 px tall in a view 800 px high scrolled 700 px gives 1500 <=
		// 1500, so true; scrolled 699 px it gives false. It uses the measured height, so the
		// result means something only after layout.
		return getChildAt(0).getMeasuredHeight() <= getHeight() + getScrollY();
	}
}
