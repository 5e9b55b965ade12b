/*
 * A lazily created singleton that maps search URL prefixes to lists of regex rules for
 * FileTool.process. getREList first tries two special URL tests and otherwise uses the first key
 * contained in the URL. Both easouSearch keys share one list object.
 */
package com.base.tool;

import com.base.constClass.URLPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class REManager
{
	private static REManager _instance = null;
	
	private HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
	
	private REManager()
	{
		// 百度搜索
		ArrayList<String> baiduRules = new ArrayList<String>();
		baiduRules.add("id=\"page_hd\"###REPLACE BY###id='page_hd' style='display: none;'");
		baiduRules.add("id=\"page_ft\"###REPLACE BY###id='page_ft' style='display: none;'");
		baiduRules.add("class=\"ec_wise_ad\"###REPLACE BY###class='ec_wise_ad' style='display: none;'");
		baiduRules.add("class=\"bc relate\"###REPLACE BY###class='bc relate' style='display: none;'");
		
		hashMap.put(URLPath.BAIDU_SEARCH, baiduRules);
		
		// 淘宝搜索
		ArrayList<String> taobaoRules = new ArrayList<String>();
		// [\s\S]*? matches lazily across newlines, so each rule removes a block up to its nearest
		// closing tag.
		taobaoRules.add("<header id=\"header\">[\\s\\S]*?</header>");
		taobaoRules.add("<div class=\"guide-keyword\">[\\s\\S]*?</footer>");
		hashMap.put(URLPath.taobaoSearch, taobaoRules);
		// 易搜搜索
		ArrayList<String> easouRules = new ArrayList<String>();
		easouRules.add("<div class=\"topsearch\">[\\s\\S]*?<div class=\"topnav\"[\\s\\S]*?\"></div>");
		easouRules.add("<header class=\"header\">[\\s\\S]*?</header>");
		easouRules.add("<dt class=\"other-mod-tit\">[\\s\\S]*?</body>");
		easouRules.add("<div class=\"similar\">相关搜索[\\s\\S]*?style=\"display:none;\"/>[\\s\\S]*?style=\"display:none;\"/>");
		easouRules.add("<!-- #result-wrap -->[\\s\\S]*?easou.com</a><br/></div>");
		hashMap.put(URLPath.easouSearch, easouRules);
		// The same list object is stored under two keys, so a change to it shows under both.
		hashMap.put(URLPath.easouSearch2, easouRules);
	}
	
	/**
	 * The instance is built on the first call. Later calls return that same one.
	 */
	public static REManager getInstance()
	{
		if (_instance == null)
		{
			_instance = new REManager();
		}
		return _instance;
	}
	
	public Boolean hasSpecialUrl(String url)
	{
		// When nothing matches, findKey returns the string "null", which is not a key, so this
		// yields false.
		String s = findKey(url);
		return hashMap.containsKey(s);
	}
	
	public static final String REPLACE_BY_SPLITTOR = "###REPLACE BY###";
	
	public ArrayList<String> getREList(String url)
	{
		ArrayList<String> list = null;
		
		// 百度搜索界面
		if (URLPath.isSearchOnBaidu(url))
		{
			list = hashMap.get(URLPath.BAIDU_SEARCH);
		}
		else if(URLPath.isEasouNextPage(url))
		{
			// Next-page URLs are given the easouSearch list, the same object stored under
			// easouSearch2.
			list = hashMap.get(URLPath.easouSearch);
		}
		else
		{
			// HashMap order is unspecified, so a URL containing two keys may get either list.
			url = findKey(url);
			list = hashMap.get(url);
		}
		return list;
	}
	
	private String findKey(String url)
	{
		Set<String> keySet = hashMap.keySet();
		Iterator<String> iterator = keySet.iterator();
		while (iterator.hasNext())
		{
			String next = iterator.next();
			if (url.indexOf(next) >= 0)
			{
				return next;
			}
		}
		// hashMap.get of this sentinel returns null, so FileTool.process leaves the source
		// unchanged.
		return "null";
	}
}
