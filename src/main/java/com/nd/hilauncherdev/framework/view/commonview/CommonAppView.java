/*
 * A FrameLayout base for one page of a host screen. The host forwards resume, pause, destroy and
 * new-intent calls, which do nothing until a subclass overrides them. bInitFlag lets the host
 * check whether the page still has data to load.
 */
package com.nd.hilauncherdev.framework.view.commonview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * 主页面的基类视图：一个页面（标签页或分页中的一页），宿主Activity把生命周期转给它。
 */
public class CommonAppView extends FrameLayout {

    /** true表示页面还需（重新）加载数据；子类开始加载时置false，失败时再置true */
    protected boolean bInitFlag = true;

    public CommonAppView(Context context) {
        super(context);
    }

    public CommonAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 把布局加载到本视图中 */
    public void addView(int layoutResId) {
        // Passing this view as the parent attaches the inflated layout, so the layout's root
        // becomes a child of the page.
        LayoutInflater.from(getContext()).inflate(layoutResId, this);
    }

    public boolean getInitFlag() {
        return bInitFlag;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    /**
     * 返回键或再次点击当前标签时调用
     * @return true表示已处理
     */
    public boolean flushView() {
        // The default reports "not handled", so the caller falls back to its own behaviour.
        return false;
    }
}
