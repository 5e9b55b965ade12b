/*
 * Shows theme categories in a swipeable gallery and, for the selected category, its tags on a
 * turnplate; tapping a tag opens a theme list filtered by that tag. initView starts loadThemes on
 * a worker thread, which fetches the categories and all tags, groups the tags by category id into
 * cataTagMap, and then either messages the handler or posts an error runnable. The handler runs on
 * the UI thread, fills the gallery adapter and selects an item, which fires onItemSelected; that
 * looks up the tags in cataTagMap, refreshes the turnplate and starts a WaveAnimation. The static
 * loadServerImgRes separately caches the cover image and tag icons on a worker thread.
 */
package com.nd.hilauncherdev.shop.shop3;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.kitset.Analytics.AnalyticsConstant;
import com.nd.hilauncherdev.kitset.Analytics.HiAnalytics;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.TagItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataEnum;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataItem;
import com.nd.hilauncherdev.shop.api6.net.ServerDetailResult;
import com.nd.hilauncherdev.shop.api6.net.ServerResult;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.shop3.down.DownloadStatHelp;
import com.nd.hilauncherdev.shop.shop3.v1class.ProtocolController;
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

/**
 * Theme category view: a gallery of categories with a turnplate of tags.
 */
public class ThemeShopV2ForCategoryView extends CommonAppView {

	/**
	 * wait_layout is the first-load spinner, neterror_layout holds the refresh button, and
	 * wait_layout2 is only ever hidden here, on update or on a failure after the first load.
	 */
	private LinearLayout wait_layout;
	private LinearLayout wait_layout2;
	private LinearLayout neterror_layout;
	private Context ctx;
	private View refreshView;

	/**
	 * The only message the handler handles; it is sent after a successful load.
	 */
	private static final int MESSAGE_THEME_LIST_UPDATE = 1;

	private ArrayList<ThemeCataItem> cataList = new ArrayList<ThemeCataItem>();
	private ArrayList<TagItem> tagList = new ArrayList<TagItem>();
	/**
	 * Keys are category ids as decimal strings ("" + id). The worker thread fills this map in
	 * sendThemeListUpdateMessage, and onItemSelected reads it on the UI thread with the same
	 * string form.
	 */
	private HashMap<String, ArrayList<TagItem>> cataTagMap = new HashMap<String, ArrayList<TagItem>>();
	/**
	 * Tags of the selected category; null when the map has no entry for that category id, which
	 * the turnplate tap handler checks for.
	 */
	private ArrayList<TagItem> curTagList = new ArrayList<TagItem>();
	
	
	/**
	 * Item view highlighted last, so the next selection can restore its normal look.
	 */
	private View mSelectedView;
	private TurnplateView mTurnplateView;
	ImageView mImageView1, mImageView2, mImageView3, mImageView4;
	FrameLayout mCircle;
	
	private TurnplateGallery gallery;
	private GalleryAdapter mGalleryAdapter;
	
	private ImageView action_bar_stick;
	
	/**
	 * Created with no Looper argument, so it binds to the constructing thread (the UI thread),
	 * letting the worker thread hand results back for view updates.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_THEME_LIST_UPDATE:
				wait_layout.setVisibility(View.GONE);
				wait_layout2.setVisibility(View.GONE);
				neterror_layout.setVisibility(View.GONE);
				if (mGalleryAdapter != null) {
					mGalleryAdapter.setData(cataList);
					// Selects the third item, which fires onItemSelected and so fills the
					// turnplate for that category.
					gallery.setSelection(2);
				}

				Log.d(CommonAppView.class.getSimpleName(),cataList.toString());
				break;
			}
		}
	};
	private ThemeShopV6FuncThemeTabViewPager vp;
	private ThemeShopV6ViewParaObj paraObj;
	/**
	 * Chooses how a failed load is shown: the full error layout while this is true, otherwise only
	 * hiding wait_layout2.
	 */
	private boolean bFirstLoad = true;
	
