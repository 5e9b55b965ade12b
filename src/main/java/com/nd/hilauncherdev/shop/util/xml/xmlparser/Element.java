package com.nd.hilauncherdev.shop.util.xml.xmlparser;

import java.util.List;
import java.util.Map;

/**
 * Element接口
 */
public interface Element {
	/**
	 * 获取属性
	 * @param attrName 属性名称
	 */
	String getAttribute(String attrName) throws NullPointerException;
	
	/**
	 * 获取属性
	 * @param attrName 属性名称
	 */
	String getAttribute(String attrName, String insteadValueIfNull);
	
	/**
	 * 获取属性，返回属性哈希表
	 */
	Map<String, String> getAttributes();
	
	/**
	 * 获取元素值
	 */
	String getValue();
	
	/**
	 * 获取元素名
	 */
	String getName();
	
	/**
	 * 是否有子元素
	 */
	boolean haveChildren();
	
	/**
	 * 获取子元素清单
	 */
	List<Element> getChildren();
	
	/**
	 * 获取父元素
	 */
	Element getParent();
	
	/**
	 * 获取元素的第一个指定的子元素
	 * @param name 子元素名称
	 */
	Element getFirstChild(String name);
}
