package com.nd.hilauncherdev.folder.model;

import android.view.View;

/**
 * 监听文件夹展开或盒上的动画结果Listener
 */
public interface FolderAnimationListener {

	/**
	 * 展开动画结束
	 * @param folderView
	 */
	public void onOpenAnimationEnd(View folderView);
	
	/**
	 * 合上动画结束
	 * @param folderView
	 */
	public void onCloseAnimationEnd(View folderView);
	
}
