/*
 * Translates between the shop's module type strings, server category IDs, FileType values and type
 * indexes, and queues theme downloads with the download service. The download, pause and cancel
 * methods hand their work to ThreadUtil.executeMore and share one static
 * DownloadServerServiceConnection. bindService creates that connection only when none is held, and
 * unbindService clears it. startDownTheme binds, adds and unbinds inside a lock on the class,
 * while startDownThemeR, cancel and getThemePath leave the connection bound for the next caller to
 * reuse. Both start methods report the download to ThemeDownloadPathAnalysis and then call
 * Global.downloadImageByURL for the icon.
 */
package com.nd.hilauncherdev.shop.shop3.appsoft;

import android.content.Context;
import android.content.Intent;

import com.nd.hilauncherdev.analysis.ThemeDownloadPathAnalysis;
import com.nd.hilauncherdev.framework.httplib.AbstractDownloadWorker;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.launcher.config.BaseConfig;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.net.ThemeShopNetApi;
import com.nd.hilauncherdev.shop.shop3.db.DowningTaskItem;
import com.nd.hilauncherdev.shop.shop3.db.LocalAccessor;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.BaseDownloadInfo;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadServerService;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadServerServiceConnection;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.filetype.FileType;

import java.util.HashSet;

public class ThemeAppDownUtil {
	/**
	 * Recognised only by ModuleTypeToTypeIndex; ModuleTypeToFileType treats "font" as a plain
	 * theme, and isModuleType rejects it.
	 */
	public static final String MODULE_FONT = "font";
	
	public static final int MODULE_SERVER_ID_LOCKSCREEN = 80001;	//锁屏服务器端分类ID：80001
	public static final int MODULE_SERVER_ID_ICONS = 80002;	// 图标 服务器端分类ID：80002
	public static final int MODULE_SERVER_ID_WEATHER = 80004; 	// 天气 服务器端分类ID：80004
	public static final int MODULE_SERVER_ID_SMS = 80010; // 短信 服务器端分类ID：80010		
	public static final int MODULE_SERVER_ID_BAIDU_INPUT = 80011;	// 百度输入法 服务器端分类ID：80011    
	
	/**
	 * Unknown or null ids fall back to FILE_THEME, because each test calls equals on the literal;
	 * for example, "wallpaper" yields FILE_THEME even though isModuleType accepts it.
	 */
	public static FileType ModuleTypeToFileType(String id)
	{
		FileType fileType = FileType.FILE_THEME;
		if("widget@lockscreen".equals(id)){
			fileType = FileType.FILE_LOCK; 
		}else if("icons".equals(id)){
			fileType = FileType.FILE_ICON; 
		}else if("widget@baidu_input".equals(id)){
			fileType = FileType.FILE_INPUT; 
		}else if("widget@sms".equals(id)){
			fileType = FileType.FILE_SMS; 
		}else if("weather".equals(id)){
			fileType = FileType.FILE_WEATHER; 		
		} 
		return fileType;
	}
	
	/**
	 * Returns 3 for ordinary themes; for example, "weather" gives 9 and "font" gives 2.
	 */
	public static int ModuleTypeToTypeIndex(String id)
	{
		int typeIndex = 3;//普通
		if("widget@lockscreen".equals(id)){
			typeIndex = 5; 
		}else if("icons".equals(id)){
			typeIndex = 6;  
		}else if("widget@baidu_input".equals(id)){
			typeIndex = 7;
		}else if("widget@sms".equals(id)){
			typeIndex = 8;  
		}else if("weather".equals(id)){
			typeIndex = 9; 		
		} else if(MODULE_FONT.equals(id)){
			typeIndex = 2; 
		}
		return typeIndex;
	}	
	
	/**
	 * Any ID outside the five constants, such as 80003, returns an empty string, which
	 * ModuleTypeToFileType then maps to FILE_THEME.
	 */
	public static String ServerTypeIdToModuleType(int typeId)
	{
		String id = "";
		switch (typeId) {
		case MODULE_SERVER_ID_LOCKSCREEN:
			id = "widget@lockscreen";
			break;
		case MODULE_SERVER_ID_ICONS:
			id = "icons";
			break;
		case MODULE_SERVER_ID_WEATHER:
			id = "weather";
			break;
		case MODULE_SERVER_ID_BAIDU_INPUT:
			id = "widget@baidu_input";
			break;
		case MODULE_SERVER_ID_SMS:
			id = "widget@sms";
			break;
		default:
			break;
		}
		return id;
	}
	
