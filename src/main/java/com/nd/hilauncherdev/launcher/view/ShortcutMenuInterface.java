package com.nd.hilauncherdev.launcher.view;

import android.view.View;

import com.nd.hilauncherdev.launcher.screens.CellLayout;
import com.nd.hilauncherdev.launcher.touch.DropTarget;

/**
 * 快捷菜单相关 action接口
 * 
 */
public interface ShortcutMenuInterface {
	
	/**
	 * summary:(菜单消失)
	 */
	public void dismiss();
	
	/**
	 * summary:(菜单是否处于显示状态)
	 */
	public boolean isShowing();
	
	/**
	 * summary:(获取当前操作的dropInfo)
	 * return Object
	 */
	public Object getDragInfo();
	
	/**
	 * summary:(显示出快捷菜单,需要传递长按图标的信息点( 当前拖动过程中的dropInfo 、被长按聚焦的图标 、cellLayoutTarget))
	 * return void
	 */
	public void show(CellLayout.CellInfo cellInfo , View v , DropTarget cellLayoutTarget);
}
