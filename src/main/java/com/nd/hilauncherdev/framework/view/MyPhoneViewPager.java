/*
 * Lays out children side by side, one page wide each, and scrolls between them with a Scroller
 * animation. Touches are intercepted once a drag is mainly horizontal. onTouchEvent follows the
 * finger and, on release, snaps by fling velocity or to the nearest page. snapToScreen is the only
 * place currentScreen changes with notification to the tab and listener. setInitTab moves there
 * silently.
 */
package com.nd.hilauncherdev.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页视图：子视图（addView加入）各占一整页，左右滑动或点击标签栏翻页。
 * 当前页改变时通知绑定的标签栏（setTab）和OnPageSelectedListenner。
 */
public abstract class MyPhoneViewPager extends ViewGroup {

    /**
     * Gets the new page index after each change made through snapToScreen.
     */
    public interface OnPageSelectedListenner {
        void onUpdate(int selectedPage);
    }

    /** 快速滑动翻页的速度（像素/秒） */
    private static final int SNAP_VELOCITY = 600;

    /**
     * Drives the settle animation; computeScroll reads it frame by frame.
     */
    private final Scroller scroller;
    private final int touchSlop;
    /**
     * Created on the first onTouchEvent and recycled on up or cancel. Creation is lazy because an
     * intercepted gesture reaches onTouchEvent starting with a move.
     */
    private VelocityTracker velocityTracker;
    /**
     * downX and downY mark where the gesture began; lastMotionX is the previous x, so each move
     * scrolls only by the change since then.
     */
    private float downX, downY, lastMotionX;
    private boolean dragging;
    private int currentScreen;
    private MyPhoneViewPagerTab tab;
    private OnPageSelectedListenner onPageSelectedListenner;

    public MyPhoneViewPager(Context context) {
        this(context, null);
    }

    public MyPhoneViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPhoneViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public abstract void refreshView(int screen, String tab);

    public void setTab(MyPhoneViewPagerTab tab) {
        this.tab = tab;
    }

    public void setOnPageSelectedListenner(OnPageSelectedListenner listenner) {
        this.onPageSelectedListenner = listenner;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    /** 直接显示第screen页，不滑动，也不通知 */
    public void setInitTab(int screen) {
        // Before first layout getWidth is 0, and onLayout later scrolls to currentScreen since the
        // scroller is finished.
        currentScreen = screen;
        scroller.forceFinished(true);
        scrollTo(screen * getWidth(), 0);
    }

    /** 滑动到第screen页 */
    public void snapToScreen(int screen) {
        // Clamps to the valid pages: with 3 children, 5 becomes 2 and -1 becomes 0. With no
        // children the result is 0.
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        // Animates from the current offset to the page's left edge, and invalidate starts the
        // computeScroll frames.
        scroller.startScroll(getScrollX(), 0, screen * getWidth() - getScrollX(), 0);
        invalidate();
        // Only a real change notifies, so snapping back to the same page is silent.
        if (screen != currentScreen) {
            currentScreen = screen;
            onScreenChanged(screen);
        }
    }

    /** 当前页改变 */
    protected void onScreenChanged(int screen) {
        if (tab != null) {
            tab.select(screen);
        }
        if (onPageSelectedListenner != null) {
            onPageSelectedListenner.onUpdate(screen);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every child is forced to the full width; the height is the tallest child, fitted to the
        // parent's spec.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, heightMeasureSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i spans i*width to (i+1)*width, so page i starts at scrollX i*width.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // When idle, the view realigns to the current page, which keeps it in place after a
        // resize.
        if (scroller.isFinished() && !dragging) {
            scrollTo(currentScreen * width, 0);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's position, and postInvalidate asks for the next frame
        // until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /** 横向移动超过touchSlop且比纵向多时截获，交给onTouchEvent翻页 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastMotionX = ev.getX();
            downY = ev.getY();
            // A touch during a running animation is taken at once, so the page can be caught
            // mid-scroll.
            dragging = !scroller.isFinished();
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = Math.abs(ev.getX() - downX);
            // With touchSlop 16, a move of 20 px across and 5 px down is intercepted; 10 px across
            // is not yet.
            if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
                // Resetting here stops the page from jumping by the slop distance when scrolling
                // begins.
                lastMotionX = ev.getX();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // Stops any animation so the page stays under the finger.
            scroller.forceFinished(true);
            downX = lastMotionX = ev.getX();
            break;
        case MotionEvent.ACTION_MOVE:
            float x = ev.getX();
            if (!dragging && Math.abs(x - downX) > touchSlop) {
                dragging = true;
            }
            if (dragging) {
                int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
                // Moving the finger left raises scrollX by the same amount, clamped to 0 to maxX.
                // With width 720 and 3 pages, maxX is 1440.
                scrollTo((int) Math.max(0, Math.min(maxX, getScrollX() + lastMotionX - x)), 0);
            }
            lastMotionX = x;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Units of 1000 give pixels per second, comparable with SNAP_VELOCITY.
            velocityTracker.computeCurrentVelocity(1000);
            float velocity = velocityTracker.getXVelocity();
            int width = Math.max(1, getWidth());
            // Positive velocity is the finger moving right, which shows the previous page.
            if (velocity > SNAP_VELOCITY) {
                snapToScreen(currentScreen - 1);
            } else if (velocity < -SNAP_VELOCITY) {
                snapToScreen(currentScreen + 1);
            } else {
                // Rounds to the nearest page: with width 720, scrollX 1000 gives 1360/720 = 1 and
                // scrollX 1100 gives 1460/720 = 2. width is at least 1 to avoid dividing by zero.
                snapToScreen((getScrollX() + width / 2) / width);
            }
            dragging = false;
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        }
        // Every event is consumed, so children never get a gesture once it is handled here.
        return true;
    }
}