	/**
	 * Reverses ModuleTypeToFileType for the five module types; every other FileType gives an empty
	 * string, and a null argument throws NullPointerException from the enum switch.
	 */
	public static String FileTypeToModuleType(FileType fileType)
	{
		String id = "";
		switch (fileType) {
		case FILE_LOCK:
			id = "widget@lockscreen";
			break;
		case FILE_ICON:
			id = "icons";
			break;
		case FILE_WEATHER:
			id = "weather";
			break;
		case FILE_INPUT:
			id = "widget@baidu_input";
			break;
		case FILE_SMS:
			id = "widget@sms";
			break;
		default:
			break;
		}
		return id;
	}	
	
	public static boolean isModuleType(String id){
		HashSet<String> typeSet = new HashSet<String>();
		typeSet.add("widget@lockscreen");  //锁屏 
		typeSet.add("icons");  //图标
		typeSet.add("widget@baidu_input");  //输入法
		typeSet.add("widget@sms");  //短信
		typeSet.add("wallpaper");  //壁纸
		typeSet.add("weather");  //天气	
        // Appending "" turns a null id into "null", so a null id returns false instead of
        // throwing.
        return typeSet.contains(id+"");
	}
	
	private static DownloadServerServiceConnection mConnection;
	/**
	 * 开始下载theme
	 */
	public static void startDownThemeR(final Context ctx, final String themeID, String themeDownUrl, 
			final String appTitle, final String icoPath, final String cid)
	{
		// Always downloads as FILE_THEME whatever cid holds and hides the progress notification.
		// Unlike startDownTheme, it records no DowningTaskItem and does not unbind. A null URL
		// does nothing.
		if(themeDownUrl != null){			
			final String path = Global.url2path(icoPath,Global.CACHES_HOME_MARKET);
			StringBuffer downLink = new StringBuffer(themeDownUrl);
			// Global request values are appended only to links containing .aspx or .ashx; all
			// other URLs are used unchanged.
			if(themeDownUrl.contains(".aspx") || themeDownUrl.contains(".ashx")){
				ThemeShopNetApi.addGlobalRequestValue(ctx, downLink);
			}
			themeDownUrl = downLink.toString();
			
			final FileType downType = FileType.FILE_THEME;
			// The package is saved as themeID plus ".apt" under Global.PACKAPGES_HOME, and path is
			// where the icon is cached.
			final BaseDownloadInfo downloadInfo = new BaseDownloadInfo(themeID,downType.getId(),
					themeDownUrl,appTitle,
					Global.PACKAPGES_HOME,
					themeID+".apt",path);   
			
			//下载中不显示通知
			downloadInfo.setNoNotification();
			
			//统计主题资源的下载情况			
			sendThemeResourceAnalysis(themeID, downloadInfo);
			
			ThreadUtil.executeMore(new Runnable() {
				@Override
				public void run() {
					// 共用一个连接：绑定、加任务、解绑不能与其他下载交错，否则任务会丢失
					synchronized (ThemeAppDownUtil.class) {
						bindService(ctx);
						addDownloadTask(downloadInfo);
					}
					// The icon is fetched outside the lock, after the task is queued, so a slow
					// image download does not hold up other threads' bind-and-add steps.
					Global.downloadImageByURL(icoPath, path);
				}
			});
		}
	}

	/**
	 * Copies the current position and source values from ThemeDownloadPathAnalysis into the task's
	 * extra info, tags the task as free, and sends the same values as an analytics event.
	 */
	private static void sendThemeResourceAnalysis(final String themeID, final BaseDownloadInfo downloadInfo) {
		int posType = ThemeDownloadPathAnalysis.getThemeDownloadPathAnalysisPostionType();
		int posTypeId = ThemeDownloadPathAnalysis.getThemeDownloadPathAnalysisPostionTypeId();
		downloadInfo.putAdditionInfo("serThemeId", themeID);
		String themeSp = String.valueOf(ThemeDownloadPathAnalysis.getThemeDownloadPathAnalysisSP());
		downloadInfo.putAdditionInfo("themeSp", themeSp);
		downloadInfo.putAdditionInfo("postionType", String.valueOf(posType));
		downloadInfo.putAdditionInfo("postionTypeId", String.valueOf(posTypeId));
		downloadInfo.putAdditionInfo("ResAttributes", ThemeDownloadPathAnalysis.RES_ATTRIBUTES_FREE + "");
		ThemeDownloadPathAnalysis.sendThemeDownloadPathAnalysisSP(themeID, themeSp, ThemeDownloadPathAnalysis.FLAG_DOWNLOAD_THEME, 
				posType, posTypeId, ThemeDownloadPathAnalysis.RES_ATTRIBUTES_FREE);
	}
	
