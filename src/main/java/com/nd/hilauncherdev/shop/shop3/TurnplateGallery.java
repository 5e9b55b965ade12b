/*
 * A Gallery that forwards raw touch phases to one listener and, on finger down, stops the linked
 * pager from taking over the gesture. setPager and setOnGalleryTouchListener are both optional,
 * and each use checks for null. The gallery's own scrolling still runs because every event ends in
 * the superclass handler.
 */
package com.nd.hilauncherdev.shop.shop3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.nd.hilauncherdev.framework.view.MyPhoneViewPager;

/**
 * 分类转盘上方的分类画廊：报告按下、移动、抬起；按下后外层分页视图不再截获横向滑动。
 */
@SuppressWarnings("deprecation")
public class TurnplateGallery extends Gallery {

	public interface OnGalleryTouchListener {
		void onGalleryTouchUp();

		void onGalleryTouchMove();

		void onGalleryTouchDown();
	}

	private MyPhoneViewPager mPager;
	private OnGalleryTouchListener mListener;

	public TurnplateGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPager(MyPhoneViewPager pager) {
		mPager = pager;
	}

	public void setOnGalleryTouchListener(OnGalleryTouchListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN && mPager != null) {
			// Set on the down event so the pager cannot intercept later moves of the same gesture;
			// the framework clears the flag when the gesture ends.
			mPager.requestDisallowInterceptTouchEvent(true);
		}
		if (mListener != null) {
			if (action == MotionEvent.ACTION_DOWN) {
				mListener.onGalleryTouchDown();
			} else if (action == MotionEvent.ACTION_MOVE) {
				mListener.onGalleryTouchMove();
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mListener.onGalleryTouchUp();
			}
		}
		// The superclass result is returned unchanged, so the listener cannot consume events.
		return super.onTouchEvent(event);
	}
}
