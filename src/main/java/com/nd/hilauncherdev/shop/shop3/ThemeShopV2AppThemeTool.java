/*
 * Static helpers that apply a theme and check whether an APK theme is installed. Applying from an
 * activity stores a splash window in the detail activity's static field, and the window's click
 * callback runs the cross-process apply. From any other context, the apply is handed to
 * ThreadUtil.executeMore instead. APK themes are imported and applied from a splash callback, and
 * an APK theme counts as installed when its ID resolves as a package.
 */
package com.nd.hilauncherdev.shop.shop3;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.shop3.customview.SplashWindow;
import com.nd.hilauncherdev.shop.shop6.themedetail.ThemeShopV6DetailActivity;
import com.nd.hilauncherdev.theme.ThemeShopLocalThemeServiceUtil;

/**
 * 主题相关方法
 */
public class ThemeShopV2AppThemeTool {

    /**
     * 应用启动器主题(V6)
     */
    public static void ShopV6SendApplyBroadCast(Context ctx, final String newThemeID) {
        // An activity context takes the splash-window path, and any other context takes the
        // background path below.
        if (ctx instanceof Activity) {
            ThemeShopV6DetailActivity.splashWindow = new SplashWindow(ctx, Global.R(R.string.tab1_apply_theme),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ThemeShopLocalThemeServiceUtil.applyThemeWithoutDialogCrossProcess(ctx, newThemeID);
                        }
                    }, true);
        } else {
            ThreadUtil.executeMore(new Runnable() {
                @Override
                public void run() {
                    ThemeShopLocalThemeServiceUtil.applyThemeWithoutDialogCrossProcess(ctx, newThemeID);
                }
            });
        }
    }
    
    /**
     * 应用安卓安装包APK主题
     * 
     */
    public static void ShopV2SendApplyAKPThemeBroadCast(final Context ctx, final String newThemeID) {
        new SplashWindow(ctx, Global.R(R.string.tab1_apply_theme),
                new View.OnClickListener() {
            @Override public void onClick(View v) {
        ThemeShopV3LauncherExAPI.sendImportAndApplyAPK(ctx, newThemeID);
        // Blocks the thread running this callback for five seconds after the import-and-apply
        // request is sent.
        SystemClock.sleep(5000);
            }
        }, true);      
    }
    
    /** 判断是否已安装该主题 */
    public static boolean isInstallAPKThemeID(Context context, String newThemeID) {
    	
        boolean bReturn = true;
        PackageManager packageManager = context.getPackageManager();
        try {
            // The theme ID is looked up as a package name; NameNotFoundException means no such
            // package is installed, which turns the result false.
            packageManager.getApplicationInfo(newThemeID, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            bReturn = false;
        }
        return bReturn;
    }
    

}
