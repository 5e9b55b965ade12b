/*
 * Shows theme-shop categories in a two-column grid. Calling initView loads the category list and
 * the full tag list on a worker thread, groups the tags by category id and hands the result to the
 * main thread through the handler. There it either fills the adapter or shows the network-error
 * panel, whose refresh button calls initView again. Tapping a category opens the theme list
 * activity for that category's tag ids, joined with commas. The static loadServerImgRes separately
 * pre-downloads the cover image and the tag icons into the picture cache.
 */
package com.nd.hilauncherdev.shop.shop3;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.analysis.ThemeDownloadPathAnalysis;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.TagItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataEnum;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataItem;
import com.nd.hilauncherdev.shop.api6.net.ServerDetailResult;
import com.nd.hilauncherdev.shop.api6.net.ServerResult;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.shop3.down.DownloadStatHelp;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6FuncThemeTabViewPager;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6ViewParaObj;
import com.nd.hilauncherdev.shop.shop6.themelist.ThemeShopV6ThemeListActivity;
import com.nd.hilauncherdev.shop.util.ShopNetTool;
import com.nd.hilauncherdev.shop.util.ThemeShopV6PreferencesUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeShopV2ForCategoryViewNew extends CommonAppView {

	/** 更新UI */
	private static final int MESSAGE_THEME_LIST_UPDATE = 1;
	private Context ctx;
	/**
	 * wait_layout and neterror_layout cover the whole page on a failed first load; otherwise a
	 * failure only hides wait_layout2.
	 */
	private LinearLayout wait_layout, wait_layout2, neterror_layout;
	private View refreshView;
	private ThemeShopV6FuncThemeTabViewPager vp;
	/**
	 * Picks which panels a failed load touches; the error branch reads it, and no code here sets
	 * it false.
	 */
	private boolean bFirstLoad = true;

	private LayoutInflater mInflater = null;
	private ThemeShopV6ViewParaObj paraObj;
	private GridView mGridView;
	private CategoryAdapter mAdapter;
	/**
	 * Replaced by the server's list on the worker thread before the update message is sent, then
	 * read by the handler on the main thread.
	 */
	private ArrayList<ThemeCataItem> cataList = new ArrayList<ThemeCataItem>();
	private ArrayList<TagItem> curTagList = new ArrayList<TagItem>();

	private ArrayList<TagItem> tagList = new ArrayList<TagItem>();

	/**
	 * Keyed by category id as a string, so catId 5 becomes key "5". Both the grouping loop and
	 * getTagids must build keys the same way.
	 */
	private HashMap<String, ArrayList<TagItem>> cataTagMap = new HashMap<String, ArrayList<TagItem>>();

	public ThemeShopV2ForCategoryViewNew(Context context, ThemeShopV6FuncThemeTabViewPager vp) {
		super(context);
		ctx = context;
		mInflater = LayoutInflater.from(context);
		addView(R.layout.theme_shop_v6_theme_catagory_new);
		this.vp = vp;
		setupViews();
	}
	
	public ThemeShopV2ForCategoryViewNew(Context context) {
		super(context);
		ctx = context;
		mInflater = LayoutInflater.from(context);
		addView(R.layout.theme_shop_v6_theme_catagory_new);
		setupViews();
	}
	
	
	/**
	 * Inflates with this view as the parent, so the layout's children are attached directly and
	 * findViewById in setupViews can find them.
	 */
	@Override
	public void addView(int layoutId) {
		LayoutInflater factory = LayoutInflater.from(ctx);
		factory.inflate(layoutId, this);
	}
    
	/**
	 * The constructors only build views, so this call is needed to start loading. bInitFlag is
	 * reset here and set back to true only by the failure path.
	 */
	public void initView(ThemeShopV6ViewParaObj pObj) {
		this.paraObj = pObj;
		bInitFlag = false;
		wait_layout.setVisibility(View.VISIBLE);
		neterror_layout.setVisibility(View.GONE);
		// Network requests run off the UI thread; results come back only through the handler.
		ThreadUtil.executeMore(new Runnable() {
			public void run() {
				loadThemes();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		//do nothing here
	}

	private void setupViews() {
		wait_layout = (LinearLayout) findViewById(com.nd.android.launcher91.themeshop.R.id.wait_layout);
		wait_layout2 = (LinearLayout) findViewById(com.nd.android.launcher91.themeshop.R.id.wait_layout2);
		neterror_layout = (LinearLayout) findViewById(com.nd.android.launcher91.themeshop.R.id.neterror_layout);
		refreshView = findViewById(com.nd.android.launcher91.themeshop.R.id.framework_viewfactory_refresh_btn);
		refreshView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initView(paraObj);
			}
		});
		mGridView =(GridView) findViewById(R.id.theme_shop_category_grid);
		mGridView.setVerticalScrollBarEnabled(false);
        // Two columns match getThreeItemViewHeight, which splits the screen width in half.
        this.mGridView.setNumColumns(2);
		// The adapter keeps the grid so that async image callbacks can find the target ImageView
		// by its URL tag.
		mAdapter = new CategoryAdapter(mGridView);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					// Builds a fresh parameter object for the list activity, which is separate
					// from the paraObj field used for reloads.
					ThemeCataItem item = (ThemeCataItem)mAdapter.getItem(position);
					if(item != null){
						ThemeShopV6ViewParaObj paraObj = new ThemeShopV6ViewParaObj();
						paraObj.title = item.catName;
						paraObj.themeCataEnum = ThemeCataEnum.THEME_TAGIDS;
						paraObj.localKey = getTagids(item);
						Intent i = new Intent(ctx,ThemeShopV6ThemeListActivity.class);
						i.putExtra("activity_para_obj", paraObj);
						i.putExtra("placeId", DownloadStatHelp.PLACEID_CATAGORY);
						i.putExtra("themesp", ThemeDownloadPathAnalysis.SP_CATEGORY);
						ctx.startActivity(i);
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		wait_layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Joins the tag ids of the item's category with commas. For example, tags 3, 7 and 9 give
	 * "3,7,9". A category with no tags gives "".
	 */
	private String getTagids(ThemeCataItem item){
		String result ="";
		ArrayList<TagItem> tList = cataTagMap.get(item.catId+"");
		if(tList != null){
			for(int i=0;i<tList.size();i++){
				TagItem tagItem = tList.get(i);
				if(i == 0){
					result+=tagItem.tagId;
				}else{
					result+=","+tagItem.tagId;
				}
			}
			
		}
		return result;
	}

	/** 工作线程中加载分类列表和标签列表 */
	private void loadThemes() {
        // The two requests run one after the other on the same worker thread, so the update waits
        // for both.
        ServerResult<ThemeCataItem> srCatas = ThemeNetOptApi.getThemeCataNew_2011(ctx.getApplicationContext());
		ServerResult<TagItem> srTags = ThemeNetOptApi.getTagList_2012(ctx.getApplicationContext(), -1);
		sendThemeListUpdateMessage(srCatas,srTags);
	}

	/**
	 * 按分类归组标签并通知界面刷新；请求失败时显示网络错误
	 */

	private void sendThemeListUpdateMessage(ServerResult<ThemeCataItem> srCatas,ServerResult<TagItem> srTags) {
		// Runs on the worker thread, so all view changes go through the handler. A failure of
		// either request shows the network error.
		if (srTags == null || srCatas == null
				|| !srTags.getCsResult().isRequestOK() || !srCatas.getCsResult().isRequestOK()) {
			// Posted to the handler because this method runs on the worker thread and must not
			// touch views.
			handler.post(new Runnable() {
				public void run() {
					if (bFirstLoad) {
						bInitFlag = true;
						wait_layout.setVisibility(View.GONE);
						neterror_layout.setVisibility(View.VISIBLE);
					} else {
						wait_layout2.setVisibility(View.GONE);
					}
					ShopNetTool.toastShowSpacTime(ctx,
							R.string.txt_network_problem);
				}
			});
			return ;
		}
		cataList = srCatas.itemList;
		tagList = srTags.itemList;

		// Groups tags by their category. For example, tags (id 1, cata 2), (id 4, cata 2) and (id
		// 6, cata 3) give "2" → [1, 4] and "3" → [6].
		for(int i=0;i<tagList.size();i++){
			TagItem tagObj = tagList.get(i);
			ArrayList<TagItem> tList = cataTagMap.get(tagObj.cataId+"");
			if(tList == null){
				tList =  new ArrayList<TagItem>();
				cataTagMap.put(tagObj.cataId+"", tList);
			}
			tList.add(tagObj);
		}
		
		Message msg = handler.obtainMessage(MESSAGE_THEME_LIST_UPDATE);
		msg.sendToTarget();
	}

	/**
	 * Created when the view is constructed, so its messages run on that thread's looper, normally
	 * the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_THEME_LIST_UPDATE:
				wait_layout.setVisibility(View.GONE);
				wait_layout2.setVisibility(View.GONE);
				neterror_layout.setVisibility(View.GONE);
				if (mAdapter!=null){
					// setData copies the list into the adapter, so later reassignment of cataList
					// does not change what the grid shows.
					mAdapter.setData(cataList);
				}
				Log.d("CommonAppView", cataList.toString());
				break;
			default:
			}
		}
	};	

	/**
	 * Static, so the cache can be warmed without a category view; the work runs on a background
	 * thread and exceptions are only printed.
	 */
	public static void loadServerImgRes(final Context ctx) {
		ThreadUtil.executeMore(new Runnable() {
			public void run() {
				try {
					downTagImgRes(ctx);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static void downTagImgRes(Context ctx) {
		ArrayList<String> imgList = new ArrayList<String>();
		ServerDetailResult<String> sdr = ThemeNetOptApi.getCoverUrl_2(ctx);
		if(sdr!=null && sdr.detailItem!=null){
			String coverUrl = sdr.detailItem;
			imgList.add(coverUrl);
			// Besides being queued for download, the cover's file name is saved to preferences for
			// use as the loading image.
			ThemeShopV6PreferencesUtils.setLoadingImgName(Global.getContext(), Global.getPicNameFromUrlWithSuff(coverUrl));
		}
		ServerResult<TagItem> srTags = ThemeNetOptApi.getTagList_2012(ctx.getApplicationContext(), -1);
		if (srTags != null && srTags.getCsResult().isRequestOK()){
			ArrayList<TagItem> tagList = srTags.itemList;
			if(tagList!=null){
				for(int i=0;i<tagList.size();i++){
					TagItem tagItem = tagList.get(i);
					// Tag icons with an empty URL are skipped.
					if(!"".equals(tagItem.iconUrl)){
						imgList.add(tagItem.iconUrl);
					}
				}
			}
		}
		// Each URL maps to a cache path, and only files not already on disk are downloaded.
		for (int j = 0; j < imgList.size(); j++) {
			String path = Global.url2path(imgList.get(j), Global.CACHES_CATEGORY_PIC);
			File pic = new File(path);
			if (!pic.exists()) {
				Global.downloadImageByURL(imgList.get(j), path);
			}
		}
	}

	private class CategoryAdapter extends BaseAdapter {
		private List<ThemeCataItem> mListTheme;
		private AsyncImageLoader mAsyncImageLoader;
		private GridView mGridView;
		
		public CategoryAdapter(GridView gridView) {
			mListTheme = new ArrayList<ThemeCataItem>();
			mGridView = gridView;
			mAsyncImageLoader = new AsyncImageLoader();
		}

		/**
		 * Clears and then copies, so the adapter owns its own list. notifyDataSetChanged redraws
		 * the grid.
		 */
		public void setData(List<ThemeCataItem> mData) {
			mListTheme.clear();
			mListTheme.addAll(mData);
			notifyDataSetChanged();
		}

		public void clear() {
			mListTheme.clear();
		}

		public List<ThemeCataItem> getItems() {
			return mListTheme;
		}

		@Override
		public int getCount() {
			return mListTheme.size();
		}

		@Override
		public Object getItem(int position) {
			return mListTheme.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			ItemCache cache;
			// Inflates and sizes the image only for a new cell; recycled cells keep the height
			// they already have.
			if (view == null) {
				view = mInflater.inflate(
						R.layout.theme_shop_category_grid_item, null);
				cache = new ItemCache(view);
				ViewGroup.LayoutParams layoutParams = cache.mImg.getLayoutParams(); 
		        layoutParams.height = getThreeItemViewHeight(ctx);  
		        cache.mImg.setLayoutParams(layoutParams);
				view.setTag(cache);
			} else {
				cache = (ItemCache) view.getTag();
			}
			ThemeCataItem category = mListTheme.get(position);
			// Tagging the image with its URL lets the async callback find it. A recycled cell is
			// retagged, so a late callback for the old URL no longer finds it.
			cache.mImg.setTag(category.coverUrl);
			// Clears any image left in a recycled cell and shows the placeholder background until
			// a drawable arrives.
			cache.mImg.setImageDrawable(null);
			cache.mImg.setBackgroundResource(R.drawable.theme_shop_v6_theme_no_find_small);
			Drawable cachedImage = mAsyncImageLoader.loadDrawable(category.coverUrl, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (mGridView != null) {
						ImageView imageViewByTag = (ImageView) mGridView.findViewWithTag(imageUrl);
						if (imageViewByTag != null&&imageDrawable!=null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				}
			});
			// A drawable returned at once is shown now; otherwise the callback sets it later if
			// the tagged view is still on screen.
			if (cachedImage != null) {
				cache.mImg.setImageDrawable(cachedImage);
			}
			// 显示名称
			cache.mName.setText(category.catName);
			return view;
		}
	}

	/**
	 * Holds the cell's views in the cell's tag so that findViewById runs only once per inflated
	 * cell.
	 */
	private class ItemCache {
		public ImageView mImg;
		public TextView mName;

		public ItemCache(View view) {
			mImg = (ImageView) view.findViewById(R.id.img);
			mName = (TextView) view.findViewById(R.id.name);
		}
	}
	
	/**
	 * The animation currently running, if any; it is cancelled before a new one starts.
	 */
	ObjectAnimator mAnimator;
	/**
	 * Animates the view growing from zero scale and alpha while rising from half its height below
	 * its top. For example, top 100 and height 80 move y from 140 to 100 over 500 ms.
	 */
	public void stickAnimate(View view) {
    	if(mAnimator != null){
    		mAnimator.cancel();
    	}
        PropertyValuesHolder pScaleY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        PropertyValuesHolder pScaleX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder pAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 1);
        int transY = view.getHeight()/2;
        
		int y = view.getTop();
        PropertyValuesHolder pY = PropertyValuesHolder.ofFloat("y", y+transY, y);
        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, pScaleY,pScaleX, pY, pAlpha);
        anim.setDuration(500);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            	// Clears the field only when it still refers to this animator, so an old animator
            	// that ends later does not drop the reference to a newer one.
            	if(mAnimator == animator){
            		mAnimator = null;
            	}
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
            
        });
        anim.start();
        mAnimator = anim;
    }
	
	/**
	 * Image height is half of one column's width. For example, a 1080 px screen with 32 dp equal
	 * to 96 px gives (1080 - 96) / 2 = 492, and 492 × 640 / 1280 = 246 px.
	 */
	public int getThreeItemViewHeight(Context context) {  
        //屏幕宽度  
        int width = ScreenUtil.getCurrentScreenWidth(context);  
        //间隔  
        int space = ScreenUtil.dip2px(context, 32f);  
        //高度  
        int height;
        //每个控件的宽度
        width =(width-space)/2;
        //图片高度为宽度的1/2  
        height = (int) (width * ((float)640 / (float)1280));  
          
        return height;  
    }  
}
