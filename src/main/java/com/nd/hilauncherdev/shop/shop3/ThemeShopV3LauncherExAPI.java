/*
 * Static broadcast receiver that keeps download records in step with theme events. It deletes a
 * download record by local theme id, and it maps a server theme id to the local id after an apt
 * install. It kills this process when another package announces a theme market exit.
 * sendImportAndApplyAPK sends the request to install and apply a theme by id.
 */
package com.nd.hilauncherdev.shop.shop3;

import android.content.Context;
import android.content.Intent;

import com.nd.hilauncherdev.kitset.util.StringUtil;
import com.nd.hilauncherdev.launcher.broadcast.HiBroadcastStaticReceiver;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.shop3.db.LocalAccessor;

/**
 * 主题安装BroadcastReceiver
 * 
 */
public class ThemeShopV3LauncherExAPI extends HiBroadcastStaticReceiver {
	
	public static final String THEME_DELETE_DOWN_LOG_ACTION = "nd.pandahome.request.theme.delete.downlog"; // 删除下载记录
	
	public static final String THEME_APT_INSTALL_RESULT = "nd.pandahome.response.theme.apt.install"; // 安装结果（成功）
	
	public static final String THEME_APT_INSTALL_RESULT_FAIL = "nd.pandahome.response.theme.apt.install.fail"; // 安装结果（失败）
	
	public static final String THEME_MARKET_EXIT_ACTION = "nd.pandahome.THEME_MARKET_EXIT_ACTION";
	public static final String THEME_MARKET_EXIT_ACTION_PKGNAME_PARAM = "nd.pandahome.THEME_MARKET_EXIT_ACTION_PKGNAME_PARAM";

	public static final String THEME_PARAMETER_THEME_ID = "themeid"; // 主题ID参数

    private static final String THEME_APK_INSTALL_AND_APPLY = "nd.pandahome.request.theme.apk.install_apply";

	public static void sendImportAndApplyAPK(Context context,String themeID){
			Intent i = new Intent(THEME_APK_INSTALL_AND_APPLY);
			i.putExtra(THEME_PARAMETER_THEME_ID, themeID);
			// Also reaches receivers in apps that are in the stopped state, which Android
			// otherwise skips.
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			context.sendBroadcast(i);
	}

	@Override
	public void onReceiveHandler(Context context, Intent intent) {
		 if(intent==null){
			 return;
		 }
		
		 String action = intent.getAction();
		 if(action==null){
			 return;
		 }
	
		// 初始化Global参数
		Global.initDBPath(context);
        if (THEME_DELETE_DOWN_LOG_ACTION.equals(action)) { // 删除下载记录
            String newThemeID = intent.getStringExtra(THEME_PARAMETER_THEME_ID);
            if(newThemeID==null){
                // A missing id becomes an empty string, so the delete call never receives null.
                newThemeID = "";
            }
            try {
                LocalAccessor.getInstance(context).deleteDowningTaskByNewThemeID(
                        newThemeID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(THEME_APT_INSTALL_RESULT.equalsIgnoreCase(action)){ // 主题安装
            try {
                String serverThemeID = intent.getStringExtra("serverThemeID"); // 服务器主题ID 
                String newThemeID = intent.getStringExtra(THEME_PARAMETER_THEME_ID); // 本地主题ID 
                // The mapping update runs only when a local id is present; the server id may still
                // be null.
                if (!StringUtil.isEmpty(newThemeID)) {
                    LocalAccessor.getInstance(context).updateDownTaskItemForNewThemeID(serverThemeID,
                            newThemeID);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
		}else if(THEME_MARKET_EXIT_ACTION.equalsIgnoreCase(action)){ //主题中心退出
			// As in the activity's receiver, a missing package extra becomes "null", which always
			// differs from this package and so kills the process.
			String sourcePkg = intent.getStringExtra(THEME_MARKET_EXIT_ACTION_PKGNAME_PARAM) + "";
			String currentPkg = context.getPackageName() + "";
			if(!currentPkg.equals(sourcePkg)){
				System.exit(0);
			}
		}
	}
}
