/*
 * Inner scroll view that passes vertical drags to a parent IScrollWidget at its edges.
 * dispatchTouchEvent tracks each gesture's start, last point and summed travel. A vertical drag
 * stays here while this view can still scroll, and goes to the parent when the finger moves down
 * at this view's top. The intercept and touch handlers mirror MainScrollView's rules for a further
 * inner widget, and nothing is handed over until setParentScrollView is called.
 */
package com.nd.hilauncherdev.shop.shop6.themedetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 主页上的可粘滞控件，用来在屏幕滚动时，控制主页滚动。
 * 当截获touch事件时，判断是否滚动控件到达顶部或底部。
 */
public class SubScrollView extends StickyScrollView implements IScrollWidget {
	private IScrollWidget mSubScrollWidget;
	IScrollWidget mParentScrollView;
	
	private float mStartMotionY = 0;
	private float mStartMotionX = 0;
	private float mLastMotionX = 0;
	private float mLastMotionY;
	// 用于计算手指滑动的距离。
	private float xDistance = 0, yDistance = 0;

	/**
	 * Never changed in this class, so any vertical offset above zero passes the slop check.
	 */
	private int mTouchSlop = 0;
	private boolean mDragging = false;
	boolean mDisallow;

	public SubScrollView(Context context) {
		super(context);
	}

	public SubScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setParentScrollView(IScrollWidget parentScrollView) {
		this.mParentScrollView = parentScrollView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Same rewrite as in MainScrollView: at the bottom, an upward drag is replayed as a down.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && yDistance > xDistance
				&& mStartMotionY - mLastMotionY > 0 && isScrollToBottom()) {
			ev.setAction(MotionEvent.ACTION_DOWN);
			super.dispatchTouchEvent(ev);
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			
			if (xDistance > yDistance)
				return false;
			float dis = mStartMotionY - mLastMotionY;
			if (dis  < 0) { 
				if (getScrollY() <= 0 || (mSubScrollWidget != null && !mSubScrollWidget.isScrollToHead()))//已在顶部或子控件未滚动到顶部时不拦截
					return false;
			} else if (dis > 0 ) {
				return isScrollToBottom() ? false : super.onInterceptTouchEvent(ev);
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				xDistance = yDistance = 0f;
				mStartMotionY = ev.getY();
				mLastMotionY = ev.getY();
				mStartMotionX = ev.getX();
				mLastMotionX = ev.getX();
				break;
		
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				xDistance += Math.abs(ev.getX() - mLastMotionX);
		        yDistance += Math.abs(ev.getY() - mLastMotionY);

				mLastMotionY = ev.getY();
				mLastMotionX = ev.getX();
				
				// Any move marks a drag; up and cancel clear it.
				if (!mDragging) {
 					mDragging = true;
				} 
				break;
			default:
				break;
		}

		mDisallow = true; // 用来决定事件是否交给父视图处理！

		if (mDragging) {
			// Net offset from the down point, not the summed travel the intercept uses: start 400
			// and last 520 give slopY -120, a downward drag.
			float slopY = mStartMotionY - mLastMotionY;
			float slopX = mStartMotionX - mLastMotionX;

			if (Math.abs(slopX) > Math.abs(slopY)) {
				// 左右滑动的时候交给本视图自己处理吧
				mDisallow = false;
			} else {
 				if ((mParentScrollView != null) && (Math.abs(slopY) > mTouchSlop)) {
					// 手指向下滑动：子视图未到顶部时自己滚动，否则交给父视图
					if (slopY < 0) {
						if(getScrollY() > 0){
							mParentScrollView.requestDisallowInterceptTouchEvent(true);
						}else{
							mParentScrollView.requestDisallowInterceptTouchEvent(false);
							// The parent gets this event rewritten as a down, so it sees a new
							// gesture starting here; the same rewritten object then reaches this
							// view's super.
							ev.setAction(MotionEvent.ACTION_DOWN);
							mParentScrollView.dispatchTouchEvent(ev);
						}
					}

					// With the parent already at its bottom, the parent stops intercepting so this
					// view scrolls its own content.
					if (slopY > 0 && mParentScrollView.isScrollToBottom()) {
						// slopY > 0 向上滑动 
						mParentScrollView.requestDisallowInterceptTouchEvent(true);
 						mDisallow = false;
					}
				}
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	public void setSubScrollWidget(IScrollWidget scrollWidget) {
		mSubScrollWidget = scrollWidget;
	}
 	public boolean isScrollToHead() {
		return getScrollY() <= 0;
	}
}
