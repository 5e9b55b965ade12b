/*
 * Plays a staggered pop-out of four child views plus an optional text view. start() runs a parent
 * animator from scale 1 to 1, which changes nothing on screen and serves only as a 100 ms timer
 * that repeats three times. The first child starts at once, and each repeat callback in
 * Parentlisten starts the next one, so the children begin at about 0, 100, 200 and 300 ms. Each
 * child grows to 1.2x over 200 ms, and then its childlisten shrinks it to scale 0 over 300 ms.
 * setTextView must be called before start() for the text view to animate.
 */
package com.nd.hilauncherdev.shop.shop3;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class WaveOutAnimation {

    /**
     * Durations in milliseconds: a child grows for enlarge_time and then shrinks for narrow_time,
     * so each child's effect lasts 500 ms.
     */
    private static final int enlarge_time = 200;
    private static final int narrow_time = 300;
    private static final int start_interval = 100;
    private int currentView = 0;
    /**
     * Stays null unless setTextView is called, and start() skips the text animation while it is
     * null.
     */
    View mTextView;
    /**
     * Holds the constructor's v3, so mV0 is shown first and mV3, the constructor's v0, is shown
     * last.
     */
    View mV0;
    View mV1;
    View mV2;
    View mV3;

    private View mParentView;

    // 传入的子视图按逆序依次展开
    public WaveOutAnimation(View parent, View v0, View v1, View v2, View v3) {
        mV0 = v3;
        mV1 = v2;
        mV2 = v1;
        mV3 = v0;
        mParentView = parent;
    }

    public void setTextView(View textView) {
        mTextView = textView;
    }

    private ObjectAnimator mParentAni;

    public void start() {

        // 父视图动画仅作为定时器，每次重复时展开下一个子视图
        mParentAni = ObjectAnimator.ofFloat(mParentView, ("scaleX"), 1, 1);
        mParentAni.setDuration(start_interval);
        mParentAni.addListener(new Parentlisten(mParentView));
        // Three repeats give four 100 ms cycles and three onAnimationRepeat calls, one each for
        // mV1, mV2 and mV3, so the last child starts at about 300 ms.
        mParentAni.setRepeatCount(3);
        mParentAni.start();


        mV0.setVisibility(View.VISIBLE);

        PropertyValuesHolder holder1_sx = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f);
        PropertyValuesHolder holder1_sy = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(mV0, holder1_sx, holder1_sy);
        objectAnimator1.setDuration(enlarge_time);
        objectAnimator1.addListener(new childlisten(mV0));
        objectAnimator1.start();


        if (mTextView != null) {
            PropertyValuesHolder holder2_sx = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f);
            PropertyValuesHolder holder2_sy = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f);
            PropertyValuesHolder holder2_a = PropertyValuesHolder.ofFloat("alpha", 1f, 0.0f);
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(mTextView, holder2_sx, holder2_sy, holder2_a);
            objectAnimator2.setDuration(narrow_time);
            objectAnimator2.start();
        }
        currentView = 1;
    }


    private class Parentlisten implements Animator.AnimatorListener {

        private View mView = null;
        /**
         * Each start() creates a fresh Parentlisten, so this count begins at 0 and the first
         * repeat always picks mV1.
         */
        private int repeatIndex = 0;

        public Parentlisten(View v) {
            mView = v;
            repeatIndex = 0;
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

            View child = null;
            switch (repeatIndex) {
                case 0:
                    child = mV1;
                    break;
                case 1:
                    child = mV2;
                    break;
                case 2:
                    child = mV3;
                    break;
            }


            // The child stays null once repeatIndex passes 2, so any further repeat reveals
            // nothing.
            if (child != null) {
                child.setVisibility(View.VISIBLE);

                PropertyValuesHolder holder_sx = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f);
                PropertyValuesHolder holder_sy = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(child, holder_sx, holder_sy);
                objectAnimator.setDuration(enlarge_time);
                objectAnimator.addListener(new childlisten(child));
                objectAnimator.start();
            }

            repeatIndex++;
        }
    }

    private class childlisten implements Animator.AnimatorListener {

        private View mView = null;

        public childlisten(View v) {
            mView = v;
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        /**
         * Shrinks the view from the 1.2 reached by the grow phase down to 0, leaving it VISIBLE
         * but zero-sized; the last child finishes at about 800 ms.
         */
        @Override
        public void onAnimationEnd(Animator animator) {

            PropertyValuesHolder holder_sx = PropertyValuesHolder.ofFloat("scaleX", 1.2f, 0.0f);
            PropertyValuesHolder holder_sy = PropertyValuesHolder.ofFloat("scaleY", 1.2f, 0.0f);
            PropertyValuesHolder holder_a = PropertyValuesHolder.ofFloat("alpha", 1f, 0.0f);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mView, holder_sx, holder_sy);
            objectAnimator.setDuration(narrow_time);
            objectAnimator.start();
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

}