	/**
	 * 开始下载theme
	 */
	public static void startDownTheme(final Context ctx, final String themeID, String themeDownUrl, 
			final String appTitle, final String icoPath, final String cid)
	{
		// Chooses the FileType from cid and saves a DowningTaskItem to the local database before
		// queuing the task. A null URL does nothing.
		if(themeDownUrl != null){			
			final String path = Global.url2path(icoPath,Global.CACHES_HOME_MARKET);
			StringBuffer downLink = new StringBuffer(themeDownUrl);
			if(themeDownUrl.contains(".aspx") || themeDownUrl.contains(".ashx")){
				ThemeShopNetApi.addGlobalRequestValue(ctx, downLink);
			}
			themeDownUrl = downLink.toString();
			
			// For example, cid "icons" gives FILE_ICON, while a null or unknown cid gives
			// FILE_THEME.
			final FileType downType = ModuleTypeToFileType(cid);
			final BaseDownloadInfo downloadInfo = new BaseDownloadInfo(themeID,downType.getId(),
					themeDownUrl,appTitle,
					Global.PACKAPGES_HOME,
					themeID+".apt",path);   
			
			//统计主题资源的下载情况			
			sendThemeResourceAnalysis(themeID, downloadInfo);
			
			ThreadUtil.executeMore(new Runnable() {
				@Override
				public void run() {
					DowningTaskItem task = new DowningTaskItem();
	            	task.themeName = downloadInfo.getTitle();
	            	task.themeID = downloadInfo.getIdentification();
	             	task.startID = 1;
	             	task.isUpdate = 0;
	             	task.state = 1;
	             	task.themeVersion = 1;
	             	task.downUrl = downloadInfo.getDownloadUrl();
	             	task.picUrl = icoPath;
	             	task.price = "0";
	             	task.marketUrl = "";
	            	task.cid = cid + "";
	             	// A failed database write is only logged, and the download is still queued.
	             	try {
						LocalAccessor.getInstance(ctx).updateDowningTaskItem(task);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					synchronized (ThemeAppDownUtil.class) {
						bindService(ctx);
						addDownloadTask(downloadInfo);
						unbindService(ctx);
					}
					
					Global.downloadImageByURL(icoPath, path);
				}
			});
		}
	}
	
	/**
	 * Binds through the application context and ignores ctx; it acts only when no connection is
	 * held.
	 */
	private static void bindService(Context ctx){
		if(mConnection == null){
			try {
				mConnection = new DownloadServerServiceConnection(BaseConfig.getApplicationContext());
				BaseConfig.getApplicationContext().bindService(new Intent(BaseConfig.getApplicationContext(),
						DownloadServerService.class), mConnection, Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 添加一个下载任务
	 * @param downInfo 下载任务信息
	 */
	private static void addDownloadTask(BaseDownloadInfo downInfo){
		// A null task or a missing connection drops the request silently.
		if(downInfo != null){
			if(mConnection != null){
				mConnection.addDownloadTask(downInfo);
			}
		}
	}
	
	private static void unbindService(Context ctx){
		if(mConnection != null){
			try {
				// The field is cleared only after a successful unbind, so the next bindService
				// call creates a fresh connection; if unbinding throws, the old connection stays
				// in the field.
				BaseConfig.getApplicationContext().unbindService(mConnection);
				mConnection = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 暂停
	 * @param themeId
	 */
	public static void pause(final Context ctx, final String themeId){
		ThreadUtil.executeMore(new Runnable() {
			@Override
			public void run() {
				// Binds, pauses and unbinds; with a null themeId, only the bind and unbind happen.
				bindService(ctx);
				if(themeId != null){
					if(mConnection != null){
						mConnection.pause(themeId);
					}
				}
				unbindService(ctx);
			}
		});
	}
	
	/**
	 * Runs on the caller's thread and returns the service's task record, not a file path. It
	 * returns null when themeId is null or no connection exists, and it leaves the connection
	 * bound.
	 */
	public static BaseDownloadInfo getThemePath(Context ctx,String themeId){
		bindService(ctx);
		BaseDownloadInfo taskItem = null;
		if(themeId != null){
			if(mConnection != null){
				taskItem = mConnection.getDownloadTask(themeId);
			}
		}
		return taskItem;
	}

	/**
	 * 取消
	 * @param themeId
	 */
	public static void cancel(final Context ctx, final String themeId){	
		ThreadUtil.executeMore(new Runnable() {
			@Override
			public void run() {
				bindService(ctx);
				if(themeId != null){
					if(mConnection != null){
						// The record is fetched before cancelling so the broadcast can carry it;
						// the bindService call inside getThemePath does nothing here because
						// mConnection is already set.
						BaseDownloadInfo taskItem = getThemePath(ctx, themeId);	
						boolean result = mConnection.cancel(themeId);
						// The stop broadcast with state 2 is sent only when the service reports
						// that the cancel succeeded.
						if(result){
							//发送停止下载广播
							AbstractDownloadWorker.sendStateBroadcast(ctx, taskItem, 2);
						}
					}
				}
			}
		});
	}

}
