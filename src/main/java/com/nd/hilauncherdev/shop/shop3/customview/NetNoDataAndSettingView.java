/*
 * An empty-state view that inflates its layout into itself when built and keeps the image and text
 * views for setNoDataInfo to fill. Only the XML constructor exists, so it is created from a layout
 * file.
 */
package com.nd.hilauncherdev.shop.shop3.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;

/**
 * 列表没有数据时显示的视图：一张图和一句提示。
 */
public class NetNoDataAndSettingView extends FrameLayout {

	private ImageView mImg;
	private TextView mText;

	public NetNoDataAndSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as the root attaches the layout, so the ids below are found inside
		// this view.
		LayoutInflater.from(context).inflate(R.layout.theme_shop_v6_theme_nodata_setting, this);
		mImg = (ImageView) findViewById(R.id.framework_viewfactory_no_data_img);
		mText = (TextView) findViewById(R.id.framework_viewfactory_no_data_textview);
	}

	public void setNoDataInfo(int imgResId, String text) {
		mImg.setImageResource(imgResId);
		mText.setText(text);
	}
}
