package com.nd.hilauncherdev.shop.shop6;

/**
 * 
 * 类说明：启动主题商店需要的全局常量
 */
public class ThemeShopV6Constant {
	 /**
	  * 主题分类id
	  */
     public static final String THEME_CATAGORY_ID = "catagory_id";
	
	 /**
	  * 搜索关键字
	  */
	 public static final String THEME_SEARCH_KEY = "search_key";
	 
	 /**
	  * activity 标题
	  */
     public static final String ACTIVITY_TITLE = "activity_title"; 
	 
     /**
      * activity 传递的参数对象
      */
     public static final String ACTIVITY_PARA_OBJ = "activity_para_obj"; 
}
