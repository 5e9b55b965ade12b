/*
 * Supplies one text view per category for a gallery, showing each item's catName. setData swaps in
 * the caller's list and asks the gallery to redraw, and every position maps straight to an index
 * in that list.
 */
package com.nd.hilauncherdev.shop.shop3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataItem;

import java.util.ArrayList;

/**
 * 分类画廊的适配器：每项是一个分类名，外圈在选中时由画廊的选择监听切换。
 */
public class GalleryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ThemeCataItem> mData = new ArrayList<ThemeCataItem>();

	public GalleryAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<ThemeCataItem> data) {
		// The list is kept by reference and must not be null, since getCount calls size on it.
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without attaching, so the gallery's own layout params apply; a recycled
			// view skips this step and only gets new text.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.theme_shop_turnplate_style_action_bar_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.action_bar_style_txt)).setText(mData.get(position).catName);
		return convertView;
	}
}
