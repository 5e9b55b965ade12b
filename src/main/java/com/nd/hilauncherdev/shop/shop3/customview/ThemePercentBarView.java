/*
 * A bar that draws a background drawable over its whole size and a foreground drawable over the
 * left part, sized by progress as a percentage. setProgress(int) shows a value at once.
 * setProgress(int, boolean) restarts from 0; with animation, each draw raises progress by one and
 * requests another draw until it reaches end.
 */
package com.nd.hilauncherdev.shop.shop3.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.launcher91.themeshop.R;

public class ThemePercentBarView extends View {
	private int progress;
	private Drawable bg, fg;
	private int end;
	private boolean needAnim = false;

	public ThemePercentBarView(Context context) {
		super(context);
		init();
	}

	public ThemePercentBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ThemePercentBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		bg = this.getResources().getDrawable(R.drawable.theme_shop_v6_detail_progress_empty);
		fg = this.getResources().getDrawable(R.drawable.theme_shop_v6_detail_progress_full);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		bg.setBounds(0, 0, this.getWidth(), this.getHeight());
		bg.draw(canvas);

		// Example: with getWidth() 300 and progress 25, the filled part spans 0..75 px.
		int width = this.getWidth() * progress / 100;
		fg.setBounds(0, 0, width, this.getHeight());
		fg.draw(canvas);

		if (progress < end && needAnim) {
			progress++;
			// For example, setProgress(60, true) takes 60 further draws to reach 60; with needAnim
			// false the bar stays at 0.
			invalidate();
		}
		
	}

	public void setBackground(int resid) {
		// Neither drawable setter calls invalidate, so a new drawable appears only at the next
		// draw.
		bg = this.getResources().getDrawable(resid);
	}

	public void setForeground(int resid) {
		fg = this.getResources().getDrawable(resid);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		needAnim = false;
		invalidate();
	}

	public void setProgress(int progress, boolean needAnim) {
		this.progress = 0;
		this.end = progress;
		this.needAnim = needAnim;
		invalidate();
	}

}
