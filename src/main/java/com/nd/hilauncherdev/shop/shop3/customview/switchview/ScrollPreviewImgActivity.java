/*
 * A full-screen image preview. The launching intent supplies a list of image URLs and a start
 * position. A Gallery shows one screen-sized image per URL, and a PageControlView marks which
 * image is selected. Selection changes move the dot highlight, tapping any image closes the
 * activity, and onDestroy releases the adapter's loader and list. The adapter loads images through
 * AsyncImageLoaderDetail and matches late results to views by their URL tag.
 */
package com.nd.hilauncherdev.shop.shop3.customview.switchview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.shop3.AsyncImageLoaderDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题商店预览大图 <br>
 * 
 */
public class ScrollPreviewImgActivity extends Activity {
	public static final String TAG = ScrollPreviewImgActivity.class
			.getSimpleName();
	private int initPos = 0;
	private Gallery mGalleryLarge;
	private int mCurSel = 0;

	private ThemeLargeImageAdapter imgAdapter;
	private LayoutInflater mInflater;
	private Context ctx;
	private PageControlView pageControl;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
		this.setContentView(R.layout.theme_shop_v6_theme_detail_gallerypreview);
		ctx = this;
		mInflater = this.getLayoutInflater();
		initPos = getIntent().getIntExtra("curImagePostion", 0);
		ArrayList<String> imageUrlList = getIntent().getStringArrayListExtra("imageUrlList");
		// A missing list becomes empty, so the adapter and the dot row both get a count of 0
		// rather than failing.
		if (imageUrlList == null) {
			imageUrlList = new ArrayList<String>();
		}
		mGalleryLarge = (Gallery) findViewById(R.id.theme_shop_theme_detail_image_large);
		imgAdapter = new ThemeLargeImageAdapter(mGalleryLarge);
		imgAdapter.addImgUrlList(imageUrlList);
		mGalleryLarge.setAdapter(imgAdapter);
		mGalleryLarge.setSelection(initPos);
		
		pageControl = (PageControlView) findViewById(R.id.pageControl);
		// The count must be set before generatePageControl, which builds that many dots and
		// selects initPos.
		pageControl.setCount(imageUrlList.size());
		pageControl.generatePageControl(initPos);
		
		// item点击
		mGalleryLarge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				finish();
			}
		});

		// item选中切换
		mGalleryLarge.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// mCurSel starts at 0 whatever initPos is. When initPos is also 0, the first
				// selection is skipped here, but generatePageControl has already highlighted dot
				// 0.
				if (position >= 0
						&& position <= imgAdapter.getCount() - 1
						&& mCurSel != position) {
					mCurSel = position;
					pageControl.callback(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	protected void onDestroy() {
		super.onDestroy();
		if (imgAdapter != null) {
			// clearRes nulls the adapter's gallery reference, so image callbacks that arrive after
			// this do nothing.
			imgAdapter.clearRes();
		}
	}

	private class ThemeLargeImageAdapter extends BaseAdapter {
		private Gallery mGalleryLarge;
		private List<String> imgsUrlList = new ArrayList<String>();
		private AsyncImageLoaderDetail mAsyncImageLoader;

		public ThemeLargeImageAdapter(Gallery galleryLarge) {
			this.mGalleryLarge = galleryLarge;
			mAsyncImageLoader = new AsyncImageLoaderDetail();
		}

		/**
		 * URLs are appended, not replaced, and a null list is ignored.
		 */
		public void addImgUrlList(ArrayList<String> urlList) {
			if (urlList != null)
				imgsUrlList.addAll(urlList);
		}

		@Override
		public int getCount() {
			return imgsUrlList.size();
		}

		@Override
		public Object getItem(int position) {
			// The item is just its position; getView reads the URL straight from imgsUrlList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ItemCache cache = null;
			// New item views get an ItemCache in their tag and an image sized to the current
			// screen. Recycled views reuse both, so the size is set only when a view is first
			// inflated.
			if (view == null) {
				view = mInflater
						.inflate(
								R.layout.theme_shop_v6_theme_detail_gallery_image_item,
								null);
				cache = new ItemCache(view);

				// ---- 设置ImageView的高宽
				ViewGroup.LayoutParams para = cache.largePreImg.getLayoutParams();
				int height = ScreenUtil.getCurrentScreenHeight(ctx);
				int width = ScreenUtil.getCurrentScreenWidth(ctx);

				para.height = height;
				para.width = width;
				cache.largePreImg.setLayoutParams(para);
				view.setTag(cache);

			} else {
				cache = (ItemCache) view.getTag();
			}
			String previewImageUrl = imgsUrlList.get(position);
			// 编码图片地址
			previewImageUrl = ThemeNetOptApi
					.encodeImageUrl(previewImageUrl);
			// The encoded URL becomes the ImageView's tag so the load callback can find the view
			// by it. If the view has since been reused for another URL, findViewWithTag no longer
			// matches and the late image is dropped.
			cache.largePreImg.setTag(previewImageUrl);
			// ----- 获取Image
			Drawable drawable = mAsyncImageLoader.loadDrawable(previewImageUrl,
					new AsyncImageLoaderDetail.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (mGalleryLarge != null) {
								ImageView imageViewByTag = (ImageView) mGalleryLarge
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null
										&& imageDrawable != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						}
					});

			// ---- 设置Image
			if (null == drawable) {
				// A null result shows the placeholder until the callback, if it finds the view,
				// replaces it.
				cache.largePreImg
						.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
			} else {
				cache.largePreImg.setImageDrawable(drawable);
			}

			return view;
		}

		public void clearRes() {
			this.mGalleryLarge = null;
			imgsUrlList.clear();
			mAsyncImageLoader.releaseImageCache();
		}

	}

	/**
	 * Holds the item's ImageView so recycled views skip findViewById.
	 */
	private class ItemCache {
		public ImageView largePreImg;

		public ItemCache(View view) {
			largePreImg = (ImageView) view.findViewById(R.id.largePreImg);
		}
	}
}
