/*
 * Plays a staggered ripple in which four circle views grow in turn and the turnplate view then
 * appears. start grows mV0 at once and runs a 50 ms parent animator that changes nothing visible
 * but repeats, and each repeat starts the next circle, so mV1, mV2 and mV3 begin about 50, 100 and
 * 150 ms later. Every grow animation hands off to childlisten, which settles the circle back to
 * normal size and, after mV3, brings in the turnplate.
 */
package com.nd.hilauncherdev.shop.shop3;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class WaveAnimation {
	private static final int start_interval = 50; //属性动画相邻的圆之间的时间差，单位ms
	private static final int enlarge_time = 200; //一位的单圈扩散时间
	private static final int narrow_time = 100; //一位的单圈缩小回归时间

	private static final float ENLARGE_SCALE = 1.1f; //圈扩散激励范围
	View mV0,mV1,mV2,mV3;
	View mTurnplateView;
	private View mParentView;
	private ObjectAnimator mParentAni;

	public WaveAnimation(View parent,View v0, View v1, View v2, View v3,
			View turnplate) {
		this.mV0 = v0;
		this.mV1 = v1;
		this.mV2 = v2;
		this.mV3 = v3;
		this.mTurnplateView = turnplate;
		this.mParentView = parent;
	}
	
	/**
	 * Counts the parent timer's repeats; repeatIndex picks which circle to start next and which
	 * views to reveal when the timer ends.
	 */
	private class Parentlisten implements Animator.AnimatorListener {
		private View mView = null;
		private int repeatIndex = 0;
		
		public Parentlisten(View view) {
			mView = view;
			repeatIndex = 0;
		}
		
		@Override
		public void onAnimationCancel(Animator arg0) {
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			// Reveals the circles whose growth has not yet started, judged by repeatIndex; after
			// all four repeats repeatIndex is 4 and no case applies.
			switch (repeatIndex) {
			case 0:
				mV1.setVisibility(View.VISIBLE);
				mV2.setVisibility(View.VISIBLE);
				mV3.setVisibility(View.VISIBLE);
				mTurnplateView.setVisibility(View.VISIBLE);
				break;
			case 1:
				mV2.setVisibility(View.VISIBLE);
				mV3.setVisibility(View.VISIBLE);
				mTurnplateView.setVisibility(View.VISIBLE);
				break;
			case 2:
				mV3.setVisibility(View.VISIBLE);
				mTurnplateView.setVisibility(View.VISIBLE);
				break;
			}
		}
		@Override
		public void onAnimationRepeat(Animator arg0) {
			View childView = null;
				switch (repeatIndex) {
				case 0:
					childView = mV1;
					break;
				case 1:
					childView = mV2;
					break;
				case 2:
					childView = mV3;
					break;
				}
				if (childView != null) {
					childView.setVisibility(View.VISIBLE);
					PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX",0.0f, ENLARGE_SCALE);
					PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY",0.0f, ENLARGE_SCALE);
					PropertyValuesHolder alp = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
					ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(childView ,p1, p2, alp);
					objectAnimator.setDuration(enlarge_time);//时间设置
					objectAnimator.addListener(new childlisten(childView));
					objectAnimator.start();
				}
				// Counted on every repeat, including the fourth, which starts no circle.
				repeatIndex++;
		}
		@Override
		public void onAnimationStart(Animator arg0) {
		}
	}
	
	/**
	 * Runs when a grow animation ends and settles its view from 1.1 back to 1.0 scale over 100 ms.
	 */
	private class childlisten implements Animator.AnimatorListener{
		private View mView = null;
		public childlisten(View view) {
			mView = view;
		}
		@Override
		public void onAnimationCancel(Animator arg0) {
		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", ENLARGE_SCALE, 1.0f);
			PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", ENLARGE_SCALE, 1.0f);
			
			ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mView ,p1, p2);
			objectAnimator.setDuration(narrow_time);//时间设置
			objectAnimator.start();
			
			// The last circle also brings in the turnplate, scaling it from 1.1 to 1.0 and fading
			// it in over 100 ms, roughly 350 ms after start.
			if (mView == mV3) {
				mTurnplateView.setVisibility(View.VISIBLE);
				PropertyValuesHolder tp_p1 = PropertyValuesHolder.ofFloat("scaleX", ENLARGE_SCALE, 1.0f);
				PropertyValuesHolder tp_p2 = PropertyValuesHolder.ofFloat("scaleY", ENLARGE_SCALE, 1.0f);
				PropertyValuesHolder tp_alp = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
				ObjectAnimator objectAnimatorTurnPlate = ObjectAnimator.ofPropertyValuesHolder(mTurnplateView,tp_p1,tp_p2,tp_alp);
				objectAnimatorTurnPlate.setDuration(narrow_time);//时间设置
				objectAnimatorTurnPlate.start();
			}
		}
		@Override
		public void onAnimationRepeat(Animator arg0) {
		}
		@Override
		public void onAnimationStart(Animator arg0) {
		}
		
	}
	
	public void start() {
		mParentAni = ObjectAnimator.ofFloat(mParentView, "scaleX", 1.0f, 1.0f);
		mParentAni.setDuration(start_interval);
		mParentAni.addListener(new Parentlisten(mParentView));
		// A repeat count of 4 gives five 50 ms runs and four onAnimationRepeat callbacks, about
		// 250 ms in all.
		mParentAni.setRepeatCount(4);
		mParentAni.start();
		
		mV0.setVisibility(View.VISIBLE);
		// Each circle grows from nothing to 1.1 times its size while fading in over 200 ms, then
		// childlisten shrinks it to 1.0.
		PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat("scaleX", 0f, ENLARGE_SCALE);
		PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat("scaleY", 0f, ENLARGE_SCALE);
		PropertyValuesHolder alp1 = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);

		ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(mV0, p1, p2, alp1);
		objectAnimator1.setDuration(enlarge_time);//时间设置
		objectAnimator1.addListener(new childlisten(mV0));
		objectAnimator1.start();
	}
}
