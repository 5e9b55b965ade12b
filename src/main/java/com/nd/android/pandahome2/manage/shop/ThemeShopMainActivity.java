/*
 * A splash screen that shows a cached background image and then opens ThemeShopV2MainActivity,
 * closing itself. If preferences say the theme shop process has already loaded, it switches at
 * once. Otherwise a background task posts the switch to the main-thread handler with a 500 ms
 * delay.
 */
package com.nd.android.pandahome2.manage.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.shop3.ThemeShopV2MainActivity;
import com.nd.hilauncherdev.shop.util.SUtil;
import com.nd.hilauncherdev.shop.util.ThemeShopV6PreferencesUtils;

public class ThemeShopMainActivity extends Activity {

	/**
	 * Created with the activity on the main thread, so posted runnables start the next screen on
	 * the UI thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_shop_v6_splash);
		loadImg(findViewById(R.id.splash_bg));
		if (ThemeShopV6PreferencesUtils.isLoadedThemeShopProcess(this)) {
			startMainActivity();
		} else {
			ThreadUtil.executeMore(new Runnable() {
				public void run() {
					handler.postDelayed(new Runnable() {
						public void run() {
						    startMainActivity();
						}
					}, 500);
				}
			});
		}
	}
	
	public void startMainActivity() {
        Intent mainIntent = new Intent(this,
                ThemeShopV2MainActivity.class);
        startActivity(mainIntent);
        // Removes the splash from the back stack, so Back does not return to it.
        finish();		
	}
	
	public void loadImg(View imgView) {
		String serverImgName = ThemeShopV6PreferencesUtils.getLoadingImgName(this);
		// An empty name, or a missing drawable, keeps the layout's default background.
		if (!"".equals(serverImgName)) {
	    	String picname = Global.CACHES_CATEGORY_PIC+serverImgName;
	    	String path = SUtil.renameRes(picname);             
	    	Drawable splashDrawable = Global.getDrawableFromPath(path);
			if (splashDrawable != null) {
				imgView.setBackgroundDrawable(splashDrawable);
			}
		}
	}
}
