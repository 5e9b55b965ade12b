package com.base.tool;

import com.base.constClass.URLPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Maps search URL keys to filter rules applied by FileTool.process. The single instance is created
 * on the first getInstance call.
 */
public class REManager
{
	private static REManager _instance = null;
	
	private HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
	
	private REManager()
	{
		// 百度搜索
		ArrayList<String> regEx31 = new ArrayList<String>();
		// Each rule is a pattern, REPLACE_BY_SPLITTOR, then a replacement. Baidu elements are kept
		// but hidden with display:none.
		regEx31.add("id=\"page_hd\"###REPLACE BY###id='page_hd' style='display: none;'");
		regEx31.add("id=\"page_ft\"###REPLACE BY###id='page_ft' style='display: none;'");
		regEx31.add("class=\"ec_wise_ad\"###REPLACE BY###class='ec_wise_ad' style='display: none;'");
		regEx31.add("class=\"bc relate\"###REPLACE BY###class='bc relate' style='display: none;'");
		
		hashMap.put(URLPath.BAIDU_SEARCH, regEx31);
		
		// 淘宝搜索
		ArrayList<String> regEx1 = new ArrayList<String>();
		// Rules without the separator delete what they match. [\s\S]*? spans line breaks and stops
		// at the first closing match.
		regEx1.add("<header id=\"header\">[\\s\\S]*?</header>");
		regEx1.add("<div class=\"guide-keyword\">[\\s\\S]*?</footer>");
		hashMap.put(URLPath.taobaoSearch, regEx1);
		// 易搜搜索
		ArrayList<String> regEx2 = new ArrayList<String>();
		regEx2.add("<div class=\"topsearch\">[\\s\\S]*?<div class=\"topnav\"[\\s\\S]*?\"></div>");
		regEx2.add("<header class=\"header\">[\\s\\S]*?</header>");
		regEx2.add("<dt class=\"other-mod-tit\">[\\s\\S]*?</body>");
		regEx2.add("<div class=\"similar\">相关搜索[\\s\\S]*?style=\"display:none;\"/>[\\s\\S]*?style=\"display:none;\"/>");
		regEx2.add("<!-- #result-wrap -->[\\s\\S]*?easou.com</a><br/></div>");
		hashMap.put(URLPath.easouSearch, regEx2);
		// Both Easou keys share the same list object.
		hashMap.put(URLPath.easouSearch2, regEx2);
	}
	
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
		String s = changeUrl(url);
		return hashMap.containsKey(s);
	}
	
	public static final String REPLACE_BY_SPLITTOR = "###REPLACE BY###";
	
	/**
	 * Baidu and Easou next-page URLs are tested by pattern first, since they need not contain a
	 * stored key. Other URLs fall back to the substring key lookup.
	 */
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
			// Easou next pages reuse the rules of the Easou jump page.
			list = hashMap.get(URLPath.easouSearch);
		}
		else
		{
			url = changeUrl(url);
			list = hashMap.get(url);
		}
		return list;
	}
	
	/**
	 * Returns the first stored key found anywhere in url. Otherwise it returns the string "null",
	 * which is not a key, so lookups then give null. HashMap order is unspecified, so when two
	 * keys match, the one returned is not fixed.
	 */
	private String changeUrl(String url)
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
		return "null";
	}
}
