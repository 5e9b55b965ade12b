/*
 * Shows a titled row of up to three themes related to a given theme, and stays hidden until that
 * data arrives. load passes the theme's id to a worker thread that queries the server, keeps the
 * first three items and posts them through handler. updateView then runs on the handler's thread,
 * adding the title and one row per three items, capped by maxLines. Each cell loads its poster
 * asynchronously; tapping the image or title opens the detail screen for that theme and finishes
 * the hosting activity.
 */
package com.nd.hilauncherdev.shop.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.analysis.ThemeDownloadPathAnalysis;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.nd.hilauncherdev.kitset.util.StringUtil;
import com.nd.hilauncherdev.shop.api6.model.ThemeDetail;
import com.nd.hilauncherdev.shop.api6.model.ThemeItem;
import com.nd.hilauncherdev.shop.api6.net.ServerResult;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.shop3.AsyncImageLoader;
import com.nd.hilauncherdev.shop.shop6.themedetail.ThemeShopV6DetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关主题显示区
 */
public class RelateThemeView extends LinearLayout {

	/** 相关主题数据加载完成的消息 */
	private static final int MSG_PROCESS_SAME = 3;

	/**
	 * Last server result; replaced on each fetch and read only by the worker thread.
	 */
	private List<ThemeItem> listSameTheme = new ArrayList<ThemeItem>();

	/**
	 * Row cap for updateView; at 1, only the first three items can ever be shown.
	 */
	private int maxLines = 1;

	private AsyncImageLoader mAsyncImageLoader;

	private TextView mTitle;
	private ImageView mTitleGoimg;

	public RelateThemeView(Context context) {
		this(context, null);
	}

