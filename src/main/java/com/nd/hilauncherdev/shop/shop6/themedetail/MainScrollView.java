/*
 * Outer scroll view that shares vertical drags with an inner scroller. dispatchTouchEvent records
 * each gesture's start and its summed x and y travel. onInterceptTouchEvent and onTouchEvent then
 * combine those figures with the edge checks to decide whether this view or its child scrolls. An
 * optional inner widget is asked whether it has reached its top, and scroll changes go to an
 * optional listener.
 */
package com.nd.hilauncherdev.shop.shop6.themedetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 主页滚动控件  用于判断子控件是否滚动到底部和顶部，并对滚动作出决定。
 */
public class MainScrollView extends ScrollView implements IScrollWidget {

	private IOnScrollListener mOnScrollListener;
	// 上次滑动的距离
	private float mLastScrollY = 0;
	private IScrollWidget mSubScrollWidget;

	// 用于计算手指滑动的距离。
	private float xDistance = 0, yDistance = 0, xLast = 0, yLast = 0, yStart=0;

	public MainScrollView(Context context) {
		super(context);
	}

	public MainScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		mLastScrollY = t;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Totals are reset on each down and summed as absolute steps on each move, before super
		// runs, so the intercept and touch handlers below read this gesture's figures.
		switch (ev.getAction()) {
	    case MotionEvent.ACTION_DOWN:
	           xDistance = yDistance = 0f;
	           xLast = ev.getX();
	           yLast = ev.getY();
	           yStart = ev.getY();
	           break;
	    case MotionEvent.ACTION_MOVE:
	           final float curX = ev.getX();
	           final float curY = ev.getY();

	           xDistance += Math.abs(curX - xLast);
	           yDistance += Math.abs(curY - yLast);
	           xLast = curX;
	           yLast = curY;
	           break;
		}
	 	return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			
			// Mostly sideways drags are never taken from the child.
			if (xDistance > yDistance)
				return false;
			// Start minus latest y: negative means the finger moved down (start 500, last 620
			// gives -120); positive means it moved up, and at the bottom such drags stay with the
			// child.
			float dis = yStart - yLast;
			if (dis  < 0) { 
				if (getScrollY() <= 0 || (mSubScrollWidget != null && !mSubScrollWidget.isScrollToHead()))//已在顶部或子控件未滚动到顶部时不拦截
					return false;
			} else if (dis > 0 ) {
				return isScrollToBottom() ? false : super.onInterceptTouchEvent(ev);
			}
		}
		
		// An IllegalArgumentException from the framework here is treated as not intercepting.
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// For an upward drag at the bottom, the event itself is rewritten as a down and
		// dispatched, so children see a new gesture start here; super.onTouchEvent then also
		// receives the down.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && yDistance > xDistance && yStart - yLast > 0 && isScrollToBottom()) {
			ev.setAction(MotionEvent.ACTION_DOWN);
			super.dispatchTouchEvent(ev);
		}
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}

	}

	public void setSubScrollWidget(IScrollWidget scrollWidget) {
		mSubScrollWidget = scrollWidget;
	}
	
	public boolean isScrollToBottom() {
		// Needs a child at index 0. Example: child 2000 px, view 800 px and scrollY 1200 give 2000
		// <= 2000, so true.
		return getChildAt(0).getMeasuredHeight() <= (getHeight() + getScrollY()) ;
	}
	
	public boolean isScrollToHead() {
		return getScrollY() <= 0;
	}

	public void setOnScrollListener(IOnScrollListener onScrollListener) {
		this.mOnScrollListener = onScrollListener;
	}

 
	private synchronized void doOnBorderListener(MotionEvent ev) {
		if (getScrollY() > 0 ) {
			if (   getChildAt(0).getMeasuredHeight() <= (getHeight() + getScrollY())  		 
	            	&& ev != null
	                && ev.getAction() != MotionEvent.ACTION_DOWN
	                && ev.getAction() != MotionEvent.ACTION_UP
	                ) { 
			      ev.setAction(MotionEvent.ACTION_DOWN);
		          super.dispatchTouchEvent(ev);
			}
		}
 
	}
}
