/*
 * Runs the theme shop's main screen, which has a top bar, a content frame and tab buttons that
 * swap cached CommonAppView tabs into the frame. onCreate flags the shop as running and
 * initializes global state. It then builds the layout, registers the tab keys and shows the first
 * tab. Finally it broadcasts an exit action, so a shop running under any other package quits,
 * while its own receiver quits this one when such a broadcast comes from a different package.
 * Resume and destroy events fan out to every cached tab. Back first closes the menu, then lets the
 * tab consume it, then needs a second press within two seconds to kill the process.
 */
package com.nd.hilauncherdev.shop.shop3;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.baidu.batsdk.BatSDK;
import com.google.analytics.tracking.android.EasyTracker;
import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.kitset.Analytics.HiAnalytics;
import com.nd.hilauncherdev.kitset.fileselector.FileClickCallback;
import com.nd.hilauncherdev.kitset.util.StringUtil;
import com.nd.hilauncherdev.kitset.util.SystemUtil;
import com.nd.hilauncherdev.kitset.util.TelephoneUtil;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.shop3.customview.SplashWindow;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6FuncThemeTabView;
import com.nd.hilauncherdev.shop.util.MessageHitUtil;
import com.nd.hilauncherdev.shop.util.ShopNetTool;
import com.nd.hilauncherdev.shop.util.ThemeShopV6PreferencesUtils;
import com.nd.hilauncherdev.theme.ThemeManagerFactory;
import com.nd.hilauncherdev.theme.data.ThemeGlobal;

import java.io.File;
import java.io.FileFilter;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 主题商店主Activity
 * 
 */
