/*
 * Builds a white-on-dark text bubble in a PopupWindow and shows it right away under the anchor;
 * the returned window lets the caller dismiss it.
 */
package com.nd.hilauncherdev.shop.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.hilauncherdev.kitset.util.ScreenUtil;

/**
 * 提示气泡
 */
public class MessageHitUtil {

	/** 在anchor下方显示文字提示，点击提示时回调onClick */
	public static PopupWindow getMessageHitPop(Activity act, View anchor, String text, int gravity,
			View.OnClickListener onClick) {
		TextView tv = new TextView(act);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(0xE0333333);
		int pad = ScreenUtil.dip2px(act, 8);
		tv.setPadding(pad, pad, pad, pad);
		tv.setOnClickListener(onClick);
		PopupWindow pop = new PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// This gravity form of showAsDropDown needs API level 19, and the anchor must already be
		// attached to a window.
		pop.showAsDropDown(anchor, 0, 0, gravity);
		return pop;
	}
}
