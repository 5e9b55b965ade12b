/*
 * Edge and touch calls MainScrollView and SubScrollView use to pass a vertical drag between them.
 */
package com.nd.hilauncherdev.shop.shop6.themedetail;

import android.view.MotionEvent;

public interface IScrollWidget {
	public boolean dispatchTouchEvent(MotionEvent event);

 	public boolean isScrollToHead();
 	public boolean isScrollToBottom();
 	
 	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept);
}
