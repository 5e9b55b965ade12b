/*
 * Wraps a DOM node in ElementX to read the text of its first child element with a given tag.
 */
package com.nd.hilauncherdev.shop.util;

import org.w3c.dom.Node;

/**
 * DOM节点读取
 */
public class DomXml {

	/** 第一个名为tag的子元素的文本，没有时返回null */
	public static String getChildText(Node item, String tag) {
		return new ElementX(item).getChildText(tag, null);
	}
}