	public ThemeShopV2ForCategoryView(Context context) {
		super(context);
		this.ctx = context;
		this.addView(R.layout.theme_shop_v6_theme_catagory);
		this.setupViews();
	}
	
	/**
	 * vp is stored before setupViews because setupViews passes it to gallery.setPager; the
	 * one-argument constructor leaves it null.
	 */
	public ThemeShopV2ForCategoryView(Context context, ThemeShopV6FuncThemeTabViewPager vp) {
		super(context);
		this.ctx = context;
		// The layout must be inflated before setupViews, since every findViewById there needs it.
		this.addView(R.layout.theme_shop_v6_theme_catagory);
		this.vp = vp;
		this.setupViews();
	}
	
	@Override
	public void addView(int layoutId) {
		// Inflates the layout with this view as the attached parent.
		LayoutInflater.from(ctx).inflate(layoutId, this);
	}

	public void initView(ThemeShopV6ViewParaObj pObj) {
		this.paraObj = pObj;
		// bInitFlag is inherited; it is set back to true on the first-load failure path.
		this.bInitFlag = false;
		this.wait_layout.setVisibility(View.VISIBLE);
		this.neterror_layout.setVisibility(View.GONE);
		// The network requests run off the UI thread.
		ThreadUtil.executeMore(new Runnable(){
			@Override
			public void run() {
				loadThemes();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/** Initializes the child views and their listeners. */
	private void setupViews() {
		wait_layout = (LinearLayout) findViewById(R.id.wait_layout);
		wait_layout2 = (LinearLayout) findViewById(R.id.wait_layout2);
		neterror_layout = (LinearLayout) findViewById(R.id.neterror_layout);
		refreshView = findViewById(R.id.framework_viewfactory_refresh_btn);
		
		// Retrying reloads with the last parameter object passed to initView.
		refreshView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				initView(paraObj);
			}
		});
		
		wait_layout.setVisibility(View.VISIBLE);
		
		this.action_bar_stick = (ImageView) findViewById(R.id.action_bar_stick);
		
		gallery = (TurnplateGallery) findViewById(R.id.gallery);
		gallery.setPager(this.vp);
		mGalleryAdapter = new GalleryAdapter(ctx);
		gallery.setAdapter(mGalleryAdapter);
		gallery.setUnselectedAlpha(0.5f);
		gallery.setCallbackDuringFling(false);
		
		gallery.setOnGalleryTouchListener(new TurnplateGallery.OnGalleryTouchListener(){

			@Override
			public void onGalleryTouchUp() {
				// The stick reappears and animates 300 ms after the finger lifts; touching down
				// hides it again.
				postDelayed(new Runnable(){
					public void run() {
						action_bar_stick.setVisibility(View.VISIBLE);
						stickAnimate(action_bar_stick);
					}
				}, 300);
			}

			@Override
			public void onGalleryTouchMove() {
			}

			@Override
			public void onGalleryTouchDown() {
				action_bar_stick.setVisibility(View.INVISIBLE);
			}
		});
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Restores the previous item's normal look, unless the same view is selected
				// again.
				if(mSelectedView != null && mSelectedView != view){
					ImageView last_action_bar_out_bg = (ImageView)mSelectedView.findViewById(R.id.action_bar_out_bg);
					ImageView last_action_bar_inner_bg = (ImageView)mSelectedView.findViewById(R.id.action_bar_inner_bg);
					ImageView last_action_bar_out_normal = (ImageView)mSelectedView.findViewById(R.id.action_bar_out_normal);
					
					last_action_bar_out_bg.setVisibility(View.INVISIBLE);
					last_action_bar_inner_bg.setVisibility(View.INVISIBLE);
					last_action_bar_out_normal.setVisibility(View.VISIBLE);
				}
				
				ImageView action_bar_out_bg = (ImageView)view.findViewById(R.id.action_bar_out_bg);
				ImageView action_bar_inner_bg = (ImageView)view.findViewById(R.id.action_bar_inner_bg);
				ImageView action_bar_out_normal = (ImageView)view.findViewById(R.id.action_bar_out_normal);
				
				action_bar_out_bg.setVisibility(View.VISIBLE);
				action_bar_inner_bg.setVisibility(View.VISIBLE);
				action_bar_out_normal.setVisibility(View.INVISIBLE);
				
				mSelectedView = view;
				
				// A category with no tags yields null here, and that null is passed to
				// refreshContent.
				ThemeCataItem item = (ThemeCataItem)mGalleryAdapter.getItem(position);
				curTagList = cataTagMap.get("" + item.catId);

				mTurnplateView.refreshContent(curTagList);
				
				// The four images and the turnplate are hidden, then given with the circle frame
				// to a new WaveAnimation.
				mImageView1.setVisibility(View.INVISIBLE);
				mImageView2.setVisibility(View.INVISIBLE);
				mImageView3.setVisibility(View.INVISIBLE);
				mImageView4.setVisibility(View.INVISIBLE);
				mTurnplateView.setVisibility(View.INVISIBLE);
				WaveAnimation animation = new WaveAnimation(mCircle, mImageView1, mImageView2, mImageView3, mImageView4, mTurnplateView);
				animation.start();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		// mTurnplateView and the four images are assigned after the selection listener is
		// registered; this works because the listener reads them only on later selection events.
		mTurnplateView = (TurnplateView) findViewById(R.id.turnplateView);
        mTurnplateView.setOnTurnplateListener(new TurnplateView.OnTurnplateListener() {
        	
			public void onPointTouch(int index) {
				try {
					// The index points into the current category's tags. A null list
					// or an index past the end is ignored.
					if(curTagList != null && curTagList.size() > index){
						TagItem tagItem = curTagList.get(index);
						
						// Logs the tapped tag id as an analytics event before opening the list.
						HiAnalytics.submitEvent(getContext(), AnalyticsConstant.LAUNCHER_BEAUTY_THEME_CATEGORY, tagItem.tagId + "");
						
						ThemeShopV6ViewParaObj paraObj = new ThemeShopV6ViewParaObj();
						paraObj.title = tagItem.tagName;
						paraObj.themeCataEnum = ThemeCataEnum.THEME_TAGIDS;
						// The list screen receives the tag id as localKey with the THEME_TAGIDS
						// mode, plus the category place id for download stats.
						paraObj.localKey = tagItem.tagId + "";
						Intent i = new Intent(ctx, ThemeShopV6ThemeListActivity.class);
			    		i.putExtra("activity_para_obj", paraObj);
			    		i.putExtra("placeId", DownloadStatHelp.PLACEID_CATAGORY);
			    		ctx.startActivity(i);
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
        mImageView1 = (ImageView) findViewById(R.id.img1);
        mImageView2 = (ImageView) findViewById(R.id.img2);
        mImageView3 = (ImageView) findViewById(R.id.img3);
        mImageView4 = (ImageView) findViewById(R.id.img4);
        mCircle = (FrameLayout) findViewById(R.id.circle);
		
	}
	
	/**
	 * Loads the theme categories and tags from the server.
	 */
	private void loadThemes() {
		// Both requests run one after the other on the calling worker thread.
		ServerResult<ThemeCataItem> srCatas = ThemeNetOptApi.getThemeCataNew_2011(ctx.getApplicationContext());
		ServerResult<TagItem> srTags = ThemeNetOptApi.getTagList_4031(ctx.getApplicationContext(),-1);
		sendThemeListUpdateMessage(srCatas, srTags);
	}
	
	private void sendThemeListUpdateMessage(ServerResult<ThemeCataItem> srCatas, ServerResult<TagItem> srTags){
		// Both results must be non-null, but only the tag request's status is checked.
		if(srTags != null && srCatas != null && srTags.getCsResult().isRequestOK()){
			cataList = srCatas.itemList;
			tagList = srTags.itemList;
			
			// Group the tags by their category id
			for(int i = 0; i < tagList.size(); i++){
				TagItem tagObj = tagList.get(i);
				ArrayList<TagItem> tList = cataTagMap.get(tagObj.cataId + "");
				if(tList == null){
					tList = new ArrayList<TagItem>();
					cataTagMap.put(tagObj.cataId + "", tList);
				}
				tList.add(tagObj);
			}
			
			// The view update itself happens on the UI thread in the handler.
			Message msg = handler.obtainMessage(MESSAGE_THEME_LIST_UPDATE);
			msg.sendToTarget();
		}else{
			// The failure path also switches to the UI thread before touching views or showing the
			// network toast.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (bFirstLoad) {
						bInitFlag = true;
						wait_layout.setVisibility(View.GONE);
						neterror_layout.setVisibility(View.VISIBLE);
					} else
						wait_layout2.setVisibility(View.GONE);
					ShopNetTool.toastShowSpacTime(ctx,
							R.string.txt_network_problem);
				}
			});
		}
	}
	
	/**
	 * Static so it can run without a view instance; any exception from the download is caught and
	 * printed.
	 */
	public static void loadServerImgRes(final Context ctx) {
		ThreadUtil.executeMore(new Runnable(){
			public void run() {
				try{
					downTagImgRes(ctx);	
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	/** Downloads the cover image and the tag icons that are not cached yet. */
	private static void downTagImgRes(final Context ctx) {
		ArrayList<String> imgList = new ArrayList<String>();
		// The cover URL goes first in the list, and its file name is saved in preferences.
		ServerDetailResult<String> sdr = ThemeNetOptApi.getCoverUrl_2(ctx);
		if (null != sdr && null != sdr.detailItem) {
			String coverUrl = sdr.detailItem;
			imgList.add(coverUrl);
			ThemeShopV6PreferencesUtils.setLoadingImgName(
					Global.getContext(),
					Global.getPicNameFromUrlWithSuff(coverUrl));
		}
		
		// Tags for icons come from ProtocolController, not from the request used by loadThemes;
		// tags whose icon URL is empty are skipped.
		ServerResult<TagItem> srTags = ProtocolController.getThemeCategoryList();
		if (null != srTags && srTags.getCsResult().isRequestOK()) {
			ArrayList<TagItem> tagList = srTags.itemList;
			if (null != tagList) {
				for (int i = 0; i < tagList.size(); i++) {
					TagItem tagItem = tagList.get(i);
					if (!"".equals(tagItem.iconUrl)) {
						imgList.add(tagItem.iconUrl);
					}
				}
			}
		}
		
		// Each URL maps to a file in the category picture cache; only files not yet on disk are
		// downloaded, one at a time on this thread.
		for (int j = 0; j < imgList.size(); j++) {
			String path = Global.url2path(imgList.get(j),
					Global.CACHES_CATEGORY_PIC);
			File pic = new File(path);
			if (!pic.exists()) {
				Global.downloadImageByURL(imgList.get(j), path);
			}
		}
	}
	
	/**
	 * Running stick animation, kept so a new start can cancel it first.
	 */
	ObjectAnimator mAnimator;
	public void stickAnimate(View view) {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		
		PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
		PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
		PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
		// Example: height 40 and top 100 move y from 120 to 100 while scale and alpha go from 0 to
		// 1 over 500 ms.
		int transY = view.getHeight()/2;
		int y = view.getTop();
		PropertyValuesHolder pvhTransY = PropertyValuesHolder.ofFloat("y", y + transY, y);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhY, pvhX, pvhTransY, pvhAlpha);
		objectAnimator.setDuration(500);
		objectAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animator) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animator) {
			}
			
			@Override
			public void onAnimationEnd(Animator animator) {
				// Clears the field only if it still refers to this animator, so an older animator
				// ending cannot drop a newer one.
				if (mAnimator == animator) {
					mAnimator = null;
				}
				
			}
			
			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
		objectAnimator.start();
		// Stored after start so the next call can cancel it.
		mAnimator = objectAnimator;
	}

}