	public RelateThemeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts hidden so an empty or failed fetch leaves no blank space; initView makes it
		// visible.
		setVisibility(View.GONE);
	}

	/**
	 * 加载数据
	 */
	public void load(ThemeDetail themeDetail, boolean isAuthorTheme) {
		// A null detail leaves the id empty, which makes the worker thread return at once, so the
		// view stays hidden.
		String themeId = "";
		if (themeDetail != null) {
			themeId = themeDetail.getId();
		}
		loadSameTheme(themeId);
	}

	/**
	 * Called from updateView only when there are items to show; it reveals the view and appends
	 * the title above the rows.
	 */
	private void initView() {
		setVisibility(View.VISIBLE);
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);

		RelativeLayout layout = getRelateThemeTitle();
		addView(layout);
	}

	/**
	 * @return 相关主题title
	 */
	private RelativeLayout getRelateThemeTitle() {
		mTitle = new TextView(getContext());
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mTitle.setLayoutParams(tvParams);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTitle.setTextColor(Color.parseColor("#545454"));
		mTitle.setText(R.string.theme_shop_detail_sample_theme_title);

		mTitle.setPadding(ScreenUtil.dip2px(getContext(), 6), ScreenUtil.dip2px(getContext(), 10), 0, 0);
		
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// The left padding reuses a ranking dimension so the title lines up with the grid cells
		// beneath it.
		layout.setPadding(getContext().getResources().getDimensionPixelOffset(R.dimen.theme_shop_v6_ranking_img_margin_horizontalSpacing), 
				ScreenUtil.dip2px(getContext(), 8), 0, 0);
		layout.addView(mTitle);
		return layout;
	}

	/**
	 * --------------------------------------数据加载---------------------------------
	 */
	/**
	 * 请求加载相同主题
	 */
	private void loadSameTheme(final String themeId) {
		Thread thread = new Thread() {
			@Override
			public synchronized void run() {

				// Checked on the worker thread, so an empty id just ends the thread without
				// posting anything.
				if (StringUtil.isEmpty(themeId)) {
					return;
				}

				// Network call runs here, off the thread that owns handler; a null result ends the
				// thread and the view stays hidden.
				ServerResult<ThemeItem> result = ThemeNetOptApi.getSameLike_2021(getContext(), themeId);
				if (result == null) {
					return;
				}
				// Empties the previous list before the field is pointed at the new result.
				if (listSameTheme != null && listSameTheme.size() > 0) {
					listSameTheme.clear();
				}
				int iSameGroup = 0;
				listSameTheme = result.itemList;
				List<ThemeItem> listThemeItem = new ArrayList<ThemeItem>();
				// 最多取前3个
				for (ThemeItem themeItem : listSameTheme) {
					listThemeItem.add(themeItem);
					// Pre-increment stops the loop right after the third item, e.g. five results
					// give a list of three.
					if (++iSameGroup == 3)
						break;
				}
				// Hands the trimmed list to the handler's thread, which owns the views and calls
				// updateView.
				Message msg = handler.obtainMessage(MSG_PROCESS_SAME, listThemeItem);
				msg.sendToTarget();
			}
		};
		thread.start();
	}

	/**
	 * 处理相同主题
	 * 
	 * @param listItems
	 *            List<ThemeItem>
	 */
	private void updateView(List<ThemeItem> listItems) {

		// An empty or null list hides the view instead of showing a title with no rows.
		if (listItems != null && listItems.size() > 0) {

			this.initView();

			// The loader is created lazily and then kept across rows, so all cells share it.
			if (mAsyncImageLoader == null)
				mAsyncImageLoader = new AsyncImageLoader();

			// Rows needed is the item count divided by 3, rounded up: 3 items give (3+2)/3 = 1 row
			// and 4 give 2. maxLines then caps the total.
			for (int i = 0; i < (listItems.size() + 2) / 3 && i < maxLines; i++) {
				View items = createItems();
				final ItemCaches itemCaches = new ItemCaches(items);
				for (int j = 0; j < 3; j++) {
					// Index i*3+j walks the flat list row by row; with two items, cell j=2 fails
					// the check and becomes invisible.
					if (i * 3 + j < listItems.size()) {
						final ThemeItem themeItem = listItems.get(i * 3 + j);
						initThreeItem(itemCaches.itemViews[j], themeItem);
					} else {
						// INVISIBLE rather than GONE keeps the empty cell's space, so the filled
						// cells keep their width and position.
						itemCaches.itemViews[j].setVisibility(View.INVISIBLE);
					}
				}
				addView(items);
			}
		} else {
			this.setVisibility(View.GONE);
		}
	}

	/**
	 * 给定主题项的视图
	 */
	private class ItemCache {
		public ImageView imgIcon;
		public TextView tvwTitle;
		public ThemeItem themeItem;

		public ItemCache(View view) {
			imgIcon = (ImageView) view.findViewById(R.id.imgTheme);
			tvwTitle = (TextView) view.findViewById(R.id.theme_shop_item_title);
		}
	}

	/**
	 * 3个一行的view缓存
	 */
	public class ItemCaches {
		public View[] itemViews = new View[3];

		public ItemCaches(View view) {
			itemViews[0] = view.findViewById(R.id.grid_item_one);
			itemViews[1] = view.findViewById(R.id.grid_item_two);
			itemViews[2] = view.findViewById(R.id.grid_item_three);
		}
	}

	/**
	 * 初始化一个主题条目
	 * 
	 * @param itemView
	 * @param theme
	 */
	private void initThreeItem(View itemView, final ThemeItem theme) {
		itemView.setVisibility(View.VISIBLE);
		// Wraps the cell's views so the image callback below can reach this cell's own ImageView.
		final ItemCache cache = new ItemCache(itemView);
		cache.themeItem = theme;
		cache.imgIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(theme);
			}
		});
		cache.tvwTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(theme);
			}
		});
		// Returns a drawable at once if one is cached, otherwise null, and later delivers the
		// loaded image through the callback.
		Drawable cachedImage = mAsyncImageLoader.loadDrawable(theme.getLargePostersUrl(), new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView imageView = cache.imgIcon;
				if (imageView != null && imageDrawable != null) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
		});

		if (cachedImage == null) {
			// Placeholder stays until the callback replaces it with the downloaded poster.
			cache.imgIcon.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
		} else {
			cache.imgIcon.setImageDrawable(cachedImage);
		}

		cache.tvwTitle.setText(theme.getName());
	}
	
	private void startActivity(ThemeItem theme) {
		Intent it = new Intent().setClass(getContext(), ThemeShopV6DetailActivity.class);
		// The extras tell the detail screen which theme to show and that it was reached from the
		// related-themes area.
		it.putExtra("themesp", ThemeDownloadPathAnalysis.SP_THEME_DETAIL_RELATED);
		it.putExtra("themeid", theme.getId());
		getContext().startActivity(it);

		// Finishing the host activity makes the new detail screen replace the current one instead
		// of stacking on it.
		if(getContext() instanceof Activity){
			((Activity) getContext()).finish();
		}
	}

	/**
	 * Created without a looper argument, so it uses the looper of the thread that builds this view
	 * and runs updateView there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROCESS_SAME:// 处理相关主题
				List<ThemeItem> itemList = (List<ThemeItem>) msg.obj;
				updateView(itemList);
				break;
			default:
				break;
			}
		}
	};

	private View createItems() {
		// Inflated with no parent, so layout params are set by hand, adding a 10dp gap above each
		// row.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.theme_shop_v6_theme_items_three, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, ScreenUtil.dip2px(getContext(), 10), 0, 0);
		view.setLayoutParams(layoutParams);
		return view;
	}
}