public class ThemeShopV2MainActivity extends Activity implements View.OnClickListener,
		FileClickCallback {

	public static final String TAG = "ThemeShopV2MainActivity";
	
	public static final String INTENT_FROM_THEMECENTER_PARM = "intentFromThemeCenter";
	public static final String INTENT_FROM_EVENPLANCENTER_PARM = "intentFromEvenPlanCenter";
	
	public static final int THEME_VIEW = 1;     //主题主View
	public static final int MODULE_VIEW = 2;    //模块主View
	public static final int SEARCH_VIEW = 3;    //搜索主View
	
	private static final int MENU_LOCAL_THEME_IMPORT_APT = 1; // 导入APT
	
	/**
	 * Sentinel that currentMark holds until the first tab is shown; setButtonSelected routes it
	 * through its default branch, i.e. the theme button.
	 */
	public static final int defaultMark = -1;
	
	private Context mContext;
	public static boolean isSingleAppTagMode = false;  //是否是应用商店单一标签模式
	/**
	 * Static, so the 2G toast appears once per process, not once per activity instance.
	 */
	public static boolean isFirst2GTip = true; //是否是第一次提示2G流量
	
	public static boolean isFromEvenPlanCenter = false;//是否来自于活动中心
	/**
	 * Static and shared with other classes; exitThemeMarket also clears it before killing the
	 * process.
	 */
	public static boolean isRunning = false; //主题商店是否在运行(在oncreate赋值为true，在ondestory为false)
	
	private int currentMark = defaultMark;
	
	/**
	 * Keyed by tab mark. A null value means registered but not yet built. Insertion order fixes
	 * the order in which tabs get onResume and onDestroy (THEME, then SEARCH).
	 */
	private LinkedHashMap<Integer, CommonAppView> viewCache = new LinkedHashMap<Integer, CommonAppView>();
	
	private ThemeMarketExitReceiver mThemeMarketExitReceiver = new ThemeMarketExitReceiver();
	private FrameLayout contentFrame;
	private LinearLayout themeButton;
	private LinearLayout moduleButton;
	private LinearLayout searchButton;
    private ThemeShopTopBar mTopBar; 
	
    private boolean isFromThemeCenter;
    
    private boolean isExit = false;
    private boolean hasTask = false;
    /**
     * Runs two seconds after the first back press and resets the flag, so a later single press
     * only shows the exit toast again.
     */
    Runnable exitTask = new Runnable()
    {
        @Override
        public void run()
        {
            isExit = false;
            hasTask = false;
        }
    };

 	/**延时Handler**/
 	private Handler handler = new Handler();

	private PopupWindow popupWindow;
    
	@Override
    protected void onNewIntent(Intent intent) {  
        System.out.println("onNewIntent");  
    }  

	@Override
	protected void onResume() {
	    super.onResume();
	    
        // The flag is cleared before toasting, so later resumes on a 2G network stay silent.
        if(isFirst2GTip && ShopNetTool.is2GNetwork(this)){
            isFirst2GTip = false; 
            ShopNetTool.toastShowSpacTime(this, R.string.theme_shop_v2_2g_tip);
        }
        
	    try {
	        if(viewCache != null){
	            // Values may be null for tabs that were registered but never shown, hence the
	            // per-entry check.
	            for(Integer key : viewCache.keySet()){
	              if(viewCache.get(key) != null){
	                viewCache.get(key).onResume();
	              }
	            }
	        }
        } catch (Exception e) {
            e.printStackTrace();
        }
	    
	    BatSDK.onResume(this);
	}
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mContext = this;
		// Records this process id; exitThemeMarket overwrites it with -123 before the process
		// ends.
		ThemeShopV6PreferencesUtils.setPrefsKeyProcess(this, android.os.Process.myPid());
		isRunning = true;
		
		isFromThemeCenter = getIntent().getBooleanExtra(INTENT_FROM_THEMECENTER_PARM, false);
		isFromEvenPlanCenter = getIntent().getBooleanExtra(INTENT_FROM_EVENPLANCENTER_PARM, false);
		
		if (isFromThemeCenter || isFromEvenPlanCenter)
			Global.initThemeShopAppFromMyThemeCenter(getApplicationContext(), ThemeShopV2MainActivity.this);
		else
			Global.initThemeShopApp(getApplicationContext(), ThemeShopV2MainActivity.this);
		
		// Must run before showChoosedView, because it creates contentFrame and the tab buttons
		// that showing a tab relies on.
		initContentFrame();
		
		IntentFilter filterThemeMarketExit = new IntentFilter(ThemeShopV3LauncherExAPI.THEME_MARKET_EXIT_ACTION);
		// Registered before sendExitMessage, but the broadcast carries this package's own name, so
		// this receiver ignores it and only other packages' shops exit.
		registerReceiver(mThemeMarketExitReceiver, filterThemeMarketExit);
		ThemeShopV2ForCategoryViewNew.loadServerImgRes(this);
		
		// Opening from the theme center picks MODULE_VIEW, which launches the wallpaper activity
		// and leaves the frame empty.
		showChoosedView(isFromThemeCenter ? MODULE_VIEW : THEME_VIEW);

		sendExitMessage();
		
	    // 初始化appflyer 推广平台
	    initAppflyer();
	}
	
	private void initAppflyer() {
	  String androidId = Settings.System.getString(this.getContentResolver(), Settings.System.ANDROID_ID);
	  String imei = TelephoneUtil.getIMEI(this.getApplicationContext());
      AppsFlyerLib.getInstance().setImeiData(imei);
      AppsFlyerLib.getInstance().setAndroidIdData(androidId);
      AppsFlyerLib.getInstance().startTracking(getApplication(), getString(R.string.theme_shop_appflyer_key));
      AppsFlyerLib.getInstance().setGCMProjectID(getString(R.string.theme_shop_appflyer_uninstall_key));
	}
	
	public void doLoadInitData(){
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this); 
		HiAnalytics.startUp(mContext);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
		
 	@Override
	protected void onPause() {
 		BatSDK.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; an unregistered receiver here would throw.
		unregisterReceiver(mThemeMarketExitReceiver);
		
        try {
            if(viewCache != null){
                for(Integer key : viewCache.keySet()){
                    if(viewCache.get(key) != null){
                        viewCache.get(key).onDestroy();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        hiddenPopWin();
        
        if(waitWindow != null && waitWindow.isShowing()){
            waitWindow.dismiss();
        }
        
		isRunning = false;
	}
	
	/***
	 * 初始化主控件
	 */
	private void initContentFrame() {
		setContentView(R.layout.theme_shop_v6);
		mTopBar = (ThemeShopTopBar) this.findViewById(R.id.themeshop_top_bar);
		
		contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
		themeButton = (LinearLayout) findViewById(R.id.themeButton);
		moduleButton = (LinearLayout) findViewById(R.id.moduleButton);
		searchButton = (LinearLayout) findViewById(R.id.searchButton);
		// Only THEME_VIEW and SEARCH_VIEW are pre-registered; MODULE_VIEW is added to the cache
		// only when first shown.
		registerView(THEME_VIEW);
        
		//隐藏模块按钮
		moduleButton.setVisibility(View.GONE);
		registerView(SEARCH_VIEW);
		
		registerTrigger(themeButton);
		registerTrigger(searchButton);
			
		findViewById(R.id.funcList).setVisibility(View.GONE);
	}

	/**
	 * 注册视图对象
	 * @param mark
	 */
	private final void registerView(int mark) {
		// A null placeholder; showChoosedView builds the real view lazily on first use.
		viewCache.put(mark, null);
	}
	
	/**
	 * 注册按钮点击事件
	 * @param view
	 */
	private final void registerTrigger(View view) {
	    view.setOnClickListener(this);
	}

	/**
	 * 显示视图对象
	 * @param mark
	 */
	private void showChoosedView(int mark) {
		// Example: from the theme tab, the first search click finds null, creates and caches the
		// search view, swaps button states, and replaces the frame content. Clicking search again
		// finds the same view already shown and only calls flushView. For MODULE_VIEW the created
		// view is null, so nothing below runs and the current tab stays.
		CommonAppView view = viewCache.get(mark);

		if (view == null) {
			view = createContentView(mark);
			viewCache.put(mark, view);
		}
		
		if (view != null) {
			onBeforeShowView(mark);
			
			CommonAppView currentView = getCurrentTab();
			// currentMark changes only when the frame actually gets a new child.
			if ((currentView == null) || (currentView != view)) {
				currentMark = mark;
				contentFrame.removeAllViews();// 删除已显示的项目
				contentFrame.addView(view);// 显示选中项目
			}
			
			if ((currentView != null) && (currentView == view))
				currentView.flushView();

			onAfterShowView(mark);
		}
	}
	
	/**
	 * 创建对应的Tab视图
	 * @return
	 */
	private CommonAppView createContentView(int mark){
		// An unknown mark falls through the switch and returns null, which showChoosedView treats
		// as nothing to show.
		CommonAppView view = null;
		
		switch (mark) {
			case THEME_VIEW:
				view = new ThemeShopV6FuncThemeTabView(ThemeShopV2MainActivity.this);
				((ThemeShopV6FuncThemeTabView)view).setInitTab(ThemeShopV6FuncThemeTabView.initOnLineTab);
				break;
			case MODULE_VIEW:
				Intent intent = new Intent();
				// Starts a separate activity by class name instead of returning a tab view, so
				// this case always yields null.
				intent.setClassName(mContext, "com.nd.hilauncherdev.myphone.mytheme.wallpaper.WallPaperMain");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SystemUtil.startActivity(mContext, intent);
				break;
			case SEARCH_VIEW: 
				view = new ThemeShopV2ForSearchView(ThemeShopV2MainActivity.this);
				break;
		}

		return view;
	}

	/**
	 * Tab显示前的操作 包括修正按钮状态
	 * @param mark
	 */
	private void onBeforeShowView(int mark) {
		// Deselects the previous button before selecting the new one. With the initial -1 this
		// deselects the theme button through setButtonSelected's default branch.
		int beforeMark = getCurrentTabMark();
		setButtonSelected(beforeMark, false);
		setButtonSelected(mark, true);
	}
	
	private void onAfterShowView(int mark) {

	}
	
	/**
	 * 获取当前显示的Tab对象
	 * @return CommonAppView
	 */
	public CommonAppView getCurrentTab() {
		CommonAppView view = null;
		
		if ((contentFrame != null) && (contentFrame.getChildCount() > 0)) {
			View childView = contentFrame.getChildAt(0);
			
			if (childView instanceof CommonAppView)
				view = (CommonAppView) childView;
		}
		
		return view;
	}
	
	/**
	 * 获取当前选中的Tab
	 * @return int
	 */
	public int getCurrentTabMark() {
		return this.currentMark;
	}
	
	/**
	 * Only direct TextView children are recolored: white when selected, black otherwise. Nested
	 * text views keep their color.
	 */
	public void setButtonTextColor(LinearLayout layout, boolean selected){
	    if(layout != null){
	        for(int i=0; i< layout.getChildCount(); i++){
	            View view = layout.getChildAt(i);
	            if(view instanceof TextView){
	                TextView item = (TextView)view;
	                if(selected){
	                    item.setTextColor(Color.WHITE);
	                }else{
	                    item.setTextColor(Color.BLACK);
	                }
	            }
	        }
	    }
	}
	/**
	 * 设置按钮为选择或未选中状态
	 * @param mark
	 */
	private void setButtonSelected(int mark, boolean selected) {
		switch (mark) {
			case THEME_VIEW:
				themeButton.setSelected(selected);
				setButtonTextColor(themeButton, selected);
				break;
			case MODULE_VIEW:
				moduleButton.setSelected(selected);
				setButtonTextColor(moduleButton, selected);
				break;
			case SEARCH_VIEW:
				searchButton.setSelected(selected);
				setButtonTextColor(searchButton, selected);
				break;
			default:
				themeButton.setSelected(selected);
				setButtonTextColor(themeButton, selected);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int mark = getShowViewMark(v);
		if (mark != defaultMark)
			showChoosedView(mark);
	}
	
	/**
	 * 根据View的Id获取主View的Mark值
	 * @param v
	 * @return
	 */
	private int getShowViewMark(View v) {
		// Ids that match no button still yield THEME_VIEW. Each known button also submits
		// analytics event 61700602 with its own value, "1" to "3".
		int mark = THEME_VIEW;
		int id = v.getId();
		
		if (id == R.id.themeButton) {
			mark = THEME_VIEW;
			HiAnalytics.submitEvent(mContext, 61700602, "1");
		} else if (id == R.id.moduleButton) {
			mark = MODULE_VIEW;
			HiAnalytics.submitEvent(mContext, 61700602, "2");
			hiddenPopWin();
		} else if (id == R.id.searchButton) {
			mark = SEARCH_VIEW;
			HiAnalytics.submitEvent(mContext, 61700602, "3");
		}
		return mark;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back handling runs in order: close an open top-bar menu, let the current tab consume the
		// key via flushView, show the exit toast on the first press, and exit on a second press
		// before exitTask resets isExit.
		boolean ret = true;
		
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if(mTopBar.isMenuShow()){
				mTopBar.toggleMenu();
			}else{
				CommonAppView currentView = getCurrentTab();
				if (currentView != null && currentView.flushView()) {
					return ret;
				} else if (!isExit)
		       {
		           isExit = true;
		           Toast.makeText(ThemeShopV2MainActivity.this, com.nd.android.launcher91.themeshop.R.string.theme_shop_v2_tip_back_exit, Toast.LENGTH_SHORT).show();
		           if (!hasTask)
		           {
		               // After 2000 ms exitTask clears isExit, so a second press later than that
		               // only shows the toast again.
		               handler.postDelayed(exitTask, 2000);
		           }
		           return ret;
		       } else
                    exitThemeMarket();
			}
		} else if ((keyCode == KeyEvent.KEYCODE_MENU)) {
			mTopBar.toggleMenu();
			return ret;
		}
		
		// Reached for other keys, for back with a repeat count, and after closing the menu.
		ret = super.onKeyDown(keyCode, event);
		
		return ret;
	}
	
    private void exitThemeMarket() {
        ThemeShopV6PreferencesUtils.setPrefsKeyProcess(this, -123);
        // The views and cache are cleared before finish; System.exit then ends the whole process,
        // which also resets every static flag.
        contentFrame.removeAllViews();
        viewCache.clear();
        isRunning = false;
        finish();
        System.exit(0);
    }

	private void sendExitMessage(){
		Intent intent = new Intent(ThemeShopV3LauncherExAPI.THEME_MARKET_EXIT_ACTION);
		// Tags the broadcast with this package, so receivers can tell their own exit signal from
		// another app's.
		intent.putExtra(ThemeShopV3LauncherExAPI.THEME_MARKET_EXIT_ACTION_PKGNAME_PARAM, getPackageName() + "");
		sendBroadcast(intent);
	}

	private class ThemeMarketExitReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing extra becomes the string "null" through the concatenation, which never
			// equals a package name, so an untagged exit broadcast always triggers an exit.
			String sourcePkg = intent.getStringExtra(ThemeShopV3LauncherExAPI.THEME_MARKET_EXIT_ACTION_PKGNAME_PARAM) + "";
			String currentPkg = context.getPackageName() + "";
			
			if (ThemeShopV3LauncherExAPI.THEME_MARKET_EXIT_ACTION.equalsIgnoreCase(action)) {
				if (!currentPkg.equals(sourcePkg))
				    exitThemeMarket();
			}
		}
	}
	
	@SuppressWarnings("unused")
	private void showPopUp(View v) {
	    // Shows the module tip only when no popup exists yet and the preference still allows it.
	    // It hides itself when tapped or after 5 seconds.
	    if( popupWindow == null && ThemeShopV6PreferencesUtils.getTipForModuleMain(getApplicationContext())){
	        popupWindow = MessageHitUtil.getMessageHitPop(this, v, getString(R.string.theme_shop_v6_theme_pophit_modulemain), Gravity.NO_GRAVITY, new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    hiddenPopWin();
                }
            });
	        handler.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    hiddenPopWin();
                }
            }, 5000);
	    }
	}
	
	/**隐藏Pop提示**/
	private void hiddenPopWin(){
        // Hiding a visible tip also turns its preference off, so the tip is never shown again.
        if( popupWindow != null && popupWindow.isShowing() ){
            popupWindow.dismiss();
            ThemeShopV6PreferencesUtils.setTipForModuleMain(getApplicationContext(), false);
        }
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
	    // The options menu appears only when the current tab is the theme tab and its isLocalIndex
	    // returns true; otherwise false suppresses it.
	    boolean prepared = false;
		CommonAppView currentView = getCurrentTab();
		if(currentView != null && currentView instanceof ThemeShopV6FuncThemeTabView){
		    ThemeShopV6FuncThemeTabView themeView = (ThemeShopV6FuncThemeTabView) currentView;
		    prepared = themeView.isLocalIndex();
		}
		return prepared;
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Dialog id 0 reaches onCreateDialog, which only defers to the superclass.
		if (item.getItemId() == R.id.action_addapt) {
		    showDialog(0);
		}
		return true;
	}

	private void buildMenu(Menu mMenu) {
		action_addapt = mMenu.findItem(R.id.action_addapt);
		action_own = mMenu.findItem(R.id.action_own);
	}
	
    @Override
    public Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    };
    
    MenuItem action_addapt = null;
    MenuItem action_own = null;
	
	private FileFilter fileFilter = new FileFilter() {
        // Accepts directories, so browsing can descend, and files whose suffix equals "apt" in any
        // case. For example "Blue.APT" passes, while "a.zip" and null fail.
        public boolean accept(File pathname) {
            if(pathname != null){
                if(pathname.isDirectory()){
                    return true;
                }else{
                    String filename = pathname.getName();
                    if(filename != null ){
                        String type = StringUtil.getFileSuffix(filename);
                        if("apt".equalsIgnoreCase(type)){
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    };
 
	
    private SplashWindow waitWindow;
    /**localthemefilelist的文件点击回调
     * @see com.nd.hilauncherdev.kitset.fileselector.FileClickCallback#onClickFile(android.view.View, java.lang.Object)
     */
    @Override
    public Object onClickFile(View view, final Object theme) {
        String title = getText(R.string.unzip_theme).toString();
        String message = getText(R.string.unzip_theme_waiting).toString();
        waitWindow = new SplashWindow(view.getContext(), title, message, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Queued 30 seconds ahead before the install is even attempted, so it is sent
                // whatever the outcome.
                handler.sendEmptyMessageDelayed(MSG_CODE_LOAD_APT_THEME_FAIL, 30 * 1000);
                final String path = theme.toString();
                // This suffix check is case-sensitive, unlike fileFilter. Other paths skip the
                // install and go straight to the refresh broadcast.
                if(theme.toString().endsWith("apt")){
                    String result = ThemeManagerFactory.getInstance().installAptTheme(path);
                    if(result == null){
                        //安装失败
                        handler.post(new Runnable() {
                            public void run() {
                                ViewFactory.getAlertDialog(mContext,
                                        mContext.getString(R.string.common_tip),
                                        mContext.getString(R.string.install_fail),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }, true).show(); 
                            }
                        });
                        return;
                    }
                }
                // Sent after every successful install and for non-apt paths, telling theme lists
                // to reload.
                sendBroadcast(new Intent(ThemeGlobal.INTENT_THEME_LIST_REFRESH));
            }
        });
        return null;
    }
    
    private static final int MSG_CODE_LOAD_APT_THEME_FAIL = 1;
}
