/*
 * Callback MainScrollView fires on each scroll, with new and old offsets.
 */
package com.nd.hilauncherdev.shop.shop6.themedetail;

import android.widget.ScrollView;

public interface IOnScrollListener {
	public void onScrollChanged(ScrollView whichView, int l, int t, int oldl,
			int oldt);
}
