/*
 * A header bar with a back image, a title and a menu image, inflated from a layout and added as
 * this view's only child. Both constructors go through init, which keeps the context and builds
 * the views. The setters can therefore be called right after construction to set the title, images
 * and click listeners. Each setter does nothing when its view was not found in the layout.
 */
package com.nd.hilauncherdev.shop.shop3.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;

/**
 * 自定义的热门标题文本组件
 * 
 */
public class ThemeHeaderView extends LinearLayout {

	private ImageView mBack;
	private TextView mTitle;
	private ImageView mMenu;
	private Context ctx;
	
	public ThemeHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public ThemeHeaderView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.ctx = context;
		initView();
	}

	
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// Inflated with a null parent, so the layout parameters are set by hand below: full width,
		// with height wrapping the content.
		View v = inflater.inflate(
				R.layout.theme_shop_v6_common_header_view, null);
		
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		v.setLayoutParams(params);
		this.addView(v);
		
		mBack = (ImageView) v.findViewById(R.id.back);
		mTitle = (TextView) v.findViewById(R.id.title);
		mMenu = (ImageView) v.findViewById(R.id.menu);
	}
	
	/**
	 * 设置header 
	 * @param title
	 */
	public void setTitle(String title){
		if(mTitle != null){
			mTitle.setText(title);
		}
	}
	
	/**
	 * 设置 mBack 监听
	 * @param listener
	 */
	public void setmBackOnClickListener(OnClickListener listener){
		if(mBack != null){
			mBack.setOnClickListener(listener);
		}
	}
	
	/**
	 * 设置 mMenu 监听
	 * @param listener
	 */
	public void setmMenuOnClickListener(OnClickListener listener){
		if(mMenu != null){
			mMenu.setOnClickListener(listener);
		}
	}
	
	/**
	 * 设置mBack
	 * @param res
	 */
	public void setmBackImg(Drawable res ){
		if(mBack != null){
			mBack.setImageDrawable(res);
		}
	}
	
	/**
	 * 设置mMenu
	 * @param res
	 */
	public void setmMenuImg(int res ){
		if(mMenu != null){
			// Setting a menu image also makes the menu visible, whatever visibility it had before.
			mMenu.setVisibility(View.VISIBLE);
			mMenu.setImageResource(res);
		}
	}
	
	
}
